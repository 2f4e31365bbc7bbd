/*
 * Keeps one lazily created shared instance that tracks which activities are registered and wraps
 * the chat client's logout. Screens add themselves with register and remove themselves with
 * unregister, and hasForegroundActivities only reports whether any remain. logout passes the chat
 * client's result to the optional callback, and on success it first clears the application's
 * chat-login flag.
 */
package com.pelmevex.app174478;

import android.app.Activity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天服务器（环信）的登录状态：退出登录，以及记录当前可见的页面（用于判断消息到达时应用是否在前台）。
 */
public class LoginManager {

    private static LoginManager instance;

    private final List<Activity> activityList = new ArrayList<Activity>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    /**
     * 页面可见时登记
     */
    public void register(Activity activity) {
        // The contains check keeps each activity in the list at most once, so a single unregister
        // removes it; new entries go to the front.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    /**
     * 页面不可见时注销
     */
    public void unregister(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 是否有登记的页面在前台
     */
    public boolean hasForegroundActivities() {
        // An empty list, e.g. after every registered screen has unregistered, reads as no
        // foreground page.
        return !activityList.isEmpty();
    }

    /**
     * 退出聊天服务器
     *
     * @param unbindDeviceToken 是否解绑推送
     * @param callback          结果回调，可为空
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // All three results are forwarded, each only when a callback was given, so passing null is
        // allowed.
        EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                MyApplication app = MyApplication.getInstance();
                // getInstance is null until the application's onCreate has run, hence the check
                // before clearing the flag.
                if (app != null) {
                    // Cleared before the caller's onSuccess runs, so isEaseLogin already reads
                    // false inside it.
                    app.setEaseLogin(false);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
