// Stand-in for ShareSDK (not served): third-party sign-in never succeeds; there is no share/sign-in service.
package cn.sharesdk.framework;

/**
 * A sign-in platform (QQ, WeChat, Weibo). {@link #showUser(String)} cannot reach the platform and
 * reports {@link PlatformActionListener#onCancel} for {@link #ACTION_USER_INFOR}.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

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

    /** Asks for the user's profile (signing in first); without the platform service the request is cancelled. */
    public void showUser(String account) {
        PlatformActionListener l = listener;
        if (l != null) {
            l.onCancel(this, ACTION_USER_INFOR);
        }
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }
}
