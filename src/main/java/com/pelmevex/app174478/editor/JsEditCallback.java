package com.pelmevex.app174478.editor;

import com.pelmevex.app174478.js.JsCallback;

/**
 * Carries a page's JS callback on the bus while a reward runs; tag is the WebView's tag.
 */
public class JsEditCallback {
    private JsCallback callback;
    private String tag;

    public JsEditCallback(JsCallback callback) {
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
