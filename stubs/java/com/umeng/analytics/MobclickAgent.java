// Stand-in for Umeng analytics (not served): records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void enableEncrypt(boolean enable) {
    }
}
