package com.pelmevex.app174478.js;

import com.tencent.smtt.sdk.WebView;

/**
 * Page callback handed to the methods of QfH5JsScope (and the thread page's QfWapJsScope). It
 * behaves as a JsWapCallback, so it can also travel where one is expected; its apply reports
 * failures as JsCallback.JsCallbackException.
 */
public class JsCallback extends JsWapCallback {

    public JsCallback(WebView view, String injectedName, int index) {
        super(view, injectedName, index);
    }

    @Override
    public void apply(Object... args) throws JsCallbackException {
        String problem = checkState();
        if (problem != null) {
            throw new JsCallbackException(problem);
        }
        execute(args);
    }

    public static class JsCallbackException extends JsWapCallback.JsCallbackException {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
