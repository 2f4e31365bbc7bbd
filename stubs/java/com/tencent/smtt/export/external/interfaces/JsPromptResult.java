// Stand-in for the Tencent X5 WebView SDK (served, but it downloads its core and reports to Tencent hosts): a plain web view over android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

/** The answer to a JavaScript prompt dialog. */
public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
