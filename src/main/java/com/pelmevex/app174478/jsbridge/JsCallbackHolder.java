/*
 * Pairs a JsCallback fixed at construction with a name that stays null until setName is called.
 */
package com.pelmevex.app174478.jsbridge;

import com.pelmevex.app174478.js.JsCallback;

public class JsCallbackHolder {
    private JsCallback callback;
    private String name;

    public JsCallbackHolder(JsCallback callback) {
        this.callback = callback;
    }

    public JsCallback getCallback() {
        return callback;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
