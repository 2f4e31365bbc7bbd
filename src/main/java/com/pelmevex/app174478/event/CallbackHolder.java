package com.pelmevex.app174478.event;

import com.pelmevex.app174478.js.JsCallback;

/**
 * Carries a page's JS callback on the bus while the pay screen runs; tag is the WebView's tag.
 */
public class CallbackHolder {
    private JsCallback callback;
    private String tag;

    public CallbackHolder(JsCallback callback) {
        this.callback = callback;
    }

    public JsCallback getCallback() {
        return callback;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
