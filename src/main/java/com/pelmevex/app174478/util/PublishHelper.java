/*
 * Gate for opening the post composer: logged-out users are sent to the login page, and others go
 * through the publish check before ForumPublishActivity opens.
 */
package com.pelmevex.app174478.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.activity.Forum.ForumPublishActivity;
import com.pelmevex.app174478.activity.LoginActivity;

/**
 * 发布入口：检查能否发布并打开发帖页。
 */
public class PublishHelper {

    /**
     * @param type 1 发帖，2 发拍
     */
    public static boolean canPublish(Context context, int type) {
        // Delegates to ResourceUtil.checkPublishPermission. That method starts the login page
        // itself when it returns false, so callers only need to stop.
        return ResourceUtil.checkPublishPermission(context, type);
    }

    /**
     * 打开发帖页；未登录时打开登录页
     */
    public static void startForumPublish(Context context) {
        Intent intent;
        if (!MyApplication.getInstance().isLogin()) {
            intent = new Intent(context, LoginActivity.class);
        } else if (canPublish(context, 1)) {
            intent = new Intent(context, ForumPublishActivity.class);
        } else {
            return;
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
