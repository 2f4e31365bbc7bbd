package com.pelmevex.app174478.event.forum;

import com.pelmevex.app174478.js.JsCallback;

/**
 * Bus event of the thread page script: like the thread of the page named by tag and answer through
 * callback.
 */
public class PingThreadEvent {
    private String tag;
    private JsCallback callback;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JsCallback getCallback() {
        return callback;
    }

    public void setCallback(JsCallback callback) {
        this.callback = callback;
    }
}
