// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String message);
}
