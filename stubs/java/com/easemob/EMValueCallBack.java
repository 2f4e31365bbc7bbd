// Stand-in for the Easemob chat SDK (not served): lets the app's code run; there is no chat server.
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String message);
}
