// Stand-in for ShareSDK (not served): third-party sign-in never succeeds; there is no share/sign-in service.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
    }

    @Override
    public String getName() {
        return NAME;
    }
}
