package com.pelmevex.app174478.js;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

/**
 * A JavaScript function that a page passed to a bridge method (see InjectedWapChromeClient).
 * apply(args) calls it in the page with the arguments as JavaScript values: strings quoted,
 * numbers and booleans as they are, JSON objects and arrays as literals. A callback runs once
 * unless setPermanent(true) was called.
 */
public class JsWapCallback {

    private static final String CALLBACK_JS_FORMAT = "%s.callback(%d,%d%s);";

    private final WeakReference<WebView> webViewRef;
    private final String injectedName;
    private final int index;
    private boolean couldGoOn = true;
    private int permanent;

    public JsWapCallback(WebView view, String injectedName, int index) {
        this.webViewRef = new WeakReference<WebView>(view);
        this.injectedName = injectedName;
        this.index = index;
    }

    public void apply(Object... args) throws JsCallbackException {
        String problem = checkState();
        if (problem != null) {
            throw new JsCallbackException(problem);
        }
        execute(args);
    }

    public void setPermanent(boolean value) {
        permanent = value ? 1 : 0;
    }

    /**
     * Why the callback cannot run now, or null when it can.
     */
    protected final String checkState() {
        if (webViewRef.get() == null) {
            return "the WebView related to the JsCallback has been recycled";
        }
        if (!couldGoOn) {
            return "the JsCallback isn't permanent, cannot be called more than once";
        }
        return null;
    }

    protected final void execute(Object... args) {
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                sb.append(',').append(toJs(arg));
            }
        }
        final String js = String.format(CALLBACK_JS_FORMAT, injectedName, index, permanent, sb.toString());
        final WebView webView = webViewRef.get();
        couldGoOn = permanent > 0;
        if (webView == null) {
            return;
        }
        // evaluateJavascript, unlike a javascript: URL, does not %-decode the arguments.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    private static String toJs(Object arg) {
        if (arg == null) {
            return "null";
        }
        if (arg instanceof CharSequence) {
            return org.json.JSONObject.quote(arg.toString());
        }
        if (arg instanceof Number || arg instanceof Boolean) {
            return String.valueOf(arg);
        }
        if (arg instanceof org.json.JSONObject || arg instanceof org.json.JSONArray) {
            return arg.toString();
        }
        return JSON.toJSONString(arg);
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
