package com.pelmevex.app174478.js;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.tencent.smtt.sdk.WebView;

import java.util.List;
import java.util.Locale;

/**
 * Cookies of the in-app web pages and the white list of hosts that may use the JS bridge.
 * <p>
 * The white list is the host of the app's API, the site domain (R.string.site_domain) and the
 * domains of the base setting (MyApplication.getAllowdomains()); a domain also covers its
 * sub-domains. A page the app loads itself as data has no URL of its own ("about:blank") and
 * counts as white-listed.
 */
public class CookieUtil {

    private static final String BLANK_PAGE = "about:blank";

    /**
     * Writes the session cookies for url: wap_token and third_app_token of the base setting and,
     * when logged in, the forum login cookie (UserDataEntity.getBbscookievalue(), one or more
     * "name=value" pairs separated by ';'). url may be a page URL or a cookie domain such as
     * ".example.com"; a page URL off the white list gets nothing.
     */
    public static void syncBBSCookie(Context context, String url, WebView webView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String cookieUrl = url;
        if (url.startsWith(".")) {
            cookieUrl = "http://" + url.substring(1);
        } else if (!isInWhiteList(url)) {
            return;
        }
        try {
            CookieManager cookieManager = getCookieManager(context);
            cookieManager.setAcceptCookie(true);
            String domain = url.startsWith(".") ? url : null;
            setCookie(cookieManager, cookieUrl, "wap_token", MyApplication.getWap_token(), domain);
            setCookie(cookieManager, cookieUrl, "third_app_token", MyApplication.getThird_app_token(), domain);
            MyApplication application = MyApplication.getInstance();
            if (application != null && application.isLogin()) {
                UserDataEntity user = application.getUserDataEntity();
                String bbsCookie = user == null ? null : user.getBbscookievalue();
                if (!TextUtils.isEmpty(bbsCookie)) {
                    for (String pair : bbsCookie.split(";")) {
                        int equals = pair.indexOf('=');
                        if (equals > 0) {
                            setCookie(cookieManager, cookieUrl, pair.substring(0, equals).trim(),
                                    pair.substring(equals + 1).trim(), domain);
                        }
                    }
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Newer web views store cookies on their own; this runs for every request of a page.
                flush(cookieManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every cookie of the in-app web views (on logout and on token changes).
     */
    public static void removeCookie(Context context) {
        try {
            CookieManager cookieManager = getCookieManager(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(null);
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }
            flush(cookieManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the page at url may call the JS bridge: see the class comment. Null or an empty
     * url is not.
     */
    public static boolean isInWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (BLANK_PAGE.equals(url)) {
            return true;
        }
        String host = hostOf(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        try {
            if (matches(host, hostOf(ApiUrls.apiBaseUrl))) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        MyApplication application = MyApplication.getInstance();
        if (application != null && matches(host, application.getString(R.string.site_domain))) {
            return true;
        }
        List<String> domains = MyApplication.getAllowdomains();
        if (domains != null) {
            for (String domain : domains) {
                String allowed = domain;
                if (allowed != null && allowed.contains("://")) {
                    allowed = hostOf(allowed);
                }
                if (matches(host, allowed)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String hostOf(String url) {
        try {
            String host = Uri.parse(url).getHost();
            return host == null ? null : host.toLowerCase(Locale.US);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * host equals domain or is one of its sub-domains; a leading '.' or "*." of domain is ignored.
     */
    private static boolean matches(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String d = domain.trim().toLowerCase(Locale.US);
        if (d.startsWith("*.")) {
            d = d.substring(2);
        } else if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0) {
            return false;
        }
        return host.equals(d) || host.endsWith("." + d);
    }

    private static void setCookie(CookieManager cookieManager, String url, String name, String value, String domain) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        StringBuilder cookie = new StringBuilder(name).append('=').append(value).append("; path=/");
        if (domain != null) {
            cookie.append("; domain=").append(domain);
        }
        cookieManager.setCookie(url, cookie.toString());
    }

    @SuppressWarnings("deprecation")
    private static CookieManager getCookieManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && context != null) {
            CookieSyncManager.createInstance(context.getApplicationContext());
        }
        return CookieManager.getInstance();
    }

    @SuppressWarnings("deprecation")
    private static void flush(CookieManager cookieManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}
