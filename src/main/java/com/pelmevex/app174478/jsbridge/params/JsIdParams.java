package com.pelmevex.app174478.jsbridge.params;

/**
 * Bus event of the thread page script: close the page whose WebView carries tag; id 1 opens the
 * main screen first.
 */
public class JsIdParams {
    private String tag;
    private int id;

    public JsIdParams(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getId() {
        return id;
    }
}
