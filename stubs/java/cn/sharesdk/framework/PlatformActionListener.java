// Stand-in for ShareSDK (not served): no share or sign-in service; sign-in reports only the account that the setting sharesdk.account names, else a cancel.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
