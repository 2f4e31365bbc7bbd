// Stand-in for ShareSDK (not served): no share or sign-in service; sign-in reports only the account that the setting sharesdk.account names, else a cancel.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
    }

    @Override
    public String getName() {
        return NAME;
    }
}
