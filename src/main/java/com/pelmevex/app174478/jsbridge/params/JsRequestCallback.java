package com.pelmevex.app174478.jsbridge.params;

import com.pelmevex.app174478.js.JsCallback;

/**
 * Bus event of the thread page script: follow (followStatus 0) or unfollow (followStatus 1) the
 * thread author; the page gets the new state through callback. tag names the page's WebView.
 */
public class JsRequestCallback {
    private String tag;
    private int followStatus;
    private JsCallback callback;

    public JsRequestCallback(int followStatus, JsCallback callback) {
        this.followStatus = followStatus;
        this.callback = callback;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public JsCallback getCallback() {
        return callback;
    }
}
