package com.pelmevex.app174478.jsbridge.params;

/**
 * Bus event of the thread page script: reply to the thread shown in the WebView that carries tag.
 */
public class JsNoopParams {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
