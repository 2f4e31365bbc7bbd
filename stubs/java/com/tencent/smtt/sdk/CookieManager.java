// Stand-in for the Tencent X5 WebView SDK (served, but it downloads its core and reports to Tencent hosts): a plain web view over android.webkit.WebView.
package com.tencent.smtt.sdk;

/**
 * The cookie store of this SDK's web views. The stand-in's views are platform web views, so it
 * is the platform's store.
 */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager store() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        store().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        store().setCookie(url, value);
    }

    public void removeSessionCookies(final ValueCallback<Boolean> callback) {
        store().removeSessionCookies(callback == null ? null : callback::onReceiveValue);
    }

    public void removeAllCookies(final ValueCallback<Boolean> callback) {
        store().removeAllCookies(callback == null ? null : callback::onReceiveValue);
    }

    @SuppressWarnings("deprecation")
    public void removeSessionCookie() {
        store().removeSessionCookie();
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        store().removeAllCookie();
    }

    public void flush() {
        store().flush();
    }
}
