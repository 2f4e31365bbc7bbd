// Stand-in for Umeng push (not served): alias callbacks; there is no push service.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
