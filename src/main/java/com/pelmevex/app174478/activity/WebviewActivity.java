package com.pelmevex.app174478.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.RewardActivity;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.editor.ImageEditParams;
import com.pelmevex.app174478.editor.JsEditCallback;
import com.pelmevex.app174478.editor.PaiReplyDraft;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;
import com.pelmevex.app174478.entity.reward.RewardDataEntity;
import com.pelmevex.app174478.event.CallbackHolder;
import com.pelmevex.app174478.event.ShippingAddressModel;
import com.pelmevex.app174478.event.setting.PaiPublishEvent;
import com.pelmevex.app174478.js.CookieUtil;
import com.pelmevex.app174478.js.InjectedWapChromeClient;
import com.pelmevex.app174478.js.JsCallback;
import com.pelmevex.app174478.js.JsWapCallback;
import com.pelmevex.app174478.js.QfH5JsScope;
import com.pelmevex.app174478.jsbridge.CounterParams;
import com.pelmevex.app174478.jsbridge.FlagHolder;
import com.pelmevex.app174478.jsbridge.IndexParams;
import com.pelmevex.app174478.jsbridge.IntPairParams;
import com.pelmevex.app174478.jsbridge.IntParams;
import com.pelmevex.app174478.jsbridge.JsCallbackHolder;
import com.pelmevex.app174478.jsbridge.NoArgHolder;
import com.pelmevex.app174478.jsbridge.NoArgParams;
import com.pelmevex.app174478.jsbridge.NoArgResult;
import com.pelmevex.app174478.jsbridge.ShareInfoEvent;
import com.pelmevex.app174478.jsbridge.TextParams;
import com.pelmevex.app174478.jsbridge.params2.StringValueParams;
import com.pelmevex.app174478.publish.draft.PublishProgress;
import com.pelmevex.app174478.util.ShareHelper;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.dialog2.WebviewShareDialog;
import com.squareup.okhttp.Request;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/**
 * Shows one web page. The address comes in the "url" extra (directly or inside a Bundle); with
 * "isGoToMain" set, leaving the page opens the main screen (pages started from the splash screen).
 * The disclaimer ("webview_from_mianze_notice") and find-password ("type_find_password") pages
 * offer no share menu.
 * <p>
 * Pages on the cookie white list get the session cookies (CookieUtil) and the "QFH5" bridge
 * (QfH5JsScope through InjectedWapChromeClient). The bridge posts its events to the bus tagged
 * with this page's key (the WebView's tag); this screen acts on the ones carrying its key: title,
 * menu, share, refresh. A page callback handed over for another screen (bind phone, publish,
 * shipping address, pay, reward) is answered here when that screen reports back: code 1 with the
 * result, code 2 with an "error".
 */
