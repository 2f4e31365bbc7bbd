// Stand-in for the Didi open SDK (not served): registering the app does nothing; there is no Didi service.
package com.sdu.didi.openapi;

import android.content.Context;

public class DIOpenSDK {

    public static void registerApp(Context context, String appId, String secret) {
    }
}
