package com.pelmevex.app174478.jsbridge.params2;

/**
 * Result of a third-party sign-in (QQ, WeChat or Sina Weibo) for binding: fromType names the
 * screen that started it (e.g. "from_acc_set"), platformName the ShareSDK platform.
 */
public class ThirdLoginEvent {
    private String fromType;
    private String openId;
    private String unionId;
    private String platformName;
    private String nickname;

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
