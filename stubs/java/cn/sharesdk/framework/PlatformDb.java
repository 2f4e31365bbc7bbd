// Stand-in for ShareSDK (not served): third-party sign-in never succeeds; there is no share/sign-in service.
package cn.sharesdk.framework;

/** The signed-in account of a platform; empty, since sign-in never succeeds. */
public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    void clear() {
        userId = null;
        userName = null;
        userIcon = null;
    }
}
