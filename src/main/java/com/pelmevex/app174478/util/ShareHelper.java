/*
 * Shares a post's title, summary and link as plain text with one chosen app through the system
 * send intent. Each public shareToPlatform method fixes a target package, a display name and a
 * platform number, then calls share. share checks that the app is installed and starts it. It then
 * reports on the application bus: a TextHolder with a message when sharing cannot start, or an
 * IdHolder with the platform number followed by a server call that counts the share with the post
 * id, platform, content type and link.
 */
package com.pelmevex.app174478.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.api.MiscApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.jsbridge.IdHolder;
import com.pelmevex.app174478.jsbridge.TextHolder;

/**
 * 把帖子分享到第三方应用（系统分享，文字为标题、摘要和链接）。
 * 平台：1 微信，2 微信朋友圈，3 QQ，4 QQ空间，5 新浪微博。
 * 交给平台应用后发出 IdHolder（平台）并计入分享数（site/share-sum）；不能分享时发出 TextHolder（原因）。
 */
public class ShareHelper {

    /**
     * Package names used both for the installed check and to restrict the send intent to that one
     * app.
     */
    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_QZONE = "com.qzone";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";

    private final Context context;
    private final String id;
    private final String title;
    private final String link;
    private final String content;
    private final String imageUrl;
    private final int type;
    private Bitmap bitmap;

    /**
     * @param id       帖子 id
     * @param title    标题
     * @param link     链接
     * @param content  摘要
     * @param imageUrl 图片地址
     * @param type     分享内容的类型
     */
    public ShareHelper(Context context, String id, String title, String link, String content, String imageUrl, int type) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.link = link;
        this.content = content;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    /**
     * 页面截图
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void shareToPlatformOne() {
        share(PACKAGE_WECHAT, "微信", 1);
    }

    /**
     * Same package as platform one; only the platform number that is reported and counted differs.
     */
    public void shareToPlatformTwo() {
        share(PACKAGE_WECHAT, "微信", 2);
    }

    public void shareToPlatformThree() {
        share(PACKAGE_QQ, "QQ", 3);
    }

    public void shareToPlatformFour() {
        share(PACKAGE_QZONE, "QQ空间", 4);
    }

    public void shareToPlatformFive() {
        share(PACKAGE_WEIBO, "新浪微博", 5);
    }

    /**
     * Joins title, summary and link with newlines, skipping any that are blank or the literal text
     * null, so no leading or doubled newline appears; with title A, a blank summary and link L the
     * result is A, newline, L.
     */
    private String shareText() {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(title) && !"null".equals(title)) {
            sb.append(title);
        }
        if (!StringUtils.isEmpty(content) && !"null".equals(content)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(content);
        }
        if (!StringUtils.isEmpty(link) && !"null".equals(link)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(link);
        }
        return sb.toString();
    }

    private void share(String packageName, String platformName, int platform) {
        // When the app is absent the same message goes to a toast and to the bus, and nothing is
        // counted.
        if (!ResourceUtil.isAppInstalled(context, packageName)) {
            Toast.makeText(context, "未安装" + platformName, Toast.LENGTH_SHORT).show();
            MyApplication.getBus().post(new TextHolder("未安装" + platformName));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        intent.setPackage(packageName);
        // Needed because context may be a non-activity context, from which starting an activity
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Raised when the installed app has no activity that accepts a plain-text send.
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            MyApplication.getBus().post(new TextHolder("分享失败"));
            return;
        }
        // Reached only once startActivity returns, which means the app was opened, not that the
        // user finished sharing; the count request's callback adds no handling of its own.
        MyApplication.getBus().post(new IdHolder(platform));
        new MiscApi<SimpleReplyEntity>().countShare(id, platform, type, link, new DefaultResultCallback<SimpleReplyEntity>() {
        });
    }
}
