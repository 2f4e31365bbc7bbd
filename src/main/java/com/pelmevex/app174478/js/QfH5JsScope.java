/*
 * Static bridge methods run native app actions for a web page shown in a WebView, taking the
 * page's arguments and the WebView itself. Each method acts only when CookieUtil.isInWhiteList
 * accepts the WebView's current URL. It then starts an app screen or another app through an
 * Intent, or posts an event on MyApplication's bus labelled with the WebView's String tag, or
 * replies to the page through JsCallback.apply, with status 1 and data, or mostly status 2 and an
 * error object on failure. Flows that expect a later result post a holder for the callback on the
 * bus before starting the screen that produces it, and the order and reward flows answer
 * asynchronously after a network request. Login state and user data come from MyApplication, and
 * most bodies catch and print any exception instead of throwing it.
 */
package com.pelmevex.app174478.js;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.activity.Chat.ChatActivity;
import com.pelmevex.app174478.activity.Forum.ForumListActivity;
import com.pelmevex.app174478.activity.Forum.ForumPublishActivity;
import com.pelmevex.app174478.activity.Forum.Forum_AllActivity;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.BindPhoneActivity;
import com.pelmevex.app174478.activity.My.PersonDetailActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.My.wallet.MyShippingAddressActivity;
import com.pelmevex.app174478.activity.My.wallet.MyWalletDetailActivity;
import com.pelmevex.app174478.activity.My.wallet.PayActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.activity.Pai.PaiTagActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.activity.photo.CaptureActivity;
import com.pelmevex.app174478.activity.photo.PhotoSeeAndSaveChatActivity;
import com.pelmevex.app174478.api.RewardApi;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.event.CallbackHolder;
import com.pelmevex.app174478.event.UserNameChangedEvent;
import com.pelmevex.app174478.editor.ImageDrawParams;
import com.pelmevex.app174478.editor.ImageEditParams;
import com.pelmevex.app174478.editor.JsEditCallback;
import com.pelmevex.app174478.jsbridge.CounterParams;
import com.pelmevex.app174478.jsbridge.IndexParams;
import com.pelmevex.app174478.jsbridge.IntPairParams;
import com.pelmevex.app174478.jsbridge.IntParams;
import com.pelmevex.app174478.jsbridge.JsCallbackHolder;
import com.pelmevex.app174478.jsbridge.LevelParams;
import com.pelmevex.app174478.jsbridge.NoArgParams;
import com.pelmevex.app174478.jsbridge.NoArgResult;
import com.pelmevex.app174478.jsbridge.ShareInfoEvent;
import com.pelmevex.app174478.jsbridge.TextParams;
import com.pelmevex.app174478.entity.BaiduEntity;
import com.pelmevex.app174478.entity.JsRewardEntity;
import com.pelmevex.app174478.entity.PosEntity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.reward.RewardInfoEntity;
import com.pelmevex.app174478.entity.wallet.CreateOrderEntity;
import com.pelmevex.app174478.util.BaiduLocationHelper;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.squareup.okhttp.Request;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * For wap
 */

public class QfH5JsScope {

    /**
     * 刷新h5页面
     */
    public static void refresh(final WebView webView, int type) {
        // Types 1 and 0 are the only handled values; any other type does nothing. This method has
        // no try block, so anything thrown here, such as from casting a non-String tag, leaves the
        // method.
        if(CookieUtil.isInWhiteList(webView.getUrl())){
            // 1：清除token和cookie后通知刷新；0：重新加载页面
            if (type == 1) {
                LogUtil.log("refresh", "刷新cookie");
                // Type 1 clears the third-party token, the wap token and the allowed-domain list
                // held by MyApplication, then the WebView's cookies. Only after that does it
                // signal a refresh, so the page that loads next starts without the old session
                // values.
                MyApplication.setThird_app_token(null);
                MyApplication.setWap_token(null);
                MyApplication.setAllowdomains(null);
                CookieUtil.removeCookie(webView.getContext());
                // The NoArgResult carries only the WebView's tag as its label. The page itself is
                // not reloaded here; whatever listens on the bus for this event acts on it once
                // the tokens are gone.
                NoArgResult result = new NoArgResult() ;
                result.setLabel((String) webView.getTag());
                MyApplication.getBus().post(result);
            }else if(type == 0){
                // Type 0 only reloads the current page and leaves tokens and cookies as they are.
                webView.reload();
            }
        }
    }


