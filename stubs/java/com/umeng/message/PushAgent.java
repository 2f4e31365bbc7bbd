// Stand-in for Umeng push (not served): no push service; alias calls answer onMessage(true, null) at once.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * This does nothing here, while Umeng reports the app start for push statistics.
     */
    public void onAppStart() {
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null) {
            callback.onMessage(true, null);
        }
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null) {
            callback.onMessage(true, null);
        }
    }

    public void setResourcePackageName(String packageName) {
    }
}
