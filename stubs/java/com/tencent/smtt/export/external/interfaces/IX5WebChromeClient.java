// Stand-in for the Tencent X5 WebView SDK (served, but it downloads its core and reports to Tencent hosts): a plain web view over android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /** Told when a full-screen custom view (e.g. a video) is closed. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