public class WebviewActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.rel_root)
    LinearLayout rel_root;
    @BindView(R.id.icon_share)
    RelativeLayout icon_share;
    @BindView(R.id.imv_close)
    ImageButton imv_close;
    @BindView(R.id.rel_top_refresh)
    RelativeLayout rel_top_refresh;

    private WebView webView;
    private String url;
    private boolean isGoToMain = false;
    private boolean isPlainPage = false;
    /** Tag of this page's WebView; bridge events carry it. */
    private String pageKey;
    /** A title the page set through the bridge wins over the document title. */
    private boolean titleFromPage = false;

    private boolean menuHidden = false;
    private boolean sharable = true;
    private WebviewShareDialog shareDialog;
    private String shareTitle;
    private String shareImage;
    private String shareContent;
    private String shareLink;
    private JsWapCallback shareJsCallback;
    private boolean isShareFromH5 = false;

    /** The page callback waiting for another screen (bind phone, publish, address, pay, reward). */
    private JsCallback jsCallback;
    private FeedApi<BaseSettingEntity> baseSettingRequest;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        setSlidrCanBack();
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            isGoToMain = intent.getBooleanExtra("isGoToMain", false);
            isPlainPage = intent.getBooleanExtra("webview_from_mianze_notice", false)
                    || intent.getBooleanExtra("type_find_password", false);
        }
        if (url == null) {
            url = "";
        }
        pageKey = "WebviewActivity" + System.currentTimeMillis() + "_" + hashCode();
        MyApplication.getBus().register(this);

        // The web view is created here and placed below the title bar in rel_root.
        webView = new WebView(this);
        webView.setTag(pageKey);
        rel_root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + ";" + AppConfig.userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new PageChromeClient());

        shareDialog = new WebviewShareDialog(this);
        shareDialog.getRefreshLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                webView.reload();
            }
        });
        shareDialog.showCopyUrlItem();

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        rel_top_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        updateMenu();
        progressbar.setMax(100);
        if (TextUtils.isEmpty(url)) {
            progressbar.setVisibility(View.GONE);
        } else {
            progressbar.setVisibility(View.VISIBLE);
            loadBaseSetting();
        }
    }

    /**
     * The session tokens and the white list come with the base setting; they are fetched once
     * (and again after a page asked to refresh them), then the page loads with its cookies.
     */
    private void loadBaseSetting() {
        if (TextUtils.isEmpty(MyApplication.getThird_app_token())
                || TextUtils.isEmpty(MyApplication.getWap_token())
                || MyApplication.getAllowdomainsIsEmpty()) {
            if (baseSettingRequest == null) {
                baseSettingRequest = new FeedApi<>();
            }
            baseSettingRequest.loadBaseSetting(new DefaultResultCallback<BaseSettingEntity>() {
                @Override
                public void onResponse(BaseSettingEntity response) {
                    super.onResponse(response);
                    if (response.getRet() == 0 && response.getData() != null) {
                        MyApplication.setThird_app_token(response.getData().getThird_app_token() + "");
                        MyApplication.setWap_token(response.getData().getWap_token() + "");
                        MyApplication.setAllowdomains(response.getData().getAllowdomain());
                    }
                    loadPage();
                }

                @Override
                public void onError(Request request, Exception e) {
                    super.onError(request, e);
                    loadPage();
                }
            });
        } else {
            loadPage();
        }
    }

    private void loadPage() {
        if (webView == null) {
            return;
        }
        CookieUtil.syncBBSCookie(this, url, webView);
        webView.loadUrl(url);
    }

    /** The address the page shows now (it may have followed links), else the one it was opened with. */
    private String currentUrl() {
        String current = webView == null ? null : webView.getUrl();
        return StringUtils.isEmpty(current) ? url : current;
    }

    private void updateMenu() {
        icon_share.setVisibility(!isPlainPage && !menuHidden && sharable ? View.VISIBLE : View.GONE);
    }

    private void showShareDialog() {
        String link = StringUtils.isEmpty(shareLink) ? currentUrl() : shareLink;
        String title = StringUtils.isEmpty(shareTitle) ? tv_title.getText().toString() : shareTitle;
        shareDialog.showShare(link, "" + link, title, "", shareImage, "", 0, null);
    }

    /**
     * Back goes back in the page's history first, then leaves.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        leave();
    }

    private void leave() {
        if (isGoToMain) {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getBus().unregister(this);
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (webView != null) {
            rel_root.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private boolean isMine(String tag) {
        return pageKey.equals(tag);
    }

    /** Answers the waiting page callback once. */
    private void answer(int code, Object result) {
        JsCallback callback = jsCallback;
        jsCallback = null;
        if (callback == null) {
            return;
        }
        try {
            callback.apply(code, result);
        } catch (JsWapCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject error(String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("error", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * setTitle: the page's own title for the title bar.
     */
    public void onEvent(TextParams event) {
        if (!isMine(event.getLabel())) {
            return;
        }
        titleFromPage = true;
        tv_title.setText(event.getText());
    }

    /**
     * setMenu: first 1 hides the menu button at the top right, 0 shows it (second 1 = this screen's kind).
     */
    public void onEvent(IntPairParams event) {
        if (!isMine(event.getLabel()) || event.getSecond() != 1) {
            return;
        }
        menuHidden = event.getFirst() == 1;
        updateMenu();
    }

    /**
     * setSharable: 1 forbids sharing and copying the link, 0 allows them.
     */
    public void onEvent(IndexParams event) {
        if (!isMine(event.getLabel())) {
            return;
        }
        sharable = event.getValue() != 1;
        if (sharable) {
            shareDialog.showCopyUrlItem();
        } else {
            shareDialog.hideCopyUrlItem();
        }
        updateMenu();
    }

    /**
     * setOutOpen: 1 hides the item that takes the link out of the app (copy link), 0 shows it.
     */
    public void onEvent(CounterParams event) {
        if (!isMine(event.getLabel())) {
            return;
        }
        if (event.getValue() == 1) {
            shareDialog.hideCopyUrlItem();
        } else if (sharable) {
            shareDialog.showCopyUrlItem();
        }
    }

    /**
     * setShareInfo: what the share menu and openShare share; the result goes back through the
     * page's callback.
     */
    public void onEvent(ShareInfoEvent event) {
        if (!isMine(event.getTag())) {
            return;
        }
        shareTitle = event.getTitle();
        shareImage = event.getImage();
        shareContent = event.getContent();
        shareLink = event.getLink();
        shareJsCallback = event.getCallback();
        isShareFromH5 = event.isUseCallback();
    }

    /**
     * openShareDialog: the share menu.
     */
    public void onEvent(NoArgParams event) {
        if (!isMine(event.getLabel())) {
            return;
        }
        showShareDialog();
    }

    /**
     * openShare: share to one platform (1 WeChat, 2 WeChat moments, 3 QQ, 4 QZone, 5 Weibo).
     */
    public void onEvent(IntParams event) {
        if (!isMine(event.getLabel())) {
            return;
        }
        String link = StringUtils.isEmpty(shareLink) ? currentUrl() : shareLink;
        String title = StringUtils.isEmpty(shareTitle) ? tv_title.getText().toString() : shareTitle;
        ShareHelper shareHelper = new ShareHelper(this, "", "" + title, "" + link, "" + shareContent, "" + shareImage, 3);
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
                if (shareJsCallback != null && isShareFromH5) {
                    try {
                        shareJsCallback.apply(0, error("分享平台错误，platform:" + event.getValue() + "不存在"));
                    } catch (JsWapCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * refresh(1): the tokens were dropped; fetch them again and reload the page with new cookies.
     */
    public void onEvent(NoArgResult event) {
        if (!isMine(event.getLabel())) {
            return;
        }
        loadBaseSetting();
    }

    /**
     * A page callback for the screen the page opens next (bind phone, publish, address).
     */
    public void onEvent(JsCallbackHolder holder) {
        if (!isMine(holder.getName())) {
            return;
        }
        jsCallback = holder.getCallback();
    }

    /**
     * jumpPay, jumpPayQF, jumpPayOrder: the page's callback for the pay screen it opens.
     */
    public void onEvent(CallbackHolder holder) {
        if (!isMine(holder.getTag())) {
            return;
        }
        jsCallback = holder.getCallback();
    }

    /**
     * jumpReward: the page's callback for the reward sheet it opens.
     */
    public void onEvent(JsEditCallback holder) {
        if (isMine(holder.getTag())) {
            jsCallback = holder.getCallback();
        }
    }

    /**
     * jumpReward: the reward sheet, for the user and the content (a link) that the page names.
     */
    public void onEvent(ImageEditParams event) {
        if (!isMine(event.getTag())) {
            return;
        }
        RewardDataEntity data = new RewardDataEntity();
        data.setToUid(event.getToUid());
        data.setUserName(event.getUserName());
        data.setFaceUrl(event.getFaceUrl());
        data.setDesc(event.getDesc());
        data.setDefaultReply(event.getDescPlaceholder());
        data.setTargetType(RewardActivity.TYPE_LINK);
        data.setTargetTid(event.getTargetId());
        data.setTargetLink(event.getTargetLink());
        data.setTargetSource(event.getFid());
        data.setGoldStep(event.getGoldSteps());
        data.setCashStep(event.getCashSteps());
        data.setOpenGold(event.getOpenGold() == 1);
        data.setOpenCash(event.getOpenCash() == 1);
        startActivity(new Intent(this, RewardActivity.class).putExtra(RewardActivity.DATA, data));
    }

    /**
     * The reward sheet's result: a gold reward is done; a cash one is answered by the pay screen.
     */
    public void onEvent(PaiReplyDraft draft) {
        if (draft.getStatus() == 2) {
            answer(2, error("" + draft.getMessage()));
        } else if (draft.getType() == 4) {
            answer(1, new JSONObject());
        }
    }

    /**
     * The pay screen's result: 9000 paid, any other code not paid.
     */
    public void onEvent(PublishProgress progress) {
        if (progress.getResultCode() == 9000) {
            answer(1, new JSONObject());
        } else {
            answer(2, error("" + progress.getMessage()));
        }
    }

    /**
     * The bind-phone screen closed: enabled after a successful bind.
     */
    public void onEvent(FlagHolder flagHolder) {
        if (jsCallback == null) {
            return;
        }
        if (flagHolder.isEnabled()) {
            JSONObject object = new JSONObject();
            try {
                object.put("phone", "" + MyApplication.getInstance().getUserDataEntity().getPhone());
            } catch (Exception e) {
                e.printStackTrace();
            }
            answer(1, object);
        } else {
            answer(2, error("未绑定手机号"));
        }
    }

    /**
     * The publish screen closed without publishing.
     */
    public void onEvent(NoArgHolder holder) {
        answer(2, error("取消发布"));
    }

    /**
     * A Pai post was published.
     */
    public void onEvent(PaiPublishEvent event) {
        answer(1, new JSONObject());
    }

    /**
     * An address was chosen in the shipping address list.
     */
    public void onEvent(ShippingAddressModel model) {
        if (jsCallback == null || model.getAddress() == null) {
            return;
        }
        answer(1, model.getAddress());
    }

    /**
     * The scanner closed: the scanned text as "result", or null when it was left without one.
     */
    public void onEvent(StringValueParams event) {
        if (event.getValue() == null) {
            answer(2, error("取消扫描"));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("result", event.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        answer(1, object);
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            if (link == null) {
                return false;
            }
            // Web links stay in this page; tel: dials; other schemes (mailto:, app links) go to
            // the app that handles them.
            if (link.startsWith("http://") || link.startsWith("https://")) {
                CookieUtil.syncBBSCookie(WebviewActivity.this, link, view);
                view.loadUrl(link);
                return true;
            }
            try {
                if (link.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(link)));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            CookieUtil.syncBBSCookie(WebviewActivity.this, request.getUrl().toString() + "", view);
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // An invalid certificate stops the load.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String link, Bitmap favicon) {
            super.onPageStarted(view, link, favicon);
            titleFromPage = false;
        }

        @Override
        public void onPageFinished(WebView view, String link) {
            super.onPageFinished(view, link);
            progressbar.setVisibility(View.GONE);
            // The bridge is in place now; a page may define QFH5ready to use it at once.
            view.loadUrl("javascript:if(typeof(QFH5ready) != \"undefined\"){QFH5ready();}");
        }
    }

    private class PageChromeClient extends InjectedWapChromeClient {
        PageChromeClient() {
            super("QFH5", QfH5JsScope.class);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress >= 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!titleFromPage && !TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
        }
    }
}