    /**
     * 跳转到登录页面
     */
    public static void jumpLogin(final WebView webView, final JsCallback jsCallback){
        if(CookieUtil.isInWhiteList(webView.getUrl())){
            // A logged-out user is sent to LoginActivity and the page gets no reply. A logged-in
            // user gets no screen; instead the callback receives status 2 with an error object
            // saying they are already logged in.
            if(!MyApplication.getInstance().isLogin()){
                Intent loginIntent = new Intent(webView.getContext(), LoginActivity.class);
                webView.getContext().startActivity(loginIntent);
            }else {
                try {
                    JSONObject object = new JSONObject();
                    object.put("error", "您已登录……");
                    // The inner try catches only a failing callback. The outer one catches
                    // failures while building the JSON object, so neither failure reaches the
                    // caller.
                    try {
                        jsCallback.apply(2, object);
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     *跳转到我的页面绑定手机
     */
    public static void jumpBindMobile(final WebView webView, final JsCallback jsCallback){
        try {
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Binding needs a logged-in user. The JsCallbackHolder is named with the WebView's
                // tag and posted before BindPhoneActivity starts, so the callback is handed over
                // before that screen exists. The webview_bind_phone extra is set to true for that
                // screen.
                if(MyApplication.getInstance().isLogin()){
                    JsCallbackHolder holder = new JsCallbackHolder(jsCallback);
                    holder.setName((String) webView.getTag());
                    MyApplication.getBus().post(holder);
                    Intent bindPhoneIntent = new Intent(webView.getContext(), BindPhoneActivity.class);
                    bindPhoneIntent.putExtra("webview_bind_phone", true);
                    webView.getContext().startActivity(bindPhoneIntent);
                }else{
                    // When logged out, the page gets status 2 with a not-logged-in error and no
                    // login screen opens, unlike jumpPostThread, which opens LoginActivity.
                    JSONObject object = new JSONObject();
                    object.put("error", "您还未登录哦……");
                    jsCallback.apply(2, object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转帖子详情
     *
     */
    public static void jumpThread(final WebView webView, final int tid){
        try{
            // The int tid is sent as a String extra, e.g. tid 123 becomes "123", so the receiving
            // screen reads it as text.
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                Intent postIntent = new Intent(webView.getContext(), PostActivity.class);
                postIntent.putExtra("tid", tid + "");
                webView.getContext().startActivity(postIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转该板块下的帖子列表
     *
     */
    public static void jumpThreadList(final WebView webView, final int fid){
        try{
            // fid is passed as its decimal text under the key fid, the same way jumpThread passes
            // tid.
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                Intent requestIntent = new Intent(webView.getContext(), ForumListActivity.class);
                requestIntent.putExtra("fid", fid + "");
                webView.getContext().startActivity(requestIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转Discuz版块
     */

    public static void jumpForum(final WebView webView){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Opens the forum overview screen with no extras and no login requirement.
                Intent forumIntent = new Intent(webView.getContext(), Forum_AllActivity.class);
                webView.getContext().startActivity(forumIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转发布discuz帖子
     */
    public static void jumpPostThread(final WebView webView, final int fid, final String fname, final String content, final JsCallback jsCallback){
        LogUtil.log("jumpPostThread","跳转发布帖子");
        try {
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // When logged in, the tagged holder is posted first and ForumPublishActivity then
                // opens with webview_publish_forum set to true. When logged out, LoginActivity
                // opens and the callback is never applied.
                if(MyApplication.getInstance().isLogin()){
                    JsCallbackHolder holder = new JsCallbackHolder(jsCallback);
                    holder.setName((String) webView.getTag());
                    MyApplication.getBus().post(holder);
                    Intent postIntent = new Intent(webView.getContext(), ForumPublishActivity.class);
                    postIntent.putExtra("webview_publish_forum", true);
                    // Each value is joined to an empty string, so a null fname or content arrives
                    // as the text null rather than as a missing extra.
                    postIntent.putExtra("fid", fid+"");
                    postIntent.putExtra("fname", fname+"");
                    postIntent.putExtra("content", content+"");
                    webView.getContext().startActivity(postIntent);
                }else{
                    Intent loginIntent = new Intent(webView.getContext(), LoginActivity.class);
                    webView.getContext().startActivity(loginIntent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转本地圈详情页面
     */
    public static void jumpSide(final WebView webView, final int id){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Opens the detail screen for the given id, sent as text under the key id, with no
                // login check.
                Intent postIntent = new Intent(webView.getContext(), PaiDetailActivity.class);
                postIntent.putExtra("id", id + "");
                webView.getContext().startActivity(postIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转至标签为XXX的列表
     */
    public static void jumpSideList(final WebView webView, final int tagId, String  tagName){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                Intent tagIntent = new Intent(webView.getContext(), PaiTagActivity.class);
                // Both tag values travel as text under tag_id and tag_name; a null tagName arrives
                // as the text null.
                tagIntent.putExtra("tag_id", tagId + "");
                tagIntent.putExtra("tag_name", tagName+"");
                webView.getContext().startActivity(tagIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转本地圈话题列表页面
     */
    public static void jumpTopic(final WebView webView){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                LogUtil.log("jumpTopic","跳转本地圈话题列表页");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转发布本地圈
     */
    public static void jumpPostSide(final WebView webView, final String content, final JsCallback jsCallback){
        LogUtil.log("jumpPostSide","跳转发布本地圈");
        try {
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Same flow as jumpPostThread. The tagged holder is posted, then
                // PaiPublishActivity opens with webview_publish_pai and the content text; a
                // logged-out user gets LoginActivity instead.
                if(MyApplication.getInstance().isLogin()){
                    JsCallbackHolder holder = new JsCallbackHolder(jsCallback);
                    holder.setName((String) webView.getTag());
                    MyApplication.getBus().post(holder);
                    Intent postIntent = new Intent(webView.getContext(), PaiPublishActivity.class);
                    postIntent.putExtra("webview_publish_pai", true);
                    postIntent.putExtra("content", content+"");
                    webView.getContext().startActivity(postIntent);
                }else{
                    Intent loginIntent = new Intent(webView.getContext(), LoginActivity.class);
                    webView.getContext().startActivity(loginIntent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转到用户主页
     * uid=用户id
     */
    public static void jumpUser(final WebView webView, final int uid){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Opens the home screen of the given uid, sent as text, and needs no login.
                Intent userIntent = new Intent(webView.getContext(), PersonHomeActivity.class);
                userIntent.putExtra("uid", uid + "");
                webView.getContext().startActivity(userIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转到私信聊天界面
     */
    public static void jumpTalk(final WebView webView,final int uid, final String nickname, final String headimagename){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Chat requires login. When logged out, only a short toast appears; the page
                // receives nothing and no login screen opens.
                if(MyApplication.getInstance().isLogin()){
                    Intent chatIntent = new Intent(webView.getContext(), ChatActivity.class);
                    chatIntent.putExtra("uid", uid + "");
                    chatIntent.putExtra("nickname", nickname +"");
                    chatIntent.putExtra("headimagename", headimagename +"");
                    webView.getContext().startActivity(chatIntent);
                }else{
                    Toast.makeText(webView.getContext(),"您还没登录哦……",Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转到扫一扫页面
     */
    public static void jumpScan(WebView webView, final JsCallback jsCallback){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                LogUtil.log("jumpScan","跳转扫一扫页面");
                // The holder is posted before the camera permission check. If
                // checkCameraPermission returns false, the callback is already on the bus but
                // CaptureActivity is not started. The type extra 1 is passed to CaptureActivity.
                JsCallbackHolder holder = new JsCallbackHolder(jsCallback);
                holder.setName((String) webView.getTag());
                MyApplication.getBus().post(holder);
                if (PermissionChecker.checkCameraPermission(MyApplication.getInstance().getCurrentActivity())) {
                    Intent cptIntent = new Intent(webView.getContext(),CaptureActivity.class);
                    cptIntent.putExtra("type",1);
                    webView.getContext().startActivity(cptIntent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 用外部应用打开链接
     * @param url
     */
    public static void outOpen(WebView webView, String url){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // An empty url is only logged. A non-empty one is parsed and sent as ACTION_VIEW,
                // so the system chooses an outside app. If no app can handle it, startActivity
                // throws ActivityNotFoundException, which the catch below prints.
                if (!StringUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    webView.getContext().startActivity(intent);
                } else {
                    LogUtil.log("outOpen","参数不能为空哦……");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 跳转分享
     * @param platform 分享平台
     */
    public static void openShare(WebView webView, int platform){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                LogUtil.log("openShare","platform: " + platform);
                // The platform number goes unchecked inside IntParams, labelled with the WebView's
                // tag, so the bus listener decides what each number means. The page gets no reply.
                IntParams intParams = new IntParams(platform);
                intParams.setLabel((String) webView.getTag());
                MyApplication.getBus().post(intParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 打开native分享弹框
     */
    public static void openShareDialog(WebView webView){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Posts a bare NoArgParams labelled with the tag. Nothing is returned to the page.
                NoArgParams params = new NoArgParams() ;
                params.setLabel((String) webView.getTag());
                MyApplication.getBus().post(params);
                LogUtil.log("openShareDialog","收到openShareDialog");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * 打开指定包名的app
     * @param packageName
     */
    public static void openApp(WebView webView, String packageName){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // An empty package name is only logged. getLaunchIntentForPackage returns null
                // when the package is not installed or has no launcher activity, which is the case
                // the toast reports.
                if(!StringUtils.isEmpty(packageName)){
                    Intent mainActivity = new Intent() ;
                    // The Intent created on the line above is replaced here by the launch intent
                    // or by null.
                    mainActivity = webView.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                    if (mainActivity == null) {
                        Toast.makeText(webView.getContext(), "App Not Found!", Toast.LENGTH_SHORT).show();
                    } else {
                        // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task.
                        // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED brings that task back to its launch
                        // state if it is already running.
                        mainActivity.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        webView.getContext().startActivity(mainActivity);
                    }
                }else {
                    LogUtil.log("openApp","参数不能为空哦……");
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 发送短信
     * @param phone 手机号
     * @param content 短信内容
     */
    public static void sendSMS(WebView webView, String phone, String content, JsCallback jsCallback){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Only content is checked for emptiness; phone is appended to smsto: as it is,
                // e.g. phone 123 gives smsto:123. The SENDTO intent opens a messaging app with the
                // body filled in through sms_body, and no message is sent from here.
                if(!StringUtils.isEmpty(content)){
                    Uri uri = Uri.parse("smsto:" + phone);
                    Intent sendSMSIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    sendSMSIntent.putExtra("sms_body",content);
                    webView.getContext().startActivity(sendSMSIntent);
                }else {
                    LogUtil.log("sendSMS","参数不能为空哦……");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 查看图片
     */
    public static void viewImages(WebView webView, int position, JSONArray images){
        LogUtil.log("viewImages","viewImages=》" + position + images.toString());
        ArrayList<String> list = new ArrayList<String>();
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Each array element is turned into a String through toString, so numbers or
                // objects in the array become their text. position is passed unchanged, with no
                // range check against the list size.
                for(int i = 0; i< images.length(); i++){
                    list.add("" + images.get(i).toString());
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("photo_list",list) ;
                bundle.putInt("position",position);
                Intent photoDetailIntent = new Intent(webView.getContext(),PhotoSeeAndSaveChatActivity.class);
                photoDetailIntent.putExtras(bundle);
                webView.getContext().startActivity(photoDetailIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 设置分享信息
     */
    public static void setShareInfo(WebView webView, String title, String image, String desc, String url, JsCallback jsCallback){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())) {
                // setPermanent(true) runs before the emptiness check, so the callback is marked
                // permanent even when no event is posted.
                jsCallback.setPermanent(true);
                // The event is skipped only when all four values are empty. For example, a title
                // alone, with no image, desc or url, is still posted.
                if (StringUtils.isEmpty(title) && StringUtils.isEmpty(image) && StringUtils.isEmpty(desc) && StringUtils.isEmpty(url)) {
                    LogUtil.log("setShareInfo", "参数不能为空哦……");
                } else {
                    // The event is marked to use the callback, which was marked permanent above.
                    // The event is tagged so the listener can match it to this WebView.
                    ShareInfoEvent event = new ShareInfoEvent(title, image, desc, url);
                    event.setUseCallback(true);
                    event.setCallback(jsCallback);
                    event.setTag((String) webView.getTag());
                    MyApplication.getBus().post(event);
                    LogUtil.log("setShareInfo","设置分享信息");
                    LogUtil.log("setShareInfo","title" + title + "\nimage" + image + "\ndescription" + desc + "\nurl" + url);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 隐藏/显示WebView右上角菜单按钮
     */
    public static void setMenu(WebView webView, int hide){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Both branches post the same IntPairParams(hide, 1) and differ only in the log
                // line, so hide reaches the listener unchanged whatever its value. The log treats
                // 1 as hide and any other value as show.
                if(hide == 1){
                    IntPairParams params =new IntPairParams(hide, 1);
                    params.setLabel((String) webView.getTag());
                    MyApplication.getBus().post(params);
                    LogUtil.log("setMenu","隐藏WebView右上角菜单按钮");
                }else {
                    IntPairParams params =new IntPairParams(hide, 1);
                    params.setLabel((String) webView.getTag());
                    MyApplication.getBus().post(params);
                    LogUtil.log("setMenu","不隐藏WebView右上角菜单按钮");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 设置禁止分享或复制链接
     *
     */
    public static void setSharable(WebView webView, int hide){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Same pattern as setMenu with a single IndexParams(hide). Both branches post the
                // same event, and only the log wording depends on whether hide is 1.
                if(hide == 1){
                    IndexParams params = new IndexParams(hide);
                    params.setLabel((String) webView.getTag());
                    MyApplication.getBus().post(params);
                    LogUtil.log("setSharable","隐藏分享按钮（同时隐藏复制链接地址）");
                }else {
                    IndexParams params = new IndexParams(hide);
                    params.setLabel((String) webView.getTag());
                    MyApplication.getBus().post(params);
                    LogUtil.log("setSharable","不隐藏分享按钮（同时隐藏复制链接地址）");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 设置隐藏/显示外部浏览器打开
     */
    public static void setOutOpen(WebView webView, int hide){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Same pattern again with CounterParams(hide), for the open-in-browser button.
                // Only the log text changes between the branches.
                if(hide == 1){
                    CounterParams params = new CounterParams(hide);
                    params.setLabel((String) webView.getTag());
                    MyApplication.getBus().post(params);
                    LogUtil.log("setOutOpen","隐藏外部浏览器打开按钮）");
                }else {
                    CounterParams params = new CounterParams(hide);
                    params.setLabel((String) webView.getTag());
                    MyApplication.getBus().post(params);
                    LogUtil.log("setOutOpen","不隐藏外部浏览器打开按钮");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 不带参数，关闭当前界面
     */
    public static void close(WebView webView){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // Finishes the hosting screen only when the WebView's context is an Activity; with
                // any other context the call does nothing.
                if(webView.getContext() instanceof  Activity){
                    ((Activity)webView.getContext()).finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 获取当前位置的经纬度和地址
     */
    public static void getLocation(WebView webView, final JsCallback jsCallback){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())) {
                LogUtil.log("getLocation","获取当前经纬度");
                // A new LocationClient is built for each call and captured by the callback, so
                // each request stops its own client once its result has been handled.
                final LocationClient client = new LocationClient(webView.getContext());
                BaiduLocationHelper helper = new BaiduLocationHelper();
                helper.startLocation(client, new BaiduLocationHelper.LocationCallback() {
                    @Override
                    public void response(BaiduEntity entity) {
                        // Any of the four BDLocation result types for GPS, offline, cache and
                        // network fixes counts as success. Every other code goes to the failure
                        // branch.
                        if (entity.getErrorCode()==BDLocation.TypeGpsLocation||
                                entity.getErrorCode()==BDLocation.TypeOffLineLocation||
                                entity.getErrorCode()==BDLocation.TypeCacheLocation||
                                entity.getErrorCode()==BDLocation.TypeNetWorkLocation) {
                            JSONObject object =new JSONObject() ;
                            // Coordinates and address are sent as strings by appending an empty
                            // string, so a null address becomes the text null.
                            object.put("latitude",entity.getLatitude()+"");
                            object.put("longitude",entity.getLongitude()+"");
                            object.put("address",entity.getAddress()+"");
                            try {
                                jsCallback.apply(1,object);
                            } catch (JsCallback.JsCallbackException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Failure replies with status 2 and an error message; no retry is
                            // made.
                            JSONObject object =new JSONObject() ;
                            object.put("error","定位失败");
                            try {
                                jsCallback.apply(2,object);
                            } catch (JsCallback.JsCallbackException e) {
                                e.printStackTrace();
                            }
                        }
                        // stop runs after both the success and the failure branch, so the client
                        // is released once the first result is handled.
                        client.stop();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 在APP里可获取当前用户信息
     */
    public static void getUserInfo(WebView webView, JsCallback jsCallback){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())) {
                // When logged in, the reply is status 1 with uid, username, face URL, device id
                // and phone, each joined to an empty string so that a null becomes the text null.
                // When logged out, the reply is status 2 with an error.
                if(MyApplication.getInstance().isLogin()){
                    LogUtil.log("getUserInfo","获取当前用户信息");
                    JSONObject object = new JSONObject();
                    object.put("uid", "" + MyApplication.getInstance().getUid());
                    object.put("username", "" + MyApplication.getInstance().getUserName());
                    object.put("face", "" + MyApplication.getInstance().getUserDataEntity().getFaceurl());
                    object.put("deviceid", "" + ResourceUtil.getDeviceId());
                    object.put("phone", "" + MyApplication.getInstance().getUserDataEntity().getPhone());
                    jsCallback.apply(1, object);
                }else {
                    JSONObject object = new JSONObject();
                    object.put("error", "您还未登录哦……");
                    jsCallback.apply(2, object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 获取设备号
     */
    public static void getDeviceId(WebView webView, final JsCallback jsCallback){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())) {
                LogUtil.log("getDeviceId","获取设备号");
                // Prefixing with an empty string means a null device id becomes the text null and
                // still takes the success branch. Only an empty id leads to the error reply.
                String deviceId = "" + ResourceUtil.getDeviceId();
                if(!StringUtils.isEmpty(deviceId)){
                    JSONObject object = new JSONObject();
                    object.put("deviceid", "" + deviceId);
                    jsCallback.apply(1, object);
                }else {
                    JSONObject object = new JSONObject() ;
                    object.put("error" ,"获取设备号失败！");
                    // The error case here replies with status 0, while the other methods use 2.
                    jsCallback.apply(0,object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * 跳转个人资料主页接口
     */
    public static void jumpProfile(WebView webView){
        try {
            if(CookieUtil.isInWhiteList(webView.getUrl())) {
                // Opens the user's own profile detail screen when logged in, otherwise the login
                // screen. Neither gets extras and the page gets no reply.
                if(MyApplication.getInstance().isLogin()){
                    Intent intent = new Intent(webView.getContext(), PersonDetailActivity.class);
                    webView.getContext().startActivity(intent);
                }else {
                    Intent loginIntent = new Intent(webView.getContext(), LoginActivity.class);
                    webView.getContext().startActivity(loginIntent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 接受级别更新接口
     */
    public static void shouldUpdateGoldLevel(WebView webView) {
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                // Only asks MyApplication to update the user's data; the page gets no result.
                MyApplication.getInstance().updatePersonMessage();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     *  打赏
     */
    public static void reward(WebView webView,int quality,String path,String url,String desc,String replaceDesc,int outputWidth,String outputPath,int size,int color,int rotation,JSONArray matrix,JSONArray webview_eventArray,JsCallback jsCallback) {
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                if (MyApplication.getInstance().isLogin()) {
                    // The tagged JsEditCallback is posted before the arrays are converted. If a
                    // conversion throws, for a null array or an entry that getDouble cannot read,
                    // the callback is already on the bus but no ImageDrawParams is posted.
                    JsEditCallback callback = new JsEditCallback(jsCallback);
                    callback.setTag((String) webView.getTag());
                    MyApplication.getBus().post(callback);
                    LogUtil.log("QfWapH5Jscope", "收到reward==>");
                    // Each JSON number is read as a double and narrowed to float, so the arrays
                    // keep their length and order, e.g. [1, 0.5] becomes {1.0f, 0.5f}.
                    float[] mat = new float[matrix.length()];
                    for (int i = 0 ; i < matrix.length(); i++) {
                        mat[i] = (float)matrix.getDouble(i);
                    }
                    float[] eventArray = new float[webview_eventArray.length()];
                    for (int i = 0 ; i < webview_eventArray.length(); i++) {
                        eventArray[i] = (float)webview_eventArray.getDouble(i);
                    }
                    // The arguments are carried in fields named after what they hold: quality goes
                    // to toUid, path to userName, url to faceUrl, replaceDesc to defaultReply, matrix
                    // to goldSteps and webview_eventArray to cashSteps. Text is always set empty.
                    ImageDrawParams params = new ImageDrawParams();
                    params.setUserName(path);
                    params.setFaceUrl(url);
                    params.setDesc(desc);
                    params.setToUid(quality);
                    params.setText("");
                    params.setGoldSteps(mat);
                    params.setCashSteps(eventArray);
                    // outputWidth becomes width, outputPath the output path, size the font size
                    // and color the color, and rotation is stored through setOpenGold.
                    params.setWidth(outputWidth);
                    params.setOutputPath(outputPath);
                    params.setFontSize(size);
                    params.setColor(color);
                    params.setOpenGold(rotation);
                    params.setDefaultReply(replaceDesc);
                    MyApplication.getBus().post(params);

                } else {
                    // When logged out, LoginActivity opens and the callback is never applied.
                    Intent loginIntent = new Intent(webView.getContext(), LoginActivity.class);
                    webView.getContext().startActivity(loginIntent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转原生打赏
     * @param rewardInfo 打赏信息的json
     */
    public static void jumpReward(final WebView webView, final String rewardInfo, final JsCallback jsCallback) {
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                if (MyApplication.getInstance().isLogin()) {
                    // This first JsEditCallback is tagged and posted before the network request. A
                    // second, untagged one is posted again when the response succeeds.
                    JsEditCallback callback = new JsEditCallback(jsCallback);
                    callback.setTag((String) webView.getTag());
                    MyApplication.getBus().post(callback);
                    // fastjson maps the rewardInfo text onto JsRewardEntity. If parsing throws,
                    // the catch below handles it after the first callback has been posted, and no
                    // request is sent.
                    final JsRewardEntity entity = JSON.parseObject(rewardInfo,JsRewardEntity.class);
                    RewardApi api = new RewardApi();
                    // The reward settings for the recipient uid are fetched asynchronously;
                    // everything in onResponse runs later, after this method has returned.
                    api.fetchRewardUserInfo(entity.getUid(), new DefaultResultCallback<RewardInfoEntity>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();

                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // onError only defers to the default handling, so on a failed request
                            // the page gets no reply and no editor parameters are posted.
                            super.onError(request, e);
                        }

                        @Override
                        public void onResponse(RewardInfoEntity response) {
                            super.onResponse(response);
                            // Only ret 0 builds the parameters; any other ret is dropped with no
                            // toast and no reply.
                            if (response.getRet() == 0) {
                                JsEditCallback callback = new JsEditCallback(jsCallback);
                                MyApplication.getBus().post(callback);
                                LogUtil.log("QfWapH5Jscope", "收到reward==>");

                                RewardInfoEntity.DataEntity.RewradUserInfoEntity user = response.getData().getUser();
                                RewardInfoEntity.DataEntity.RewardOtherInfoEntity reward = response.getData().getReward();

                                // The params combine three sources: profile fields and level from
                                // the response's user, step lists and open flags from the
                                // response's reward settings, and uid, target, fid, desc and
                                // placeholder values from the page's JSON.
                                ImageEditParams params = new ImageEditParams();
                                params.setTag((String) webView.getTag());
                                params.setUserName(user.getUsername());               // 名字
                                params.setFaceUrl(user.getAvatar());                 // 用户头像url
                                // 描述：新设置的描述为空时用用户默认描述
                                if(StringUtils.isEmpty(entity.getDesc())) {
                                    params.setDesc(user.getDefault_desc());      // 默认描述
                                }else {
                                    params.setDesc(entity.getDesc());            // 新设置的描述
                                }
                                // 描述的提示占位符：为空时用用户默认描述占位符
                                if (StringUtils.isEmpty(entity.getDescplaceholder())) {
                                    params.setDescPlaceholder(user.getDefault_placeholder_desc());
                                } else {
                                    params.setDescPlaceholder(entity.getDescplaceholder());
                                }

                                params.setToUid(entity.getUid());                  // 用户id
                                params.setTargetLink(entity.getTarget_url());                 // 内容链接

                                params.setGoldSteps(reward.getGold().getStep());             // 金币打赏步长
                                params.setCashSteps(reward.getCash().getStep());       // 现金打赏步长

                                params.setLevel(user.getLv());                          // 用户等级
                                params.setLevelName(user.getLv_name());                // 用户等级名称

                                params.setGender(user.getGender());                     // 用户性别
                                params.setFid(entity.getFid());                        // 版块fid

                                params.setTargetId(entity.getTarget_id());             // 内容id

                                int type = entity.getReward_type();                     // 打赏类型
                                int gold = reward.getGold().getIs_open();               // 金币功能开启
                                int cash = reward.getCash().getIs_open();               // 现金功能开启

                                // is_open counts as enabled only when it equals 1; any other
                                // value, such as 0 or 2, counts as closed.
                                boolean goldOpen = gold == 1 ? true : false;
                                boolean cashOpen = cash == 1 ? true : false;
                                // Type 1 needs gold open and type 2 needs cash open. Type 3 needs
                                // at least one of them. Gold sets openGold to 1 and cash sets
                                // openCash to 1.
                                switch (type) {
                                    case 1: // gold
                                        if (goldOpen) {
                                            params.setOpenGold(1);
                                        } else {
                                            Toast.makeText(webView.getContext(), "不支持金币打赏", Toast.LENGTH_SHORT).show();
                                            // This return leaves onResponse before the post at the
                                            // end, so nothing is posted and no editor opens. The
                                            // same holds for the return in case 2 and for case 3
                                            // when both kinds are closed.
                                            return;
                                        }
                                        break;
                                    case 2: // cash
                                        if (cashOpen) {
                                            params.setOpenCash(1);
                                        } else {
                                            Toast.makeText(webView.getContext(), "不支持现金打赏", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        break;
                                    case 3: // gold and cash
                                        if (!cashOpen && !goldOpen) {       // gold and cash 都没有开启
                                            Toast.makeText(webView.getContext(), "未开启打赏功能", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // 现在gold and cash 中至少有一个开启
                                        if (goldOpen) {
                                            // For example, type 3 with gold open and cash closed
                                            // sets openGold to 1, shows the cash toast, and still
                                            // reaches the post below with openCash left unset.
                                            params.setOpenGold(1);
                                        } else {
                                            Toast.makeText(webView.getContext(), "不支持金币打赏", Toast.LENGTH_SHORT).show();
                                        }
                                        if (cashOpen) {
                                            params.setOpenCash(1);
                                        } else {
                                            Toast.makeText(webView.getContext(), "不支持现金打赏", Toast.LENGTH_SHORT).show();
                                        }

                                        break;
                                    default:
                                        // An unknown type still falls through to the post below,
                                        // with neither openGold nor openCash set to 1.
                                        Toast.makeText(webView.getContext(), "不支持的打赏类型", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                                // Every path that does not return early reaches this post,
                                // including the default case, and the params carry the WebView's
                                // tag set when they were built.
                                MyApplication.getBus().post(params);
                            }
                        }
                    });
                } else {
                    Intent loginIntent = new Intent(webView.getContext(), LoginActivity.class);
                    webView.getContext().startActivity(loginIntent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 打印toast
     * @param type 1成功，2失败，其他普通
     */
    public static void toast(WebView webView, int type, String content, int stay_time) {
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                LogUtil.log("QfH5JsScope","收到toast");
                // A stay_time of 2 maps to duration 1 and every other value to 0, e.g. stay_time 1
                // or 3 gives 0. The duration is passed unchanged to MyApplication's toast methods.
                int duration;
                if (stay_time == 2)
                    duration = 1;
                else
                    duration = 0;
                // Type 1 shows a success toast and type 2 a failure toast; 3 and any other value
                // fall through to the plain toast.
                switch (type) {
                    case 1: // 成功
                        MyApplication.getInstance().ToastSuccess(content, duration);
                        break;
                    case 2: // 失败
                        MyApplication.getInstance().ToastFail(content, duration);
                        break;
                    case 3: // 普通
                    default:
                        MyApplication.getInstance().Toast(content, duration);
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 设置下拉刷新和上拉加载
     */
    public static void setRefresh(WebView webView, int type)  {
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                // The type value goes as it is in a tagged LevelParams, and nothing here checks
                // its range.
                LevelParams params = new LevelParams(type);
                params.setLabel((String) webView.getTag());
                MyApplication.getBus().post(params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 列表滚动超出顶部是否允许滚动
     */
    public static void allowOverScroll(WebView webView, int enable){
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                LogUtil.log("QfH5JsScope","收到allowOverScroll");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 设置页面标题
     * @param content 标题
     */
    public static void setTitle(WebView webView, String content) {
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                LogUtil.log("QfH5JsScope","收到setTitle");
                // An empty title is ignored, so the page cannot clear the title through this call.
                if (!StringUtils.isEmpty(content)) {
                    TextParams params = new TextParams("" + content);
                    params.setLabel((String) webView.getTag());
                    MyApplication.getBus().post(params);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转频道首页
     * @param kind 17或18
     */
    public static void jumpFriendContainer(WebView webView, int kind){
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                LogUtil.log("QfH5JsScope","收到jumpFriendContainer");
                // Only kinds 17 and 18 are forwarded to ResourceUtil.jumpByType, with null extras
                // and 0. Any other kind shows a toast and returns.
                switch (kind){
                    case 17:
                        ResourceUtil.jumpByType(webView.getContext(), 17, null, null, null, 0);
                        break;
                    case 18:
                        ResourceUtil.jumpByType(webView.getContext(), 18, null, null, null, 0);
                        break;
                    default:
                        Toast.makeText(webView.getContext(), "跳转类型错误", Toast.LENGTH_SHORT).show();
                        return ;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转到另一个webview
     * @param url 要打开的链接
     */
    public static void jumpNewWebview(WebView webView, String url){
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                LogUtil.log("QfH5JsScope","jumpNewWebview");
                // TextUtils.isEmpty treats both null and an empty string as empty, so either one
                // gives the toast instead of a new screen.
                if(!TextUtils.isEmpty(url)){
                    // The url opens in a new WebviewActivity inside the app, unlike outOpen, which
                    // hands it to another app.
                    Intent intent = new Intent(webView.getContext(), WebviewActivity.class);
                    intent.putExtra("url",url+"");
                    webView.getContext().startActivity(intent);
                }else {
                    Toast.makeText(webView.getContext(), "链接不能为空哦！", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 只跳转支付界面，h5传入order_id
     */
    public static void jumpPayOrder(final WebView webView, int orderId, final JsCallback jsCallback){
        // The order id is logged before the whitelist check, so it is logged on every call.
        LogUtil.logMessage("receive payOrder orderId:"+orderId);
        try {
            if(CookieUtil.isInWhiteList(webView.getUrl())) {
                if (MyApplication.getInstance().isLogin()) {
                    // This uses CallbackHolder with setTag, as jumpPay and jumpPayQF also do,
                    // rather than the JsCallbackHolder with setName used by the bind, publish,
                    // scan and address flows.
                    CallbackHolder holder = new CallbackHolder(jsCallback);
                    holder.setTag((String) webView.getTag());
                    MyApplication.getBus().post(holder);
                    Intent payIntent = new Intent(webView.getContext(), PayActivity.class);
                    // pay_info carries the int order id exactly as the page gave it, and from_js
                    // is set to true.
                    payIntent.putExtra("pay_info", orderId);
                    payIntent.putExtra("from_js",true);
                    webView.getContext().startActivity(payIntent);
                } else {
                    // When logged out, the page gets status 2 with an error and no login screen
                    // opens.
                    JSONObject object = new JSONObject();
                    object.put("error", "用户未登录");
                    jsCallback.apply(2, object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 创建订单,h5传入商品信息
     */
    public static void createOrder(final WebView webView,int goodsId, String subject, int totalFee, String body, int orderType, final JsCallback jsCallback){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // The dialog is created before the login check but shown only in onBefore, so a
                // logged-out call never displays it.
                final ProgressDialog progressDialog=new ProgressDialog(webView.getContext());
                progressDialog.setTitle("正在生成订单");
                if(MyApplication.getInstance().isLogin()){
                    ShopApi shopApi=new ShopApi();
                    // The fifth argument is 0 here and orderType is passed through; jumpPayQF
                    // passes 1 and 0 in those places.
                    shopApi.createOrder(goodsId, subject, totalFee, body, 0, orderType, new DefaultResultCallback<CreateOrderEntity>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            // onBefore shows the dialog and onAfter dismisses it, so it stays up
                            // for the length of the request.
                            progressDialog.show();
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // A failed request gets only the default handling, so the page
                            // receives no reply.
                            super.onError(request, e);
                        }

                        @Override
                        public void onResponse(CreateOrderEntity response) {
                            super.onResponse(response);
                            // On ret 0 the page receives status 1 with the new order_id and no
                            // screen opens. Any other ret gives status 2.
                            if(response.getRet()==0){
                                JSONObject object =new JSONObject() ;
                                object.put("order_id",response.getData().getOrder_id());
                                try {
                                    jsCallback.apply(1,object);
                                } catch (JsCallback.JsCallbackException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                try {
                                    JSONObject object =new JSONObject() ;
                                    object.put("error","创建订单失败");
                                    jsCallback.apply(2,object);
                                } catch (JsCallback.JsCallbackException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }else{
                    JSONObject object =new JSONObject() ;
                    object.put("error","用户未登录");
                    jsCallback.apply(2,object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 创建订单并跳转到支付页面
     */
    public static void jumpPay(final WebView webView, int goodsId, String subject, int totalFee, String body, int orderType, final JsCallback jsCallback){
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                final ProgressDialog progressDialog = new ProgressDialog(webView.getContext());
                progressDialog.setTitle("正在生成订单");

                if (MyApplication.getInstance().isLogin()) {
                    ShopApi shopApi = new ShopApi();
                    // Same request as createOrder; only the success handling differs.
                    shopApi.createOrder(goodsId, subject, totalFee, body, 0, orderType, new DefaultResultCallback<CreateOrderEntity>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            progressDialog.show();
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            super.onError(request, e);
                        }

                        @Override
                        public void onResponse(CreateOrderEntity response) {
                            super.onResponse(response);
                            if (response.getRet() == 0) {
                                // On success the holder is posted and PayActivity opens with the
                                // new order id, so the callback is handed over only after the
                                // order exists. On failure, status 2 is sent and no holder is
                                // posted.
                                CallbackHolder holder = new CallbackHolder(jsCallback);
                                holder.setTag((String) webView.getTag());
                                MyApplication.getBus().post(holder);
                                Intent payIntent = new Intent(webView.getContext(), PayActivity.class);
                                payIntent.putExtra("from_js", true);
                                payIntent.putExtra("pay_info", response.getData().getOrder_id());
                                webView.getContext().startActivity(payIntent);
                            } else {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("error", "创建订单失败");
                                    jsCallback.apply(2, object);
                                } catch (JsCallback.JsCallbackException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    JSONObject object = new JSONObject();
                    object.put("error", "用户未登录");
                    jsCallback.apply(2, object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 创建订单并跳转到支付页面
     */
    public static void jumpPayQF(final WebView webView,int goodsId, String subject, int totalFee, String body, final JsCallback jsCallback){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                final ProgressDialog progressDialog=new ProgressDialog(webView.getContext());
                progressDialog.setTitle("正在生成订单");
                if(MyApplication.getInstance().isLogin()){
                    ShopApi shopApi=new ShopApi();
                    // Same flow as jumpPay, except that the order is created with 1 and 0 in place
                    // of 0 and orderType, so the page cannot choose the order type.
                    shopApi.createOrder(goodsId, subject, totalFee, body, 1, 0, new DefaultResultCallback<CreateOrderEntity>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            progressDialog.show();
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            super.onError(request, e);
                        }

                        @Override
                        public void onResponse(CreateOrderEntity response) {
                            super.onResponse(response);
                            if(response.getRet()==0){
                                CallbackHolder holder = new CallbackHolder(jsCallback);
                                holder.setTag((String) webView.getTag());
                                MyApplication.getBus().post(holder);
                                Intent payIntent = new Intent(webView.getContext(), PayActivity.class);
                                payIntent.putExtra("pay_info", response.getData().getOrder_id());
                                payIntent.putExtra("from_js",true);
                                webView.getContext().startActivity(payIntent);
                            }else {
                                try {
                                    JSONObject object =new JSONObject() ;
                                    object.put("error","创建订单失败");
                                    jsCallback.apply(2,object);
                                } catch (JsCallback.JsCallbackException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }else{
                    JSONObject object =new JSONObject() ;
                    object.put("error","用户未登录");
                    jsCallback.apply(2,object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转收货地址列表页
     */
    public static void jumpAddress(WebView webView, final JsCallback jsCallback){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // When logged in, the tagged holder is posted, then the address list opens with
                // from_js set to true. When logged out, the page gets status 2 with an error.
                if(MyApplication.getInstance().isLogin()){
                    JsCallbackHolder holder = new JsCallbackHolder(jsCallback);
                    holder.setName((String) webView.getTag());
                    MyApplication.getBus().post(holder);
                    Intent addressIntent = new Intent(webView.getContext(), MyShippingAddressActivity.class);
                    addressIntent.putExtra("from_js", true);
                    webView.getContext().startActivity(addressIntent);
                }else {
                    JSONObject object =new JSONObject() ;
                    object.put("error","用户未登录");
                    jsCallback.apply(2,object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 返回wap 修改名字后
     */
    public static void afterChangeName(WebView webView, String newName, String renameCard){
        try{
            if(CookieUtil.isInWhiteList(webView.getUrl())){
                // A logged-out call does nothing. Both username and nickname take newName, and the
                // rename card value is stored beside them.
                if (MyApplication.getInstance().isLogin()) {
                    UserDataEntity userDataEntity = MyApplication.getInstance().getUserDataEntity();
                    userDataEntity.setUsername(newName);
                    userDataEntity.setNickname(newName);
                    userDataEntity.setRename_card(renameCard);
                    MyApplication.getInstance().setUserName(newName);
                    // The entity is changed and saved before the event is posted, so anything
                    // reacting to UserNameChangedEvent finds the new name in MyApplication.
                    userDataEntity.save();
                    MyApplication.getBus().post(new UserNameChangedEvent(newName, renameCard));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 跳转我的钱包明细
     */
    public static void jumpMyPackage(WebView webView){
        // This method and jumpPos have no try block. A logged-out user gets nothing here, while
        // jumpPos opens the login screen.
        if(CookieUtil.isInWhiteList(webView.getUrl())){
            if (MyApplication.getInstance().isLogin()) {
                Intent intent = new Intent(webView.getContext(), MyWalletDetailActivity.class);
                webView.getContext().startActivity(intent);
            }
        }
    }


    /**
     * POS
     */
    public static void jumpPos(WebView webView){
        if(CookieUtil.isInWhiteList(webView.getUrl())){
            if (MyApplication.getInstance().isLogin()) {
                // Posts an empty PosEntity for the bus listener to act on; the page gets no reply.
                MyApplication.getBus().post(new PosEntity());
            } else {
                Intent loginIntent = new Intent(webView.getContext(), LoginActivity.class);
                webView.getContext().startActivity(loginIntent);
            }
        }
    }
}
