// Stand-in for the Tencent X5 WebView SDK (served, but it downloads its core and reports to Tencent hosts): a plain web view over android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

/** Answers an HTTP authentication request: {@link #cancel()} declines it. */
public interface HttpAuthHandler {
    void cancel();
}
