// Stand-in for the Tencent X5 WebView SDK (served, but it downloads its core and reports to Tencent hosts): a plain web view over android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/** A response supplied by the app instead of loading a resource from the network. */
public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}
