/*
 * Shows one forum thread as server-rendered HTML inside a WebView and links that page to native
 * toolbar and bottom-bar controls. The flow runs in order. initData reads the thread id.
 * initToolbarAndHeader wires the views and registers on the app event bus. initWebView configures
 * the WebView and calls loadBaseSetting, which fetches tokens only when they are missing and then
 * has loadPostData request the page HTML. The page's scripts reach back through bus events whose
 * tag must equal pageKey. Those events report thread parameters and trigger likes, follows,
 * replies, reports, rewards and sharing, and native code answers by loading javascript: URLs or
 * applying stored JS callbacks. Shared paging and filter fields, plus a per-thread saved scroll
 * offset, decide what each reload asks for and where the page is shown.
 */
package com.pelmevex.app174478.activity.Forum;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.api.ThreadApi2;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.activity.Forum.adapter.PostAlbumAdapter;
import com.pelmevex.app174478.activity.Forum.adapter.ForumPagerAdapter;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.Pai.RewardActivity;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.activity.photo.PhotoActivity;
import com.pelmevex.app174478.activity.video.RecordVideoActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.emotion.model.EmojiItem;
import com.pelmevex.app174478.event.OffsetModel;
import com.pelmevex.app174478.event.TagModel;
import com.pelmevex.app174478.event.forum.ClientParamsEvent;
import com.pelmevex.app174478.event.forum.ClientReportEvent;
import com.pelmevex.app174478.event.forum.ForumReplySuccessEvent;
import com.pelmevex.app174478.jsbridge.params.JsEmptyParams;
import com.pelmevex.app174478.jsbridge.params.JsIdParams;
import com.pelmevex.app174478.jsbridge.params.JsNoopParams;
import com.pelmevex.app174478.jsbridge.params.JsPairParams;
import com.pelmevex.app174478.jsbridge.params.JsRequestCallback;
import com.pelmevex.app174478.jsbridge.params.JsSelectParams;
import com.pelmevex.app174478.event.forum.PageChangedEvent;
import com.pelmevex.app174478.event.forum.PingThreadEvent;
import com.pelmevex.app174478.event.forum.ReplyFloorEvent;
import com.pelmevex.app174478.publish.draft.PublishProgress;
import com.pelmevex.app174478.editor.ImageDrawParams;
import com.pelmevex.app174478.editor.PaiReplyDraft;
import com.pelmevex.app174478.jsbridge.CounterParams;
import com.pelmevex.app174478.jsbridge.IdHolder;
import com.pelmevex.app174478.jsbridge.IndexParams;
import com.pelmevex.app174478.jsbridge.IntPairParams;
import com.pelmevex.app174478.jsbridge.IntParams;
import com.pelmevex.app174478.jsbridge.IntValueHolder;
import com.pelmevex.app174478.jsbridge.NoArgResult;
import com.pelmevex.app174478.jsbridge.ShareInfoEvent;
import com.pelmevex.app174478.jsbridge.TextHolder;
import com.pelmevex.app174478.jsbridge.TextParams;
import com.pelmevex.app174478.jsbridge.WapCallbackParams;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.ViewHistoryItemEntity;
import com.pelmevex.app174478.entity.forum.ForumShareEntity;
import com.pelmevex.app174478.entity.forum.ForumViewStateEntity;
import com.pelmevex.app174478.entity.forum.PostStringEntity;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;
import com.pelmevex.app174478.entity.reward.RewardDataEntity;
import com.pelmevex.app174478.js.CookieUtil;
import com.pelmevex.app174478.js.InjectedWapChromeClient;
import com.pelmevex.app174478.js.JsCallback;
import com.pelmevex.app174478.js.JsWapCallback;
import com.pelmevex.app174478.js.QfWapH5JsScope;
import com.pelmevex.app174478.js.QfWapJsScope;
import com.pelmevex.app174478.scanner.util.Base64Util;
import com.pelmevex.app174478.service.DraftService;
import com.pelmevex.app174478.util.BitmapSaver;
import com.pelmevex.app174478.util.DrawableTintUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.ShareHelper;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.dialog2.ForumShareDialog;
import com.pelmevex.app174478.wedgit.dialog.PhotoDialog;
import com.pelmevex.app174478.wedgit.dialog.RewardDialog;
import com.pelmevex.app174478.wedgit.dialog.ForumJumpPageDialog;
import com.pelmevex.app174478.wedgit.dialog.ForumPageSelectPopup;
import com.pelmevex.app174478.wedgit.dialog.LongClickDialog;
import com.qianfan.DisplayRules;
import com.squareup.okhttp.Request;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostActivity extends BaseActivity {

    /**
     * onActivityResult treats this request code and 720 the same way: both reload postAlbumAdapter
     * from the app-wide selected-image list before any file-chooser handling.
     */
    public static final int REQUEST_CODE_PHOTO = 520;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private PostAlbumAdapter postAlbumAdapter;
    /**
     * Set only when the activity starts with a reply_id other than "0". onPageFinished consumes it
     * once by scrolling the WebView to the bottom and then clearing it, so later reloads do not
     * jump again.
     */
    private boolean hasReplyTarget = false;
    /**
     * Thread id as a string. saveScrollState, getSavedScrollY, requestCollect, ImageDrawParams and
     * ClientReportEvent run it through Integer.parseInt, so those paths expect a numeric value.
     */
    private String tid = null;
    /**
     * "0" means the page starts from the thread's first floor. Any other value is sent to the
     * server to target a reply. Picking a page from the popup resets it to "0", and the comment
     * button checks it to choose between scrolling and opening a new activity.
     */
    private String replyId = "0";

    private ProfileApi<SimpleReplyEntity> followRequest = new ProfileApi<>();
    private ThreadApi<SimpleReplyEntity> collectRequest = new ThreadApi<>();
    /**
     * One guard shared by the like request (pingForum) and the follow request. Each sets it in
     * onBefore and clears it in onAfter. While either request is in flight, a second like or
     * follow is dropped, not queued.
     */
    private boolean isRequesting = false;
    /**
     * Together with replyPid, this decides which pid the page gets after a reply succeeds. When
     * true, replyPid is used; the write-comment paths set it false so "0" is sent, and
     * ReplyFloorEvent sets it true along with the floor's pid. It starts true with replyPid "", so
     * an unprompted success sends "".
     */
    private boolean isCommentPending = true;
    private String replyPid = "";
    private String placeholderText = "";
    private boolean isAdminFlag = false;
    /**
     * When true, both the back key and the finish button start MainTabActivity in a new task
     * before finishing. Otherwise they just finish. It is set from isTaskRoot() for deep links, or
     * from the isGoToMain extra.
     */
    private boolean isTaskRootOrGoMain = false;
    /**
     * A request to jump to the reply section once the page loads. onPageFinished consumes it by
     * calling the page's client_view_reply after 300 ms. ClientParamsEvent also clears it, and in
     * that pass it skips the reply-badge update.
     */
    private boolean toCommentFlag = false;
    /**
     * Only the first loadPostData call shows the full loading view. Later reloads from refresh,
     * paging or filter changes rely on the pull-to-refresh header and the progress bar instead.
     */
    private boolean isFirstLoad = true;
    /**
     * Lets the saved scroll offset be applied on the first finished page only. After that, reloads
     * keep whatever position the WebView itself produces.
     */
    private boolean needRestoreScroll = true;
    private boolean isPageLoaded = false;
    /**
     * orderType, sortType and filterType are sent with every page request. resetPageState restores
     * them to 0, 2 and 0, and OffsetModel events overwrite all three from the page. Choosing
     * filterType 1 in the share dialog also forces sortType to 2.
     */
    private int orderType = 0;
    private int sortType = 2;
    private int filterType = 0;
    /**
     * currentPage is 1-based. totalPages comes from countPages (10 replies per page) or directly
     * from JsPairParams. The jump dialog only accepts numbers from 1 to totalPages.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * Stays 0 until ClientParamsEvent delivers the thread's forum id. Sharing, liking and writing
     * a reply all treat 0 as "still loading" and show a toast instead of acting.
     */
    private int fid;
    private int authorId;
    private String threadTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareLink;
    private int likeStatus;
    private int collectStatus;
    private String replyCountText;
    private ForumShareEntity shareEntity;
    private ProgressDialog progressDialog;
    private ForumShareDialog shareDialog;
    private ForumJumpPageDialog pageJumpDialog;
    private ForumPageSelectPopup pageSelectDialog;
    private FeedApi<BaseSettingEntity> baseSettingRequest;
    private ForumPagerAdapter pagerAdapter;
    /**
     * Read from the "point" extra and passed unchanged as a query value in loadPostData.
     */
    private int pointFilter = 0;

    /**
     * Static, so every PostActivity instance shares one request object. loadPostData creates it
     * lazily on first use.
     */
    private static ThreadApi2<PostStringEntity> postStringRequest;

    @BindView(R.id.tv_reply_num)
    TextView tv_reply_num;
    @BindView(R.id.post_zan_num)
    TextView post_zan_num;
    /**
     * Not bound by ButterKnife. initToolbarAndHeader assigns webView and likeImage with
     * findViewById, so both stay null when initData finds no tid. likeImage uses the same view id
     * as imvLike.
     */
    WebView webView;
    ImageView likeImage;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.tv_page)
    TextView tvPage;
    @BindView(R.id.rl_collect)
    RelativeLayout rlCollect;
    @BindView(R.id.imv_like)
    ImageView imvLike;
    @BindView(R.id.imv_comment)
    ImageView imvComment;
    @BindView(R.id.imv_collect)
    ImageView imvCollect;
    @BindView(R.id.cover)
    View cover;
    @BindView(R.id.rl_forum_detail_like)
    RelativeLayout rl_forum_detail_like;
    @BindView(R.id.post_share)
    RelativeLayout post_share;
    @BindView(R.id.img_write_comment)
    ImageView imgWriteComment;
    @BindView(R.id.rel_root)
    LinearLayout rel_root;
    @BindView(R.id.icon_share)
    RelativeLayout icon_share;
    @BindView(R.id.post_comment)
    RelativeLayout post_comment;
    /**
     * Set by a WapCallbackParams event carrying this page's key, and cleared by one carrying any
     * other key. The IntValueHolder and PaiReplyDraft handlers reply through it and do nothing
     * while it is null.
     */
    private JsWapCallback jsCallback;
    private PhotoDialog photoDialog;
    @BindView(R.id.lin_poi_detail_bottom)
    LinearLayout linBottom;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.rotate_header_web_view_frame)
    PtrClassicFrameLayout rotate_header_web_view_frame;
    /**
     * The page's pending file-chooser request. It must be answered exactly once, with null on
     * cancel, and then set to null. The photo dialog's cancel button, its dismiss listener,
     * onActivityResult and a newer onShowFileChooser call each do this.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    private RewardDialog rewardDialog;
    /**
     * rewardId, rewardAmount and rewardSign are captured from a type-3 PaiReplyDraft. A later
     * PublishProgress whose order id matches rewardId sends them back to the page.
     */
    private int rewardId;
    private float rewardAmount;
    private String rewardSign;
    private String commentContent;
    /**
     * Built in initData from the current time in milliseconds followed by tid (e.g. 5000 and "42"
     * give "500042"), and set as the WebView's tag. Almost every bus handler compares the event
     * tag with it, so events raised by another open PostActivity are ignored.
     */
    private String pageKey;
    /**
     * shareJsCallback holds the page's share callback from ShareInfoEvent. isShareFromH5 decides
     * whether share success and failure are reported through that callback (true) or, for success,
     * through QF.shareCallback (false).
     */
    private JsWapCallback shareJsCallback;
    private boolean isShareFromH5;
    private LongClickDialog longPressDialog;

    /**
     * Tells the photo dialog's dismiss listener whether to answer the chooser with null. The
     * camera and album buttons clear it before dismissing, so the pending callback survives until
     * onActivityResult answers it with the picked file.
     */
    private boolean shouldResetFileCallback = true;
    /**
     * Once set by the comment button, onProgressChanged stops updating the progress bar, the
     * bottom bar and the refresh header for the rest of this activity's life.
     */
    private boolean isProgressHidden = false;
    /**
     * Chooses how a successful like is reported. When true, the JS callback from PingThreadEvent
     * is applied. When false, the page's client_ping_thread function is called with the user's id,
     * name and avatar.
     */
    private boolean isLikeFromJs = false;

    /**
     * Runs before the content view exists. It sets a translucent pixel format and removes the
     * title bar, and on API 11 and above it turns on hardware acceleration for the window that
     * hosts the WebView.
     */
    @Override
    protected void setupBeforeCreate() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * Resolves tid from either a deep link or the intent extras. Only when tid is non-empty does
     * it build pageKey and call initToolbarAndHeader then initWebView, in that order, because the
     * second uses the webView the first assigns. With an empty tid a toast is shown, and nothing
     * is loaded or registered on the bus.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_post);
        ButterKnife.bind(this);
        //初始化dialog
        rewardDialog = new RewardDialog();
        longPressDialog = new LongClickDialog(context);

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri mUri = getIntent().getData();
            //解析tid
            if (null != mUri) {

                try {
                    // For a deep link, tid comes from the "tid" query parameter, with "" when it
                    // is absent. Leaving is sent to the main screen only when this activity is the
                    // root of its task, so the user does not exit the app.
                    if (isTaskRoot()) {
                        isTaskRootOrGoMain = true;
                    } else {
                        isTaskRootOrGoMain = false;
                    }
                    tid = TextUtils.isEmpty(mUri.getQueryParameter("tid")) ? "" : mUri.getQueryParameter("tid");
                } catch (Exception e) {
                    e.printStackTrace();
                    tid = "";
                }
            }
        } else {
            try {
                // A missing extras bundle throws here. The catch leaves tid null and the other
                // fields at their defaults. reply_id, target_page, point and toComment preselect
                // the reply, the page, the filter and the jump to the reply section.
                tid = getIntent().getExtras().getString("tid", "") + "";
                replyId = getIntent().getExtras().getString("reply_id", "0") + "";
                currentPage = getIntent().getExtras().getInt("target_page", 1);
                pointFilter = getIntent().getExtras().getInt("point", 0);
                toCommentFlag = getIntent().getExtras().getBoolean("toComment", false);

                LogUtil.debug("reply_id", replyId + "");

                if (StringUtils.isEmpty(replyId) || replyId.equals("0")) {
                    hasReplyTarget = false;
                } else {
                    //有replyid
                    hasReplyTarget = true;
                }
                LogUtil.debug("reply_id", "reply_id==>" + replyId + "");

                isTaskRootOrGoMain = getIntent().getBooleanExtra("isGoToMain", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isTaskRootOrGoMain) {

        }
        if (StringUtils.isEmpty(tid)) {
            Toast.makeText(context, "tid不能为空或者null", Toast.LENGTH_SHORT).show();
        } else {
            // pageKey must be set before initWebView tags the WebView with it, because the page's
            // bridge events carry that tag back.
            pageKey = System.currentTimeMillis() + tid;

            initToolbarAndHeader();
            initWebView();
        }
    }

    /**
     * Created lazily the first time the page opens a file chooser. The camera button starts
     * RecordVideoActivity with request code 3, and the album button starts PhotoActivity with
     * request code 2 for a single photo. onActivityResult turns either result into the chooser's
     * answer.
     */
    private void initPhotoDialog() {
        photoDialog = new PhotoDialog(context);
        // 设置监听事件
        photoDialog.setListener(new PhotoDialog.PhotoActionListener() {

            @Override
            public void onCameraClick(View v) {
                // Cleared before dismiss() so the dismiss listener does not answer the chooser
                // with null while the camera screen is still open.
                shouldResetFileCallback = false;
                Intent intent = new Intent(PostActivity.this, RecordVideoActivity.class);
                intent.putExtra("is_record_video", false);
                intent.putExtra("type_webview", 1);
                PostActivity.this.startActivityForResult(intent, 3);
                photoDialog.dismiss();
            }

            @Override
            public void onAlbumClick(View v) {
                shouldResetFileCallback = false;
                Intent intent = new Intent(PostActivity.this, PhotoActivity.class);
                intent.putExtra("show_take_photo", false);
                intent.putExtra("PHOTO_NUM", 1);
                PostActivity.this.startActivityForResult(intent, 2);
                photoDialog.dismiss();
            }

            @Override
            public void onCancelClick(View v) {
                // Cancel answers the chooser itself with null and clears it, so the dismiss
                // listener that follows finds nothing to do.
                shouldResetFileCallback = false;
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
                photoDialog.dismiss();
            }
        });
        // Covers dismissal by back key or outside touch. The chooser is answered with null only
        // when no button cleared shouldResetFileCallback first, so a page waiting on a file is
        // never left hanging.
        photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("setOnDismissListener", "isNeedToSetNull:" + shouldResetFileCallback);
                if (fileChooserCallback != null && shouldResetFileCallback) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
            }
        });

    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        //webView 须绑定这个key，发送事件中以便接收
        webView.setTag(pageKey);
        //设置cookie
        CookieUtil.syncBBSCookie(PostActivity.this, "." + ResourceUtil.getString(R.string.site_domain), webView);
        // The user agent keeps the system value and appends ";" and AppConfig.userAgent. The
        // server and page can then recognise this client while still seeing the normal browser
        // string.
        WebSettings webSettings = webView.getSettings();
        //设置最初的ua
        LogUtil.debug("initWebview", "系统UA==》" + webSettings.getUserAgentString());
        LogUtil.debug("initWebview", "设置的UA==》" + AppConfig.userAgent);
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + ";" + AppConfig.userAgent);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultFontSize(16);                // 设置缺省的字符大小
        webSettings.setAllowFileAccess(true);            // 设置可以访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);                // 设置内建的变焦机制
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);        // Load page in overview mode
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);            // 设置可以使用localStorage
        webSettings.setGeolocationEnabled(true);        // 设置可以使用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Every load goes to the network even though app cache, database and DOM storage are
        // enabled, so reloads always show fresh thread content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        new Bundle();

        // The drawing cache provides the bitmap that showShareDialog and the IntParams share
        // handler attach to the shared item.
        webView.getView().setDrawingCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // Every path returns true, so the WebView never handles navigation itself. tel: links
            // open the dialer. URLs beginning with the app_name_pinyin string are sent out as a
            // VIEW intent. Everything else is loaded into this same WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Uri uri = Uri.parse(url);
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(callIntent);

                } else if (url.startsWith(getString(R.string.app_name_pinyin))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }

                return true;

            }


            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
            }

            @Override
            public void onDetectedBlankScreen(String s, int i) {
                super.onDetectedBlankScreen(s, i);
            }

            // Cookies are synced for each resource URL before the default handling runs, so every
            // request carries the current login cookies. The WebResourceRequest overload below
            // does the same.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String s) {
                //同步cookie
                CookieUtil.syncBBSCookie(PostActivity.this, s + "", webView);
                return super.shouldInterceptRequest(view, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
                //同步cookie
                CookieUtil.syncBBSCookie(PostActivity.this, webResourceRequest.getUrl().toString() + "", webView);
                return super.shouldInterceptRequest(view, webResourceRequest);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书无效时不继续加载
                sslErrorHandler.cancel();
            }

            // Sharing is disabled while a page loads and enabled again in onPageFinished, because
            // share data only arrives after the page reports it.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //加载开始时不允许分享
                try {
                    isPageLoaded = false;
                    if (null != icon_share) {
                        icon_share.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // 延迟获取分享信息
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // tell_client_params makes the page report its thread parameters,
                            // which arrive as ClientParamsEvent. The typeof guard makes this a
                            // no-op on pages that lack the function. The 300 ms delay gives the
                            // page time to finish its own script setup.
                            view.loadUrl("javascript:if(typeof(tell_client_params) != \"undefined\"){tell_client_params();}");
                        }
                    }, 300L);

                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl("javascript:if(typeof(QFH5ready) != \"undefined\"){QFH5ready();}");
                        }
                    }, 300L);
                    rotate_header_web_view_frame.refreshComplete();
                    isPageLoaded = true;
                    //允许分享
                    icon_share.setEnabled(true);

                    // Scrolling by a very large amount lands on the bottom of the content. It
                    // happens only once, for activities opened at a specific reply.
                    if (hasReplyTarget) {
                        try {
                            //滑动到底部
                            view.getView().scrollBy(0, 1000000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hasReplyTarget = false;
                    }
                    if (toCommentFlag) {
                        toCommentFlag = false;
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:if(typeof(client_view_reply) != \"undefined\"){client_view_reply();}");
                            }
                        }, 300L);
                    }

                    //计算需要恢复的高度
                    int scrollY = getSavedScrollY();
                    // The saved offset is read from DraftService by tid, or 0 when none exists. It
                    // is applied as a relative scroll, and only on the first finished load.
                    LogUtil.log("webview scrollY:" + scrollY);

                    //恢复浏览器高度
                    if (needRestoreScroll) {
                        view.getView().scrollBy(0, scrollY);
                        needRestoreScroll = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The chrome client exposes the two JS scope classes to page scripts under the names
        // "QFWap" and "QFH5". Those bridges are what post the bus events the onEvent handlers
        // receive.
        webView.setWebChromeClient(new PostChromeClient("QFWap", QfWapJsScope.class,
                "QFH5", QfWapH5JsScope.class));

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only the two image hit types open the image menu, with getExtra() supplying the
                // image URL. Returning false leaves the WebView free to run its own long-press
                // handling.
                WebView.HitTestResult result = webView.getHitTestResult();
                LogUtil.log("长按事件触发,type=====>" + result.getType() + "extra=====>" + result.getExtra());

                //判断触摸类型为图片
                if (result.getType() == 5
                        || result.getType() == 8) {
                    longPressDialog.showImageMenu(result.getExtra());//获取地址
                }
                return false;
            }
        });

        // Starts the first load. Every later reload also goes through loadBaseSetting, so the
        // tokens are checked before each page request.
        loadBaseSetting();

    }

    /**
     * 更新一下setting，拿一下token
     */
    private void loadBaseSetting() {

        // Fetches base settings only when the third-app token, the wap token or the allowed-domain
        // list is missing; otherwise it goes straight to loadPostData. On ret 0 the three values
        // are stored and the thread loads. A non-zero ret or a network error shows the failed
        // view, whose click retries this method.
        if (TextUtils.isEmpty(MyApplication.getThird_app_token())
                || TextUtils.isEmpty(MyApplication.getWap_token())
                || MyApplication.getAllowdomainsIsEmpty()) {
            if (baseSettingRequest == null) {
                baseSettingRequest = new FeedApi<>();
            }
            baseSettingRequest.loadBaseSetting(new DefaultResultCallback<BaseSettingEntity>() {
                @Override
                public void onResponse(BaseSettingEntity response) {
                    handleBaseSetting(response);
                }

                @Override
                public void onError(Request t, Exception e) {
                    super.onError(t, e);
                    if (null != loadingView) {
                        loadingView.dismissLoadingView();
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadBaseSetting();
                            }
                        });
                    }
                }

                // Exceptions here, such as a missing data object, are caught and logged, and the
                // thread is not loaded.
                public void handleBaseSetting(BaseSettingEntity response) {
                    super.onResponse(response);
                    if (response.getRet() == 0) {
                        try {
                            MyApplication.setThird_app_token(response.getData().getThird_app_token() + "");
                            MyApplication.setWap_token(response.getData().getWap_token() + "");
                            MyApplication.setAllowdomains(response.getData().getAllowdomain());
                            loadPostData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (null != loadingView) {
                            loadingView.dismissLoadingView();
                            loadingView.showFailed();
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadBaseSetting();
                                }
                            });
                        }
                    }


                }

            });
        } else {
            loadPostData();
        }

    }

    /**
     * 获取主贴详情
     */
    private void loadPostData() {
        try {

            // Logged-out users send an empty login token. The server still returns the thread,
            // just without user-specific state.
            String uToken = "";
            if (MyApplication.getInstance().isLogin()) {
                uToken = MyApplication.getInstance().getUserDataEntity().getLogin_token();
            }

            if (postStringRequest == null) {
                postStringRequest = new ThreadApi2<>();
            }
            //一次loading
            if (isFirstLoad) {
                if (null != loadingView) {
                    loadingView.showLoading(true);
                }
                isFirstLoad = false;
            }
            //是否是管理员
            int isAdmin = MyApplication.getInstance().getIsAdmin() ? 1 : 0;
            // Arguments are positional. The screen width is converted to dp, the admin flag is
            // sent as 1 or 0, and the paging and filter fields travel as strings, so the server
            // renders exactly the page and ordering the native state describes.
            postStringRequest.fetchThreadPage(tid + "", MyApplication.getInstance().getUid() + "", uToken,
                    MyApplication.getDeviceId_2(), "2", ResourceUtil.px2dp(context, AppConfig.screenWidth) + "", AppConfig.userAgent,
                    MyApplication.getNetworkType() + "", "230", AppConfig.themeName, orderType + "",
                    sortType + "", filterType + "", replyId + "", currentPage + "", pointFilter + "",
                    isAdmin + "", new DefaultResultCallback<PostStringEntity>() {
                        @Override
                        public void onResponse(PostStringEntity response) {
                            onPostLoaded(response);
                        }

                        public void onPostLoaded(PostStringEntity response) {
                            if (null != loadingView) {
                                loadingView.dismissLoadingView();
                            }
                            if (response.getRet() == 0) {
                                // On ret 0 with non-empty HTML, the markup is loaded with
                                // apiBaseUrl as base, so relative links and resources resolve
                                // against the API host. Empty HTML leaves the previous page in
                                // place.
                                if (!TextUtils.isEmpty(response.getData().getData())) {
                                    webView.loadDataWithBaseURL(ApiUrls.apiBaseUrl + "",
                                            response.getData().getData() + "", "text/html", "utf-8", null);
                                }
                                LogUtil.debug("onResponse", response.getData().getData() + "");
                            }
                        }

                        // A failed page request retries loadPostData directly from the failed
                        // view, not loadBaseSetting, because the tokens are already in place by
                        // then.
                        @Override
                        public void onError(Request t, Exception e) {
                            super.onError(t, e);
                            if (null != loadingView) {
                                loadingView.dismissLoadingView();
                                loadingView.showFailed();
                                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadPostData();
                                    }
                                });
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化actionbar, webview
     */
    private void initToolbarAndHeader() {

        // The swipe-back helper is a BaseActivity method. The views used by every later
        // initialiser are looked up right after.
        setSlidrCanBack();

        webView = (WebView) findViewById(R.id.webview);
        likeImage = (ImageView) findViewById(R.id.imv_like);
        setSupportActionBar(toolbar);

        pageSelectDialog = new ForumPageSelectPopup(context);
        pageJumpDialog = new ForumJumpPageDialog(context);

        rel_root.setFitsSystemWindows(true);
        toolbar.setContentInsetsAbsolute(0, 0);

        //下拉刷新
        StoreHouseHeader storeHouseHeader = new StoreHouseHeader(this);
        // 20 dp of padding above and below the animated header text gives the pull gesture room
        // before a refresh triggers.
        storeHouseHeader.setPadding(0, ResourceUtil.dp2px(this, 20.0F), 0, ResourceUtil.dp2px(this, 20.0F));
        storeHouseHeader.initWithString(ResourceUtil.getString(R.string.post_string));
        rotate_header_web_view_frame.setDurationToCloseHeader(500);
        rotate_header_web_view_frame.setHeaderView(storeHouseHeader);
        rotate_header_web_view_frame.addPtrUIHandler(storeHouseHeader);
        rotate_header_web_view_frame.setLastUpdateTimeRelateObject(this);
        rotate_header_web_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the WebView is at most 1 px from its top, so
                // downward scrolling inside the page is not taken as a refresh.
                return webView.getView().getScrollY() <= 1;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Steps run in order: show the bottom bar again (JsEmptyParams may have hidden
                // it), save the current offset, return to the first page with default ordering,
                // then reload.
                ll_bottom.setVisibility(View.VISIBLE);
                saveScrollState();
                resetPageState();
                loadBaseSetting();
            }
        });

        //页数选择器
        tvPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup receives totalPages and currentPage so it can list pages 1 to total
                // and mark the current one.
                pageSelectDialog.showAtView(totalPages, currentPage, toolbar);
            }
        });
        pageSelectDialog.setListener(new ForumPageSelectPopup.ForumPageSelectListener() {
            @Override
            public void onDismiss() {
                cover.startAnimation(pageSelectDialog.fadeOut(context));
                cover.setVisibility(View.GONE);
                // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to
                // its minimum size first; without them the arrow would not show.
                Drawable drawableDown = ContextCompat.getDrawable(context, R.mipmap.ic_forum_drop_down);
                drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
                tvPage.setCompoundDrawables(null, null, drawableDown, null);
            }

            @Override
            public void onShow() {
                cover.setVisibility(View.VISIBLE);
                cover.startAnimation(pageSelectDialog.fadeIn(context));
                Drawable drawableUp = ContextCompat.getDrawable(context, R.mipmap.ic_forum_drop_up);
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                tvPage.setCompoundDrawables(null, null, drawableUp, null);
            }

            @Override
            public void onPageSelected(int selectedPage) {
                //切换页数后重新加载数据
                currentPage = selectedPage;
                replyId = "0";//重置replyId,从楼首开始
                loadBaseSetting();
            }
        });
        //收藏
        rlCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request asks for the opposite of the current collectStatus. tid must parse
                // as an int here. The progress dialog is created later in this method but exists
                // before any click can happen.
                if (collectStatus == 1) {
                    progressDialog.setMessage("正在取消收藏...");
                    requestCollect(Integer.parseInt(tid), 0);
                } else {
                    progressDialog.setMessage("正在收藏...");
                    requestCollect(Integer.parseInt(tid), 1);
                }
            }
        });

        // The bus registration just below is what delivers every onEvent method in this class.
        // onDestroy unregisters it, and it is skipped entirely when tid was empty.
        pagerAdapter = new ForumPagerAdapter(getSupportFragmentManager());

        //注册事件总线
        MyApplication.getBus().register(this);
        //网络请求对话框
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

        initPostButtons();
        initBottomListeners();
    }

    /**
     * Waits until ClientParamsEvent has set fid. The first call builds the share entity from the
     * current share fields, collect state, author and a page snapshot, then creates the dialog.
     * Later calls show the same dialog, so its entity keeps those first values except collect
     * state, which later updates push.
     */
    public void showShareDialog() {
        if (fid == 0) {
            Toast.makeText(context, "加载中，请稍后操作...", Toast.LENGTH_SHORT).show();
        } else {
            if (shareEntity == null) {
                shareEntity = new ForumShareEntity(tid, threadTitle + "", shareLink + "", shareContent + "", shareImageUrl + "", 0);
                LogUtil.debug("PostActivity", shareEntity + "");
                shareEntity.setBitmap(webView.getDrawingCache());
                shareEntity.setIsCollect(collectStatus);
                shareEntity.setAuthorId(authorId);
                shareDialog = new ForumShareDialog(context, shareEntity);
                shareDialog.setListener(new ForumShareDialog.ShareActionListener() {
                    @Override
                    public void onRefresh() {
                        resetPageState();
                        saveScrollState();
                        loadBaseSetting();
                    }

                    // Each filter or order change goes back to page 1 and reloads with the new
                    // values. Choosing filter 1 also forces sortType back to 2.
                    @Override
                    public void onAuthorFilterChanged(int type) {
                        orderType = type;
                        currentPage = 1;
                        loadBaseSetting();
                    }

                    @Override
                    public void onOrderChanged(int type) {
                        filterType = type;
                        if (filterType == 1) {
                            sortType = 2;
                        }
                        currentPage = 1;
                        loadBaseSetting();
                    }

                    @Override
                    public void onJumpToPage() {
                        pageJumpDialog.getEditPage().setText(null);
                        // The jump dialog opens with an empty input, a "current/total" page line
                        // and the soft keyboard shown, for example page 2 of 5.
                        String pageStr = "当前" + currentPage + "/" + totalPages + "页";
                        pageJumpDialog.getCurrentPageText().setText(pageStr);
                        pageJumpDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        pageJumpDialog.show();
                    }

                    // Keeps the bottom-bar collect icon and the share entity in step when collect
                    // is toggled from inside the share dialog.
                    @Override
                    public void onCollectChanged(int isCollect) {
                        //根据收藏状态改变收藏按钮
                        collectStatus = isCollect;
                        if (null != shareEntity) {
                            shareEntity.setIsCollect(isCollect);
                        }
                        if (collectStatus == 1) {
                            imvCollect.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_forum_collection_selected),
                                    ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                        } else {
                            imvCollect.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_forum_collection_unselected),
                                    ContextCompat.getColor(context, R.color.color_666666)));
                        }
                    }
                });
                shareDialog.show();
            } else {
                shareDialog.show();
            }

        }

    }

    /**
     * 设置点击事件
     */
    private void initPostButtons() {
        // A four-column grid manager and the album adapter are created here. onActivityResult
        // fills the adapter from the shared selected images, and a successful reply clears it.
        staggeredLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        postAlbumAdapter = new PostAlbumAdapter(this);
        post_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        post_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a first-floor view the page itself scrolls to the replies, and the progress
                // bar is hidden for the rest of the session. When a specific reply is targeted, a
                // new PostActivity for the same thread opens from the first floor and jumps to
                // replies once loaded.
                if (TextUtils.isEmpty(replyId) || replyId.equals("0")) {
                    if (null != webView) {
                        toCommentFlag = true;
                        isProgressHidden = true;
                        webView.loadUrl("javascript:client_view_reply();");
                    }
                } else {
                    if (null != webView) {
                        Intent intent = new Intent(PostActivity.this, PostActivity.class);
                        intent.putExtra("tid", tid + "");
                        intent.putExtra("toComment", true);
                        startActivity(intent);
                    }

                }
            }
        });

    }

    /**
     * 底部点击事件
     */
    private void initBottomListeners() {
        //帖子回复
        imgWriteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced to one second. The user must be logged in, the thread parameters must
                // have arrived and permission 3 must pass before the publish screen opens,
                // replying to the thread author as "楼主" with p_id "0".
                if (isFastDoubleClick()) {
                    return;
                }

                // 登录检查
                if (MyApplication.getInstance().isLogin()) {
                    if (fid == 0) {
                        Toast.makeText(context, "加载中，请稍后操作...", Toast.LENGTH_SHORT).show();
                    } else {
                        // Marks the next reply success as a top-level reply, so the page is told
                        // pid "0".
                        isCommentPending = false;

                        // 权限检查
                        if (ResourceUtil.hasPermission(context, 3)) {
                            Intent intent = new Intent(PostActivity.this, PostPublicActivity.class);
                            intent.putExtra("t_id", tid);
                            intent.putExtra("p_id", "0");
                            intent.putExtra("fid", fid + "");
                            intent.putExtra("replyId", Integer.toString(authorId));
                            intent.putExtra("r_Id", Integer.toString(authorId));
                            intent.putExtra("r_Name", "楼主");
                            intent.putExtra("threadtitle", threadTitle + "");
                            startActivity(intent);
                        }

                    }

                } else {
                    // 需要登录
                    startActivity(new Intent(PostActivity.this, LoginActivity.class));
                }

            }
        });
        rl_forum_detail_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button tap reports the like back to the page through client_ping_thread, not
                // through a JS callback.
                isLikeFromJs = false;
                if (MyApplication.getInstance().isLogin()) {
                    //是否登录
                    if (fid == 0) {
                        Toast.makeText(context, "加载中，请稍后操作...", Toast.LENGTH_SHORT).show();
                    } else {
                        // 点赞
                        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                                R.animator.btn_like_click);
                        animatorSet.setTarget(likeImage);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                rl_forum_detail_like.setEnabled(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                try {
                                    rl_forum_detail_like.setEnabled(true);
                                    likeImage.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_forum_like_selected),
                                            ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                                    pingForum(null);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        animatorSet.start();

                    }


                } else {
                    //转到登录界面
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        pageJumpDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String page = pageJumpDialog.getEditPage().getText().toString();
                if (StringUtils.isEmpty(page.trim())) {
                    Toast.makeText(PostActivity.this, "请输入需要跳转的页数", Toast.LENGTH_SHORT).show();
                } else {
                    // Non-numeric input leaves pageNum at 0, which fails the range check. With
                    // totalPages 3, "4" and "x" are rejected while "2" reloads page 2.
                    int pageNum = 0;
                    try {
                        pageNum = Integer.valueOf(page);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (!(pageNum < 1 || pageNum > totalPages)) {
                        currentPage = pageNum;
                        hideSoftInput();
                        pageJumpDialog.dismiss();
                        loadBaseSetting();
                    } else {
                        Toast.makeText(PostActivity.this, "请输入正确的页数", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        pageJumpDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                pageJumpDialog.dismiss();
            }
        });
    }

    /**
     * js获取回复数、点赞数，可能会在webviewclient回调前传过来，
     * view添加layout监听，完成后重新修改位置
     */
    private void initReplyAndZanLayout() {

        //回复数的位置
        tv_reply_num.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Each listener removes itself after the first layout pass, so it
                        // positions the badge once per call. Callers run this again whenever a
                        // count's text and width change.
                        tv_reply_num.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        // The badge straddles the icon's right edge: x is the icon's right minus
                        // width / 2.2. For a right edge of 100 and width 22 that gives 90, and the
                        // badge is lifted by a quarter of its height.
                        tv_reply_num.setX(imvComment.getRight() - tv_reply_num.getWidth() / 2.2f);
                        tv_reply_num.setTranslationY(-tv_reply_num.getHeight() / 4);

                    }
                });

        //赞数的位置
        post_zan_num.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        post_zan_num.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        post_zan_num.setX(imvLike.getRight() - post_zan_num.getWidth() / 2.2f);
                        LogUtil.log("post_zan_num_x===>" + post_zan_num.getX()
                                + "post_zan_num_trans===>" + post_zan_num.getTranslationX()
                                + "width===>" + post_zan_num.getWidth());

                        // The like badge copies the reply badge's y so both counts sit on one
                        // line.
                        post_zan_num.setY(tv_reply_num.getY());
                    }
                });
    }

    /**
     * 重置成楼首
     */
    private void resetPageState() {
        // Returns to page 1 with order 0, sort 2 and filter 0. totalPages goes back to 1 until the
        // page reports new parameters, and the share dialog is told the reset ordering.
        currentPage = 1;
        orderType = 0;
        sortType = 2;
        filterType = 0;
        currentPage = 1;
        totalPages = 1;

        if (shareDialog != null) {
            shareDialog.updateStatus(orderType, filterType);
        }
    }

    /**
     * Timestamp of the last isFastDoubleClick call; 0 makes the first call always pass.
     */
    long lastClickTime = 0;

    /**
     * Returns true when called within 1000 ms of the previous call, and records the time on every
     * call, rejected ones included. Calls at 5000, 5800 and 6900 give false, true and false,
     * because the third is measured from 5800.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;

        return timeD <= 1000L;
    }


    /**
     * 拍照或者相册获取到图片地址后回调
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The album refresh for codes 520 and 720 runs first. Without a pending file chooser the
        // method returns there. Otherwise the chooser is always answered and cleared, so the page
        // can open a new chooser later.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
                postAlbumAdapter.setPhotos(MyApplication.getmSeletedImg());
                break;
            case 720:
                postAlbumAdapter.setPhotos(MyApplication.getmSeletedImg());
                break;
            default:
                break;
        }
        if (fileChooserCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            // Camera (code 3) sends a file path in the "photo" extra, which becomes a MediaStore
            // content URI. Album (code 2) uses the first shared selected image converted by
            // BitmapSaver. Any other code or a non-OK result answers null.
            if (requestCode == 3) {
                String photoPath = null;
                if (intent != null) {
                    photoPath = intent.getStringExtra("photo");
                    if (!photoPath.equals("")) {
                        File file = new File(photoPath);
                        results = new Uri[]{getImageContentUri(context, file)};
                    }
                }

            } else if (requestCode == 2) {
                String imagePath = null;
                if (MyApplication.getmSeletedImg().size() > 0) {
                    imagePath = MyApplication.getmSeletedImg().get(0);
                    if (!imagePath.equals("")) {
                        imagePath = BitmapSaver.toUriString(imagePath);
                        results = new Uri[]{Uri.parse(imagePath)};
                    }
                }
            }

        }
        fileChooserCallback.onReceiveValue(results);
        fileChooserCallback = null;
    }

    public Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                return null;
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        // Hides the keyboard from the focused view's window. When nothing has focus, it falls back
        // to the jump dialog's input field, which is where the keyboard is shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                imm.hideSoftInputFromWindow(pageJumpDialog.getEditPage().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                // The toolbar finish button behaves exactly like onBackPressed.
                if (isTaskRootOrGoMain) {
                    Intent mainIntent = new Intent(this, MainTabActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The page's own "write reply" trigger uses the same checks and extras as the bottom button,
     * but without the double-click guard.
     */
    public void onEvent(JsNoopParams event) {
        if (!event.getTag().equals(pageKey)) {
            return;
        }

        // 登录检查
        if (MyApplication.getInstance().isLogin()) {
            isCommentPending = false;
            if (fid == 0) {
                Toast.makeText(context, "加载中，请稍后操作...", Toast.LENGTH_SHORT).show();
            } else {
                // 权限检查
                if (ResourceUtil.hasPermission(context, 3)) {
                    Intent intent = new Intent(this, PostPublicActivity.class);
                    intent.putExtra("t_id", tid);
                    intent.putExtra("p_id", "0");
                    intent.putExtra("fid", fid + "");
                    intent.putExtra("replyId", Integer.toString(authorId));
                    intent.putExtra("r_Id", Integer.toString(authorId));
                    intent.putExtra("r_Name", "楼主");
                    intent.putExtra("threadtitle", threadTitle + "");
                    startActivity(intent);
                }
            }

        } else {
            // 需要登录
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * The main sync point after each page load. Events for another pageKey or another tid are
     * ignored. The rest stores the forum, author, title, like, collect and share fields, records
     * view history, and rebuilds the reply badge, page count, like button and collect icon from
     * them.
     */
    public void onEvent(ClientParamsEvent event) {
        if (!event.getTag().equals(pageKey)) {
            return;
        }

        LogUtil.debug("onEvent", "收到了Client_get_paramsEvent");
        //回传的tid和当前tid不同时，不做刷新
        if (!tid.equals(event.getTid() + "")) {
            return;
        }
        tid = event.getTid() + "";
        fid = event.getFid();
        authorId = event.getAuthorId();
        threadTitle = event.getTitle();
        likeStatus = event.getIsLike();
        collectStatus = event.getIsCollect();
        shareLink = event.getShareLink();
        shareImageUrl = event.getShareImage();
        shareContent = event.getShareContent();
        replyCountText = event.getReplyNum() + "";

        saveViewHistory(event);
        // When a jump to the reply section was requested, that flag is consumed here and the reply
        // badge is left as it was.
        if (toCommentFlag) {
            toCommentFlag = false;
        } else {
            if (TextUtils.isEmpty(replyCountText) || replyCountText.equals("0")) {
                tv_reply_num.setVisibility(View.INVISIBLE);
            } else {
                tv_reply_num.setVisibility(View.VISIBLE);
                tv_reply_num.setText(replyCountText + "");
                initReplyAndZanLayout();
            }
        }

        // The page count comes from the reply count, 10 replies per page; JsPairParams can later
        // overwrite it with the page's own total.
        int replyNum = Integer.parseInt(replyCountText);
        totalPages = countPages(replyNum);

        LogUtil.debug("Client_get_paramsEvent", "totalPages==>" + totalPages);

        // A like status of 1 means this user already liked the thread, so the button is disabled
        // and tinted. Only 0 re-enables it; any other value leaves the button as it was.
        if (likeStatus == 1) {
            //不允许点赞
            rl_forum_detail_like.setEnabled(false);
            likeImage.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_forum_like_selected),
                    ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
        } else if (likeStatus == 0) {
            //允许点赞
            rl_forum_detail_like.setEnabled(true);
            likeImage.setImageResource(R.mipmap.ic_forum_like_unselected);
        }

        showPageIndicator(totalPages, currentPage);
        rlCollect.setVisibility(View.VISIBLE);
        if (collectStatus == 1) {
            imvCollect.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_forum_collection_selected),
                    ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
        } else {
            imvCollect.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_forum_collection_unselected),
                    ContextCompat.getColor(context, R.color.color_666666)));
        }


    }

    /**
     * Ceiling division by 10 with a minimum of 1: 0 replies give 1 page, 25 give 2 + 1 = 3, and 30
     * give exactly 3.
     */
    private int countPages(int replyNum) {
        int total = 1;
        if (replyNum != 0) {
            //如果是10的倍数，那么page就为整除个数，如果不是倍数，page需多加1
            int usual = replyNum / 10;
            int left = replyNum % 10;
            left = left > 0 ? 1 : 0;
            total = usual + left;
        }

        return total;
    }

    private void showPageIndicator(int total, int current) {

        tvPage.setVisibility(View.VISIBLE);
        tvPage.setText(current + "/" + total);
        tvPage.setVisibility(View.VISIBLE);


    }

    /**
     * No pageKey check. Any IntValueHolder is passed to the stored page callback as {"id": value}
     * with code 1.
     */
    public void onEvent(IntValueHolder event) {
        if (null != jsCallback) {

            JSONObject ret = new JSONObject();
            ret.put("id", event.getValue());

            try {
                jsCallback.apply(1, ret);
            } catch (JsWapCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEvent(JsPairParams event) {
        try {
            if (!event.getTag().equals(pageKey)) {
                return;
            }

            // The page reports the page total in width and the like count in height. A like count
            // of 0 hides the like badge.
            totalPages = event.getWidth();
            LogUtil.log("Client_get_totalpageEvent========>totalPages:" + event.getWidth());
            if (event.getHeight() == 0) {
                post_zan_num.setVisibility(View.GONE);
            } else {
                post_zan_num.setVisibility(View.VISIBLE);
                post_zan_num.setText(event.getHeight() + "");
                initReplyAndZanLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void onEvent(TextParams event) {
        if (!event.getLabel().equals(pageKey)) {
        }
    }

    /**
     * 跳转到打赏
     */
    private void jumpToReward() {
        // The reward flow is started by the page script. TagModel events with this pageKey lead
        // here.
        webView.loadUrl("javascript:client_reward_jump()");
    }

    /**
     * 保存浏览历史
     */
    private void saveViewHistory(ClientParamsEvent event) {
        // Stored as type 1 with a like count of -1. The reply count must parse as an int, and
        // save() persists the entry.
        ViewHistoryItemEntity entity = new ViewHistoryItemEntity();
        entity.setUid(MyApplication.getInstance().getUid());
        entity.setSide_id(event.getTid());
        entity.setContent(event.getTitle());
        entity.setNum_replay(Integer.parseInt(event.getReplyNum()));
        entity.setType(1);
        entity.setNum_like(-1);
        entity.save();
    }

    /**
     * 网页触发的点赞
     */
    public void onEvent(PingThreadEvent event) {
        if (event.getTag().equals(pageKey)) {
            // A like started by the page is answered through its callback, so the flag is set
            // before the request.
            isLikeFromJs = true;
            pingForum(event.getCallback());
        }
    }

    public void onEvent(TagModel event) {
        if (event.getTag().equals(pageKey)) {
            jumpToReward();
        }
    }

    /**
     * 点赞帖子
     */
    private void pingForum(final JsCallback callback) {
        // Skipped while another like or follow is running. The button stays disabled from onBefore
        // until an error re-enables it; success keeps it disabled because a thread can be liked
        // once. The type value 3 is passed through as given.
        if (!isRequesting) {
            collectRequest.pingThread("" + authorId, "" + tid, threadTitle, 3, new DefaultResultCallback<SimpleReplyEntity>() {
                @Override
                public void onResponse(SimpleReplyEntity response) {
                    handlePingResult(response);
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    try {
                        isRequesting = true;
                        rl_forum_detail_like.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    try {
                        isRequesting = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Request t, Exception e) {
                    super.onError(t, e);
                    try {
                        if (rl_forum_detail_like != null) {
                            rl_forum_detail_like.setEnabled(true);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                public void handlePingResult(SimpleReplyEntity response) {
                    int likeNum = 0;
                    super.onResponse(response);
                    try {
                        if (response.getRet() == 0) {
                            rl_forum_detail_like.setEnabled(false);
                            String uid = "" + MyApplication.getInstance().getUid();
                            String userName = "" + MyApplication.getInstance().getUserName();
                            String faceUrl = "" + MyApplication.getInstance().getUserDataEntity().getFaceurl();
                            // The badge count is incremented locally, not re-read from the server.
                            // "7" becomes "8", and an empty badge becomes "1".
                            if (!StringUtils.isEmpty(post_zan_num.getText().toString())) {
                                likeNum = Integer.parseInt(post_zan_num.getText().toString());
                            }
                            likeNum++;
                            post_zan_num.setVisibility(View.VISIBLE);
                            post_zan_num.setText(String.valueOf(likeNum));
                            initReplyAndZanLayout();
                            if (isLikeFromJs) {
                                try {
                                    likeImage.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_forum_like_selected),
                                            ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                                    callback.apply(uid, userName, faceUrl);
                                } catch (JsCallback.JsCallbackException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The user id is inserted as a bare number, and the name and
                                // avatar URL inside double quotes.
                                webView.loadUrl("javascript:client_ping_thread(" + uid + ",\"" + userName + "\",\""
                                        + faceUrl + "\")");
                            }
                        } else {
                            // On a server refusal the icon returns to unliked, the server's
                            // message is shown and the button becomes usable again.
                            likeImage.setImageResource(R.mipmap.ic_forum_like_unselected);
                            String text = response.getText();
                            Toast.makeText(PostActivity.this, "" + text, Toast.LENGTH_SHORT).show();
                            rl_forum_detail_like.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.debug("requestPingForum", "点赞：" + e.toString());
                    }
                }
            });
        }
    }

    /**
     * 关注或取消关注楼主
     */
    public void onEvent(final JsRequestCallback event) {
        // A follow status of 1 from the page means the author is already followed, so the request
        // unfollows (0); anything else follows (1). The request shares the isRequesting guard with
        // liking, and on success the page callback receives the type that was applied.
        int followType = 1;
        if (event.getTag().equals(pageKey)) {
            if (event.getFollowStatus() == 1) {
                followType = 0;
            }
            if (!isRequesting) {
                final int type = followType;
                followRequest.followUser("" + authorId, followType, new DefaultResultCallback<SimpleReplyEntity>() {
                    @Override
                    public void onResponse(SimpleReplyEntity response) {
                        handleFollowResult(response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        try {
                            isRequesting = true;
                            if (type == 1) {
                                progressDialog.setMessage("正在关注用户...");
                            } else if (type == 0) {
                                progressDialog.setMessage("正在取消关注用户...");
                            }
                            progressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        try {
                            isRequesting = false;
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request t, Exception e) {
                        super.onError(t, e);
                    }

                    public void handleFollowResult(SimpleReplyEntity response) {
                        super.onResponse(response);
                        if (response.getRet() == 0) {
                            try {
                                event.getCallback().apply(type);
                            } catch (JsCallback.JsCallbackException e) {
                                e.printStackTrace();
                            }
                            if (type == 1) {
                                Toast.makeText(PostActivity.this, "关注用户成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PostActivity.this, "取消关注用户成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String text = response.getText();
                            Toast.makeText(PostActivity.this, "" + text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * 回帖成功后通知网页插入回复
     */
    public void onEvent(ForumReplySuccessEvent event) {
        try {
            // A floor reply (isCommentPending true) inserts under its pid; a top-level reply uses
            // "0".
            String pid = isCommentPending ? replyPid : "0";
            // Single quotes are escaped for the script string. Each [s:N] code that DisplayRules
            // knows becomes an inline 24x24 base64 PNG <img>. Line breaks are removed only when at
            // least one emoji is replaced, e.g. "hi [s:12]" becomes "hi <img ...>".
            commentContent = ("" + event.getContent()).replace("'", "\\'");
            Matcher matcher = Pattern.compile("\\[s:([0-9]+)\\]").matcher(commentContent);
            while (matcher.find()) {
                String emojiName = matcher.group();
                EmojiItem emoji = DisplayRules.getEmojiFromName(emojiName);
                if (emoji != null) {
                    int resId = emoji.getResId();
                    // 表情替换成base64图片
                    String imgTag = "<img src='data:image/png;base64,"
                            + Base64Util.encodeBitmap(BitmapFactory.decodeResource(getResources(), resId))
                            + "' width='24' height='24' />";
                    commentContent = commentContent.replace(emojiName, imgTag).replace("\n", "").replace("\r", "");
                }
            }
            String url = "javascript:client_comment_user(\"" + pid + "\",\""
                    + MyApplication.getInstance().getUserDataEntity().getFaceurl() + "\",\""
                    + MyApplication.getInstance().getUserName() + "\"," + commentContent + ")";
            LogUtil.debug("ForumReplySuccessEvent", "url: " + url);
            // The reply badge and page count are advanced locally: 30 replies become 31, so
            // totalPages goes from 3 to 4.
            int replyNum = Integer.parseInt(replyCountText) + 1;
            replyCountText = "" + replyNum;
            tv_reply_num.setText(String.valueOf(replyNum));
            tv_reply_num.setVisibility(View.VISIBLE);
            initReplyAndZanLayout();
            totalPages = countPages(replyNum);
            showPageIndicator(totalPages, currentPage);
            webView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtil.debug("onReceiveValue", "s==>" + value);
                }
            });
            // Only type 0 shows the success toast. The shared selected images and the album grid
            // are cleared afterwards, ready for the next reply.
            if (event.getType() == 0) {
                Toast.makeText(context, "回帖成功", Toast.LENGTH_LONG).show();
            }
            MyApplication.getmSeletedImg().clear();
            postAlbumAdapter.clearPhotos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 举报
     */
    public void onEvent(ClientReportEvent event) {
        if (event.getTag().equals(pageKey)) {
            if (!MyApplication.getInstance().isLogin()) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(this, ReportActivity.class);
                // The user, thread and reply ids must all parse as integers. The belong_type and
                // type values are passed through unchanged.
                intent.putExtra("user_id", Integer.valueOf(event.getUserId()));
                intent.putExtra("belong_type", 1);
                intent.putExtra("type", 2);
                intent.putExtra("belong_id", Integer.valueOf(tid));
                intent.putExtra("extend_id", Integer.valueOf(event.getReplyId()));
                startActivity(intent);
            }
        }
    }

    public void onEvent(PageChangedEvent event) {
        if (event.getTag().equals(pageKey)) {
            // The page reports the page it is showing. currentPage is updated from it only while
            // currentPage does not exceed totalPages, and the indicator text is refreshed either
            // way.
            if (currentPage <= totalPages) {
                currentPage = event.getPage();
            }
            tvPage.setText(currentPage + "/" + totalPages);
        }
    }

    /**
     * 回复楼层
     */
    public void onEvent(ReplyFloorEvent event) {
        // Replying to a floor requires loaded parameters and permission 3. After the publish
        // screen starts, the floor's pid is remembered so a later reply success is inserted under
        // it.
        if (event.getTag().equals(pageKey)) {
            if (fid == 0) {
                Toast.makeText(context, "加载中，请稍后操作...", Toast.LENGTH_SHORT).show();
            } else if (ResourceUtil.hasPermission(context, 3)) {
                Intent intent = new Intent(this, PostPublicActivity.class);
                intent.putExtra("t_id", tid);
                intent.putExtra("p_id", "" + event.getPid());
                intent.putExtra("fid", "" + fid);
                intent.putExtra("replyId", Integer.toString(authorId));
                intent.putExtra("r_Id", event.getReplyUid());
                intent.putExtra("r_Name", event.getReplyName());
                intent.putExtra("r_hint_Name", event.getHintName());
                intent.putExtra("threadtitle", threadTitle);
                startActivity(intent);
                isCommentPending = true;
                replyPid = event.getPid();
            }
        }
    }

    /**
     * 控制分享与收藏按钮的显示
     *
     * @param event
     */
    public void onEvent(IntPairParams event) {
        if (!event.getLabel().equals(pageKey)) {
            return;
        }
        // Only a second value of 2 is handled. A first value of 1 then hides share and collect;
        // any other value shows them.
        if (event.getSecond() == 2) {
            //隐藏
            if (event.getFirst() == 1) {
                icon_share.setVisibility(View.GONE);
                rlCollect.setVisibility(View.GONE);
                //显示
            } else {
                icon_share.setVisibility(View.VISIBLE);
                rlCollect.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 打赏排行榜
     *
     * @param event
     */
    public void onEvent(JsSelectParams event) {
        if (!event.getTag().equals(pageKey)) {
            return;
        }
        LogUtil.info("demo_user", "postActivity rewardlist");
        event.getIndex();
        event.getName();
        String rewardName = event.getLabel2();


        Intent intent = new Intent(this, RankListActivity.class);
        // An empty tid sends 0. The reward ranking screen receives type 1 and the page-supplied
        // header text.
        int id = !StringUtils.isEmpty(tid) ? Integer.valueOf(tid).intValue() : 0;
        //tid的传递
        intent.putExtra("tid", id);
        intent.putExtra("type", 1);
        intent.putExtra("type_header", rewardName);
        startActivity(intent);

    }

    /**
     * 刷新帖子
     *
     * @param noArgResult
     */
    public void onEvent(NoArgResult noArgResult) {
        // Comparing from pageKey keeps a null label from throwing. A match resets paging and
        // reloads the thread.
        String key = noArgResult.getLabel();
        if (pageKey.equals(key)) {
            resetPageState();
            loadBaseSetting();
        }
    }

    /**
     * 处理webview里面触发的分享按钮事件
     *
     * @param event
     */
    public void onEvent(IntParams event) {

        if (!event.getLabel().equals(pageKey)) {
            return;
        }

        LogUtil.debug("PostActivity", "QfH5_OpenShareEvent===>platform: " + event.getValue());
        // A fresh helper is built from the current share fields and a page snapshot on every
        // request. Platforms 1 to 5 share directly. Any other value reports an error with code "0"
        // through the page's share callback, when one is stored.
        ShareHelper shareHelper = new ShareHelper(context, "" + tid,
                "" + threadTitle, "" + shareLink, "" + shareContent, "" + shareImageUrl, 3);
        shareHelper.setBitmap(webView.getDrawingCache());
        switch (event.getValue()) {
            case 1:
                shareHelper.shareToPlatformOne();
                break;
            case 2:
                shareHelper.shareToPlatformTwo();
                break;
            case 3:
                shareHelper.shareToPlatformThree();
                break;
            case 4:
                shareHelper.shareToPlatformFour();
                break;
            case 5:
                shareHelper.shareToPlatformFive();
                break;
            default:
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("error", "" + "分享平台错误，platforum:" + event.getValue() + "不存在");
                    if (null != shareJsCallback) {
                        shareJsCallback.apply("0", ret);
                    }
                } catch (JsWapCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    public void onEvent(ShareInfoEvent event) {
        if (!event.getTag().equals(pageKey)) {
            return;
        }

        // The page can override the share title, link, image and text. threadTitle is overwritten
        // too, so later publish and history screens show this title. The callback and the
        // use-callback flag decide how results are reported.
        shareJsCallback = event.getCallback();
        threadTitle = event.getTitle() + "";
        shareLink = event.getLink() + "";
        shareImageUrl = event.getImage() + "";
        shareContent = event.getContent() + "";
        isShareFromH5 = event.isUseCallback();

        LogUtil.debug("PostActivity", "QfH5_SetShareInfoEvent===>" +
                "threadTitle: " + threadTitle +
                "; shareLink : " + shareLink +
                ": sahreimg: " + shareImageUrl +
                "; sharecontent: " + shareContent);
    }

    /**
     * 分享成功回调
     *
     * @param idParam
     */
    public void onEvent(IdHolder idParam) {
        // Nothing is reported until a ShareInfoEvent has stored a callback. Success goes to that
        // callback with code "1" when the page asked for it, and otherwise to the page's
        // QF.shareCallback function.
        if (null == shareJsCallback) {
            return;
        }

        try {
            LogUtil.debug("webviewActivity", "QfH5_ShareSuccessEvent===>type: " + idParam.getValue());
            JSONObject result = new JSONObject();
            result.put("type", idParam.getValue());
            if (isShareFromH5) {
                shareJsCallback.apply("1", result);
            } else {
                webView.loadUrl("javascript:QF.shareCallback(" + idParam.getValue() + ")");
            }
        } catch (JsWapCallback.JsCallbackException e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享失败回调
     *
     * @param textHolder
     */
    public void onEvent(TextHolder textHolder) {
        if (null == shareJsCallback) {
            return;
        }

        try {
            LogUtil.debug("webviewActivity", "QfH5_ShareFailedEvent===>failedReason: " + textHolder.getText());
            JSONObject result = new JSONObject();
            result.put("error", textHolder.getText() + "");
            // Failures are reported only through the page callback, with code "0" and the reason.
            // Without isShareFromH5 they are not passed on.
            if (isShareFromH5) {
                shareJsCallback.apply("0", result);
            }

        } catch (JsWapCallback.JsCallbackException e) {
            e.printStackTrace();
        }

    }

    public void onEvent(IndexParams event) {
        // Ignored until the share dialog exists. A value of 1 hides the dialog's share items, and
        // any other value restores them.
        if (!event.getLabel().equals(pageKey) || null == shareDialog) {
            return;
        }
        LogUtil.debug("webviewActivity", "QfH5_SetSharableEvent===>hide:" + event.getValue());
        if (event.getValue() == 1) {
            LogUtil.debug("webviewActivity", "QfH5_SetSharableEvent===>hide");
            shareDialog.hideShareItems();
        } else {
            LogUtil.debug("webviewActivity", "QfH5_SetSharableEvent===>show");
            shareDialog.restoreItems();
        }

    }

    public void onEvent(CounterParams event) {
        // Ignored until the share dialog exists. A value of 1 refreshes the share list, and any
        // other value refreshes the forum list.
        if (!event.getLabel().equals(pageKey) || null == shareDialog) {
            return;
        }
        LogUtil.debug("webviewActivity", "QfH5_SetOutOpenEvent===>hide:" + event.getValue());

        if (event.getValue() == 1) {
            LogUtil.debug("webviewActivity", "QfH5_SetOutOpenEvent===>hide");
            shareDialog.refreshShareList();
        } else {
            LogUtil.debug("webviewActivity", "QfH5_SetOutOpenEvent===>show");
            shareDialog.refreshForumList();
        }

    }

    public void onEvent(JsEmptyParams event) {
        if (!event.getTag().equals(pageKey)) {
            return;
        }
        // Hides share, collect and the whole bottom bar. A pull-to-refresh makes the bottom bar
        // visible again.
        icon_share.setVisibility(View.GONE);
        rlCollect.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
    }

    public void onEvent(JsIdParams event) {
        if (!event.getTag().equals(pageKey)) {
            return;
        }
        // Always finishes. An id of 1 also opens the main screen in a new task first.
        if (event.getId() == 1) {
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    public void onEvent(WapCallbackParams event) {
        // An event from any other page clears the stored callback, so jsCallback only ever holds
        // the one from the latest matching request.
        if (!event.getLabel().equals(pageKey)) {
            jsCallback = null;
            return;
        }

        jsCallback = event.getCallback();
    }

    /**
     * 打赏结果回调给js
     *
     * @param event
     */
    public void onEvent(PaiReplyDraft event) {
        if (null == jsCallback) {
            return;
        }

        // Only target type 1 is handled, and only while a page callback is stored.
        if (event.getTargetType() != 1) {
            return;
        }

        // Status 1 with type 4 reports a completed reward to the page with kind 1, the amount and
        // the reply text. Type 3 only stores the order id, amount and content until
        // PublishProgress confirms payment. Status 2 sends the error to the page with code 2.
        if (event.getStatus() == 1) {
            if (event.getType() == 4) {
                try {
                    String content = event.getReply().getContent();
                    if (StringUtils.isEmpty(content)) {
                        content = event.getReply().getContent();
                        if (StringUtils.isEmpty(content)) {
                            content = "";
                        }
                    }
                    String url = "javascript:client_reward_success("
                            + MyApplication.getInstance().getUid() + ","
                            + "\"" + MyApplication.getInstance().getUserName() + "\","
                            + "\"" + MyApplication.getInstance().getUserDataEntity().getFaceurl() + "\","
                            + 1 + ","
                            + event.getRewardAmount() + ","
                            + "\"" + content + "\")";
                    LogUtil.debug("rewardSuccess", "url===>" + url);
                    if (null != webView) {
                        webView.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (event.getType() == 3) {
                rewardId = event.getCashInfo();
                rewardAmount = event.getRewardAmount();
                rewardSign = event.getContent();
            }
        } else if (event.getStatus() == 2) {
            try {
                JSONObject ret = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", "" + event.getMessage());
                ret.put("data", jsonObject);
                jsCallback.apply(2, jsonObject);
            } catch (JsWapCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 打赏功能
     *
     * @param event
     */
    public void onEvent(ImageDrawParams event) {
        // Rewarding yourself is refused before the login check. Otherwise the reward screen
        // receives the recipient's details and steps, this thread's id as target, and fid as
        // source.
        if (event.getToUid() == MyApplication.getInstance().getUid()) {
            Toast.makeText(this, "不能给自己打赏哦", Toast.LENGTH_SHORT).show();
            return;
        }

        if (MyApplication.getInstance().isLogin()) {
            RewardDataEntity data = new RewardDataEntity();
            data.setFaceUrl(event.getFaceUrl());
            data.setDesc(event.getDesc());
            data.setToUid(event.getToUid());
            data.setTargetLink("");
            data.setUserName(event.getUserName());
            data.setTargetType(1);
            data.setTargetTid(Integer.parseInt(tid));
            data.setGoldStep(event.getGoldSteps());
            data.setCashStep(event.getCashSteps());
            data.setDefaultReply(event.getDefaultReply());
            data.setTargetSource(fid);
            data.setOpenGold(event.getOpenGold() == 1);
            data.setOpenCash(event.getOpenCash() == 1);

            Intent intent = new Intent(context, RewardActivity.class);
            intent.putExtra("data", data);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * 收藏贴子
     */
    private void requestCollect(int favoriteId, int isCollect) {
        // The progress dialog covers the request. On success collectStatus flips from its previous
        // value, and the share entity, the dialog and the bottom icon are updated to match. On
        // failure the server's text is shown.
        collectRequest.setThreadFavorite(favoriteId, isCollect, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleFavoriteResult(response);
            }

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
            public void onError(Request t, Exception e) {
                super.onError(t, e);
            }

            public void handleFavoriteResult(SimpleReplyEntity response) {
                super.onResponse(response);

                if (response.getRet() == 0) {
                    if (collectStatus == 0) {
                        //收藏
                        collectStatus = 1;
                        if (null != shareEntity) {
                            shareEntity.setIsCollect(1);
                        }
                        if (shareDialog != null) {
                            shareDialog.updateCollectState();
                        }
                        imvCollect.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_forum_collection_selected),
                                ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                        Toast.makeText(PostActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        //取消收藏
                        collectStatus = 0;
                        if (null != shareEntity) {
                            shareEntity.setIsCollect(0);
                        }
                        if (shareDialog != null) {
                            shareDialog.updateCollectState();
                        }
                        imvCollect.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_forum_collection_unselected),
                                ContextCompat.getColor(context, R.color.color_666666)));
                        Toast.makeText(PostActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(PostActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Undoes onPause and onStop: timers resume and JavaScript is re-enabled before the
        // activity returns.
        if (webView != null) {
            webView.resumeTimers();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        super.onResume();
    }

    /**
     * 停止时禁用JavaScript
     */
    @Override
    protected void onStop() {
        // JavaScript stays off while the activity is not visible and comes back in onResume.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (webView != null) {
            // WebView timers are paused while the activity is paused and resumed in onResume.
            webView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The scroll position is saved first while the WebView still exists. Then the shared
            // selected images are cleared and the bus registration removed, so no handler runs on
            // a destroyed activity, before the views are torn down. Any exception is swallowed so
            // super.onDestroy always runs.
            saveScrollState();
            MyApplication.removemSeletedImg();

            //注销事件总线
            MyApplication.getBus().unregister(this);

            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
            }
            if (webView != null) {
                webView.destroy();
            }
            if (webView != null) {
                rel_root.removeView(webView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 保存浏览位置
     */
    private void saveScrollState() {
        // One ForumViewStateEntity per thread id holds the WebView's scroll offset. It is created
        // with the extra value 1 when missing, and otherwise updated and saved.
        ForumViewStateEntity entity = DraftService.getViewState(Integer.parseInt(tid));

        //保存scrollY
        if (entity == null) {
            DraftService.saveViewState(Integer.parseInt(tid), webView.getWebScrollY(), 1);
        } else {
            entity.setScrollY(webView.getWebScrollY());
            entity.save();
        }
    }

    /**
     * 获取保存状态时的浏览位置
     *
     * @return
     */
    private int getSavedScrollY() {
        // Returns 0 when no state was saved for this thread.
        ForumViewStateEntity entity = DraftService.getViewState(Integer.parseInt(tid));
        return entity == null ? 0 : entity.getScrollY();
    }

    /**
     * 打赏成功后通知js
     *
     * @param event
     */
    public void onEvent(PublishProgress event) {
        // Result code 9000 with an order id equal to the stored rewardId completes the pending
        // payment. The page gets the current user, kind 2 and the amount and sign stored from the
        // earlier type-3 draft.
        if (event.getResultCode() == 9000
                && rewardId == event.getOrderId()) {
            int targetUid = MyApplication.getInstance().getUid();
            String targetName = MyApplication.getInstance().getUserName();
            String targetFaceUrl = MyApplication.getInstance().getUserDataEntity().getFaceurl();
            int rewardType = 2;
            String url = "javascript:client_reward_success("
                    + targetUid + ","
                    + "\"" + targetName + "\","
                    + "\"" + targetFaceUrl + "\","
                    + rewardType + ","
                    + rewardAmount + ","
                    + "\"" + rewardSign + "\")";
            if (null != webView) {
                webView.loadUrl(url);
            }
        }

    }

    public void onEvent(OffsetModel event) {
        if (!event.getTag().equals(pageKey)) {
            return;
        }
        // Records the ordering the page is currently showing without reloading, so the share
        // dialog's selectors match it.
        orderType = event.getOrderType();
        sortType = event.getSortType();
        filterType = event.getFilterType();
        if (shareDialog != null) {
            shareDialog.updateStatus(orderType, filterType);
        }

    }

    /**
     * 处理back事件
     */
    @Override
    public void onBackPressed() {
        //需要时返回主页面
        if (isTaskRootOrGoMain) {
            // Back never reaches the default handling: it either returns to the main screen in a
            // new task or simply finishes.
            Intent mainIntent = new Intent(this, MainTabActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Chrome client that adds fullscreen custom views, file choosing through the photo dialog, a
     * stepped progress bar and native alert dialogs on top of the injected JS bridges.
     */
    public class PostChromeClient extends InjectedWapChromeClient {
        View fullscreenView;
        View contentViewBackup;
        IX5WebChromeClient.CustomViewCallback customViewCallback;

        /**
         * window.open requests are routed back into this same WebView by passing it through the
         * transport message, so no second window is created.
         */
        @Override
        public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
            LogUtil.debug("onCreateWindow", "执行了onCreateWindow");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
            transport.setWebView(webView);
            message.sendToTarget();
            return super.onCreateWindow(webView, b, b1, message);
        }

        public PostChromeClient(String wapName, Class wapCls, String h5Name, Class h5Cls) {
            super(wapName, wapCls, h5Name, h5Cls);
        }


        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // Fullscreen content replaces the WebView inside its parent. The WebView and the
            // callback are kept so onHideCustomView can swap them back.
            FrameLayout contentView = (WebView) PostActivity.this.findViewById(R.id.webview);
            ViewGroup vg = (ViewGroup) contentView.getParent();
            vg.removeView(contentView);
            vg.addView(view);
            this.fullscreenView = view;
            this.contentViewBackup = contentView;
            this.customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Tells the WebView the fullscreen view has closed, then puts the saved WebView back
            // in place of that view.
            if (this.customViewCallback != null) {
                this.customViewCallback.onCustomViewHidden();
                this.customViewCallback = null;
            }
            if (this.fullscreenView != null) {
                ViewGroup vg = (ViewGroup) this.fullscreenView.getParent();
                vg.removeView(this.fullscreenView);
                vg.addView(this.contentViewBackup);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.i("ChromeClient", "openFileChooser enter");
            // Older-style chooser: starts a generic "any file" picker with request code 0, then
            // defers to the base class.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            PostActivity.this.startActivityForResult(Intent.createChooser(i, "choose files"), 0);
            super.openFileChooser(uploadMsg, acceptType, capture);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            try {
                if (!isProgressHidden) {
                    if (progressbar != null) {
                        // Progress is shown in three coarse steps: up to 80 shows 80, up to 90
                        // shows 90, anything higher shows 100 (35 shows 80). At 100 the bar hides,
                        // the bottom bar appears and the pull-to-refresh animation ends.
                        if (i <= 80) {
                            progressbar.setProgress(80);
                        } else if (i <= 90) {
                            progressbar.setProgress(90);
                        } else {
                            progressbar.setProgress(100);
                        }
                    }
                    if (i == 100) {
                        progressbar.setVisibility(View.GONE);
                        linBottom.setVisibility(View.VISIBLE);
                        rotate_header_web_view_frame.refreshComplete();
                    } else {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onProgressChanged(webView, i);

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtil.debug("onShowFileChooser==>", "执行了");
            // Only one chooser can be pending, so an older one is answered with null before the
            // new one is stored. The shared selected-image list is cleared so an album pick is
            // read fresh, and returning true tells the WebView the app will answer.
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
            }
            fileChooserCallback = filePathCallback;
            shouldResetFileCallback = true;
            if (photoDialog == null) {
                initPhotoDialog();
            }
            photoDialog.show();
            shouldResetFileCallback = true;
            MyApplication.getmSeletedImg().clear();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);

        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsBeforeUnload(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsConfirm(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
            LogUtil.debug("onJsAlert", "onJsAlert");
            // The alert cannot be cancelled, so the page's script waits until the button confirms
            // the result. Returning true tells the WebView the alert has been handled natively.
            AlertDialog.Builder builder = new AlertDialog.Builder(PostActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            //屏蔽掉返回键和点击弹窗外取消
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }


        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }
    }
}
