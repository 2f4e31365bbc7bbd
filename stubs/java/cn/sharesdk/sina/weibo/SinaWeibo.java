// Stand-in for ShareSDK (not served): third-party sign-in never succeeds; there is no share/sign-in service.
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
