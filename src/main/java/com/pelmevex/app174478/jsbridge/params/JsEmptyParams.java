package com.pelmevex.app174478.jsbridge.params;

/**
 * Bus event of the thread page script: hide the share, collect and bottom bars of the page whose
 * WebView carries tag.
 */
public class JsEmptyParams {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
