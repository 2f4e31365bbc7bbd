/*
 * Base callback whose hooks do nothing beyond forwarding onBefore and onAfter to ResultCallback,
 * so subclasses override only the hooks they need.
 */
package com.pelmevex.app174478.callback;

import com.pelmevex.app174478.entity.ResultCallback;
import com.squareup.okhttp.Request;

/**
 * <p>
 * 文件: DefaultResultCallback.java
 * <p>
 * 描述: 默认网络请求回调
 */
public abstract class DefaultResultCallback<T> extends ResultCallback<T> {

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);

    }

    @Override
    public void onAfter() {
        super.onAfter();

    }

    @Override
    public void onError(Request request, Exception e) {

    }

    @Override
    public void onResponse(T response) {

    }
}
