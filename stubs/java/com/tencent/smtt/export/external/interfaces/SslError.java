// Stand-in for the Tencent X5 WebView SDK (served, but it downloads its core and reports to Tencent hosts): a plain web view over android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

/** A certificate error of a page load. */
public interface SslError {
}
