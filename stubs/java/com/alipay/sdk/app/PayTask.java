// Stand-in for the Alipay SDK (served, but it pays through Alipay's servers): every payment ends unpaid (resultStatus 6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Returns at once with resultStatus "6001" (cancelled): nothing is paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "Alipay is not available; the payment was not made");
        result.put("result", "");
        return result;
    }
}
