// Stand-in for ShareSDK (not served): no share or sign-in service; sign-in reports only the account that the setting sharesdk.account names, else a cancel.
package cn.sharesdk.framework;

/** The signed-in account of a platform; empty until a sign-in. */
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

    void set(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    void clear() {
        userId = null;
        userName = null;
        userIcon = null;
    }
}
