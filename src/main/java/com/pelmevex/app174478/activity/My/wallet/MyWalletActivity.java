/*
 * Offers two payment buttons. One runs an Alipay order through PayTask on a worker thread, and the
 * other sends a fixed WeChat PayReq through an IWXAPI. The Alipay result map comes back to the
 * main thread as a message with what = 1 on payHandler, which clears the paying flag and toasts
 * success or failure from the parsed status. The paying flag lets only one Alipay flow run at a
 * time. onDestroy sets destroyed and drops queued messages, so a late result shows nothing. onResp
 * maps WeChat error codes to string resources for a toast, and two static helpers scan installed
 * packages by name.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.callback.AliPayResult;
import com.pelmevex.app174478.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class MyWalletActivity extends BaseActivity implements IWXAPIEventHandler {

    @BindView(R.id.pay)
    Button btn_pay;

    @BindView(R.id.pay_wx)
    Button btn_pay_wx;

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    private ProgressDialog progressDialog;
    /**
     * Created in initData and used by sendWxPay, so the WeChat button depends on initData having
     * run first.
     */
    private IWXAPI wxApi;
    /**
     * Set in pay before the worker thread starts and cleared only in payHandler on the main
     * thread. If payV2 throws on the worker thread, no message is posted and the flag stays set.
     */
    private boolean paying;
    /**
     * Set in onDestroy and read by payHandler, so a result that arrives after destruction still
     * clears paying but shows no toast.
     */
    private boolean destroyed;
    @Override
    protected void setupBeforeCreate() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_wallet);
        // Has to follow setContentView, because binding looks up pay, pay_wx and tool_bar in the
        // inflated layout and fails if any of them is missing.
        ButterKnife.bind(this);

        setSlidrCanBack();

        toolbar.setContentInsetsAbsolute(0, 0);

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        btn_pay_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendWxPay();
            }
        });

        // The false argument turns off signature checking in createWXAPI. The same app id string
        // is repeated in sendWxPay's request.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在获取中。。");
        }

    }

    /**
     * Builds the request entirely from constant values and hands it to wxApi. The boolean that
     * sendReq returns is ignored, so nothing here tells whether the request was accepted.
     */
    private void sendWxPay() {
        PayReq request = new PayReq();

        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = "YOUR_WX_PARTNER_ID";
        request.prepayId = "wx201612191555011ff65d0beb0381203248";
        request.packageValue = "Sign=WXPay";
        request.nonceStr = "rca4n1QxVpxBLgRk";
        request.timeStamp = "1482134101";
        request.sign = "C0C732E19386EAFEBF6BDD6A50A62F33";

        wxApi.sendReq(request);

    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only a default branch exists, so every incoming request type is ignored.
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The 0 is never shown, because every branch of the switch below, default included,
        // assigns a string resource id.
        int result = 0;

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            // Code 5 has its own message resource, separate from the unknown default.
            case 5:
                result = R.string.errcode_pay;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        // Passes a resource id, so makeText resolves the string itself.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    /**
     * 支付宝支付业务示例
     */
    public void pay() {
        // Checked and set without locking, which is enough only because clicks and payHandler both
        // run on the main thread.
        if (paying) {
            return;
        }
        paying = true;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment UI finishes, which is why this runs on its own
                // thread rather than in the click handler.
                PayTask alipay = new PayTask(MyWalletActivity.this);
                // The order string is a constant passed as it is; the returned map is what
                // AliPayResult parses once the message reaches the handler.
                Map<String, String> result = alipay.payV2("app_id=YOUR_ALIPAY_APP_ID&biz_content=%7B%22subject%22%3A%22ExampleApp-%E5%85%91%E6%8D%A21%20%E5%A4%A7%E8%8A%B1%E5%91%97%22%2C%22out_trade_no%22%3A%222016121310312660055A%22%2C%22timeout_express%22%3A%2230m%22%2C%22total_amount%22%3A%220.01%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%7D&charset=UTF-8&format=JSON&method=alipay.trade.app.pay&notify_url=http%3A%2F%2Fpay.example%2Fv2_0%2Fali%2Fnotify&sign_type=RSA&timestamp=2016-12-13%2010%3A31%3A28&version=1.0&sign=TSAiXWfBPzm7ijylWsKV%2BlLBoC1gBD8wEtB0wYsEGSAFgClW11WsN2Whr9CE3oDdLz7HryFh2cQHmLGLawG5bnK2DiWzT%2B6Vw3uZRf1H4pc%2BCRYpFW7ax8g1CSY%2Fr7jwMFhO1dYrBQtcFw%2B10g9REae7MYs4TzwbUBLrCiCp74w%3D", true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                // what = 1 is the only code payHandler acts on. The result map travels as obj.
                msg.what = 1;
                msg.obj = result;
                // payHandler was created on the main thread when the activity was constructed, so
                // sendMessage from this worker thread queues the message there.
                payHandler.sendMessage(msg);
            }
        };

        // Each accepted click starts its own thread; the paying flag blocks another flow until the result arrives.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Cleared before the destroyed check, so the flag is reset even when the
                    // screen is already gone.
                    paying = false;
                    if (destroyed) {
                        break;
                    }
                    // The cast holds because only the pay thread sends what = 1, always with a Map
                    // as obj.
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                    aliPayResult.parseResult();

                    String resultStatus = aliPayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MyWalletActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyWalletActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Set before removing messages: anything removed is dropped, and a message posted after
        // removal still sees destroyed and shows nothing.
        destroyed = true;
        payHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Takes a View so it can serve as a click handler; it just closes the activity.
     */
    public void finish(View view){
        finish();
    }

    /**
     * 检测手机是否安装微信
     */
    public static boolean isWeixinAvilible(Context context) {// 判断手机是否安装微信

        // Walks the whole installed-package list looking for one exact package name. It returns
        // false when the list is null or when no entry matches.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                if (pn.equals("com.tencent.mm")) { // 判断微信包名
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Same scan as isWeixinAvilible with a different package name. It is static and does not touch
     * activity state.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) { // 判断qq包名
                    return true;
                }
            }
        }
        return false;
    }
}
