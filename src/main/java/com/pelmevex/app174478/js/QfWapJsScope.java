package com.pelmevex.app174478.js;

import android.util.Log;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.event.OffsetModel;
import com.pelmevex.app174478.event.TagModel;
import com.pelmevex.app174478.event.forum.ClientParamsEvent;
import com.pelmevex.app174478.event.forum.ClientReportEvent;
import com.pelmevex.app174478.event.forum.PageChangedEvent;
import com.pelmevex.app174478.event.forum.PingThreadEvent;
import com.pelmevex.app174478.event.forum.ReplyFloorEvent;
import com.pelmevex.app174478.jsbridge.params.JsEmptyParams;
import com.pelmevex.app174478.jsbridge.params.JsIdParams;
import com.pelmevex.app174478.jsbridge.params.JsNoopParams;
import com.pelmevex.app174478.jsbridge.params.JsPairParams;
import com.pelmevex.app174478.jsbridge.params.JsRequestCallback;
import com.pelmevex.app174478.jsbridge.params.JsSelectParams;
import com.tencent.smtt.sdk.WebView;

/**
 * Bridge of the thread detail page, injected as "QFWap" (see InjectedWapChromeClient). Each call
 * posts a bus event for the thread screen; events carry the WebView's tag so that only the screen
 * showing that page reacts. Calls from a page off the cookie white list are dropped.
 */
public class QfWapJsScope {

    private static final String TAG = "QfWapJsScope";

    private static boolean isAllowed(WebView webView) {
        return webView != null && CookieUtil.isInWhiteList(webView.getUrl());
    }

    private static String tagOf(WebView webView) {
        Object tag = webView.getTag();
        return tag == null ? null : tag.toString();
    }

    /**
     * The data of the shown thread (answer to tell_client_params()).
     */
    public static void client_get_params(WebView webView, int tid, int fid, int authorId, String title,
                                         String replyNum, int isLike, int isCollect, String shareLink,
                                         String shareImage, String shareContent) {
        if (!isAllowed(webView)) {
            return;
        }
        Log.d(TAG, "client_get_params tid=" + tid);
        ClientParamsEvent event = new ClientParamsEvent();
        event.setTag(tagOf(webView));
        event.setTid(tid);
        event.setFid(fid);
        event.setAuthorId(authorId);
        event.setTitle(title);
        event.setReplyNum(replyNum);
        event.setIsLike(isLike);
        event.setIsCollect(isCollect);
        event.setShareLink(shareLink);
        event.setShareImage(shareImage);
        event.setShareContent(shareContent);
        MyApplication.getBus().post(event);
    }

    /**
     * Number of pages of the thread and its number of likes.
     */
    public static void client_get_totalpage(WebView webView, int totalPage, int likeNum) {
        if (!isAllowed(webView)) {
            return;
        }
        JsPairParams params = new JsPairParams(totalPage, likeNum);
        params.setTag(tagOf(webView));
        MyApplication.getBus().post(params);
    }

    /**
     * Reply to the thread itself.
     */
    public static void client_reply_thread(WebView webView) {
        if (!isAllowed(webView)) {
            return;
        }
        JsNoopParams params = new JsNoopParams();
        params.setTag(tagOf(webView));
        MyApplication.getBus().post(params);
    }

    /**
     * Reply to the post pid of the user replyUid/replyName; hintName is shown in the input.
     */
    public static void client_reply_floor(WebView webView, String pid, String replyUid, String replyName, String hintName) {
        if (!isAllowed(webView)) {
            return;
        }
        ReplyFloorEvent event = new ReplyFloorEvent();
        event.setTag(tagOf(webView));
        event.setPid(pid);
        event.setReplyUid(replyUid);
        event.setReplyName(replyName);
        event.setHintName(hintName);
        MyApplication.getBus().post(event);
    }

    /**
     * Report the post replyId of the user userId.
     */
    public static void client_report(WebView webView, String userId, String replyId) {
        if (!isAllowed(webView)) {
            return;
        }
        ClientReportEvent event = new ClientReportEvent();
        event.setTag(tagOf(webView));
        event.setUserId(userId);
        event.setReplyId(replyId);
        MyApplication.getBus().post(event);
    }

    /**
     * The page now shows page page of the thread.
     */
    public static void client_page_change(WebView webView, int page) {
        if (!isAllowed(webView)) {
            return;
        }
        PageChangedEvent event = new PageChangedEvent();
        event.setTag(tagOf(webView));
        event.setPage(page);
        MyApplication.getBus().post(event);
    }

    /**
     * Like the thread; callback gets (uid, username, face url) of the user on success.
     */
    public static void client_ping_thread(WebView webView, JsCallback callback) {
        if (!isAllowed(webView)) {
            return;
        }
        PingThreadEvent event = new PingThreadEvent();
        event.setTag(tagOf(webView));
        event.setCallback(callback);
        MyApplication.getBus().post(event);
    }

    /**
     * Follow the author (followStatus 0) or stop following (1); callback gets the new state.
     */
    public static void client_follow_user(WebView webView, int followStatus, JsCallback callback) {
        if (!isAllowed(webView)) {
            return;
        }
        JsRequestCallback event = new JsRequestCallback(followStatus, callback);
        event.setTag(tagOf(webView));
        MyApplication.getBus().post(event);
    }

    /**
     * Reward the author: the thread screen asks the page for the reward data
     * (client_reward_jump()).
     */
    public static void client_reward(WebView webView) {
        if (!isAllowed(webView)) {
            return;
        }
        TagModel event = new TagModel();
        event.setTag(tagOf(webView));
        MyApplication.getBus().post(event);
    }

    /**
     * Open the reward ranking of the thread under the title title.
     */
    public static void client_reward_list(WebView webView, int index, String name, String title) {
        if (!isAllowed(webView)) {
            return;
        }
        JsSelectParams params = new JsSelectParams(index, name, title);
        params.setTag(tagOf(webView));
        MyApplication.getBus().post(params);
    }

    /**
     * Hide the share, collect and reply bars (e.g. for a deleted thread).
     */
    public static void client_hide_bottom(WebView webView) {
        if (!isAllowed(webView)) {
            return;
        }
        JsEmptyParams params = new JsEmptyParams();
        params.setTag(tagOf(webView));
        MyApplication.getBus().post(params);
    }

    /**
     * Close the thread screen; goMain 1 opens the main screen.
     */
    public static void client_close(WebView webView, int goMain) {
        if (!isAllowed(webView)) {
            return;
        }
        JsIdParams params = new JsIdParams(goMain);
        params.setTag(tagOf(webView));
        MyApplication.getBus().post(params);
    }

    /**
     * The order, sort and filter the page now shows, kept for the next load.
     */
    public static void client_set_filter(WebView webView, int order, int sort, int filter) {
        if (!isAllowed(webView)) {
            return;
        }
        OffsetModel event = new OffsetModel();
        event.setTag(tagOf(webView));
        event.setOrderType(order);
        event.setSortType(sort);
        event.setFilterType(filter);
        MyApplication.getBus().post(event);
    }
}
