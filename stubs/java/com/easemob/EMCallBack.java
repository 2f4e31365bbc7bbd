// Stand-in for the Easemob chat SDK (not served): lets the app's code run; there is no chat server.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
