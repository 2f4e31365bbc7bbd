// Stand-in for ShareSDK (not served): no share or sign-in service; sign-in reports only the account that the setting sharesdk.account names, else a cancel.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A sign-in platform (QQ, WeChat, Weibo). There is no platform to ask, so {@link #showUser(String)}
 * signs in the account that the system property {@code sharesdk.account.<platform name>} or
 * {@code sharesdk.account} names, written {@code openid} or {@code openid,nickname}, and reports its
 * profile through {@link PlatformActionListener#onComplete}; with neither set it reports
 * {@link PlatformActionListener#onCancel}, as when the user backs out of the platform's page.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    /** The setting that names the account to sign in. */
    public static final String ACCOUNT_SETTING = "sharesdk.account";

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: do not use the platform app's single sign-on. */
    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    /** Signs in (the named account, if any) and reports its profile, or a cancel. */
    public void showUser(String account) {
        PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        String named = System.getProperty(ACCOUNT_SETTING + "." + getName(), System.getProperty(ACCOUNT_SETTING));
        if (named == null || named.trim().isEmpty()) {
            l.onCancel(this, ACTION_USER_INFOR);
            return;
        }
        String[] parts = named.trim().split(",", 2);
        String openId = parts[0].trim();
        String nickname = parts.length > 1 ? parts[1].trim() : "";
        db.set(openId, nickname, null);
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("nickname", nickname);
        profile.put("gender", "");
        profile.put("unionid", "");
        l.onComplete(this, ACTION_USER_INFOR, profile);
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }
}
