package com.pelmevex.app174478.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;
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
import com.pelmevex.app174478.jsbridge.LevelParams;
import com.pelmevex.app174478.jsbridge.NoArgHolder;
import com.pelmevex.app174478.jsbridge.NoArgParams;
import com.pelmevex.app174478.jsbridge.NoArgResult;
import com.pelmevex.app174478.jsbridge.ShareInfoEvent;
import com.pelmevex.app174478.jsbridge.TextParams;
import com.pelmevex.app174478.jsbridge.params2.StringValueParams;
import com.pelmevex.app174478.publish.draft.PublishProgress;
import com.pelmevex.app174478.util.ShareHelper;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.WebSwipeRereshLayout;
import com.pelmevex.app174478.wedgit.dialog2.WebviewShareDialog;
import com.squareup.okhttp.Request;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/**
 * A main tab that shows a web page (the forum or discover tab when its URL is configured). The page
 * loads in an X5 WebView under an optional title bar; pulling down reloads it. As in
 * WebviewActivity, pages on the cookie white list get the session cookies and the "QFH5" bridge;
 * this tab acts on the bridge events that carry its WebView's tag as that screen does (setTitle,
 * refresh, setRefresh, setMenu, setSharable, setOutOpen, setShareInfo, openShare, openShareDialog)
 * and answers a page callback handed over for another screen (bind phone, publish, shipping
 * address, scan, pay).
 */
public class WebFragment extends BaseFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";
    private static final String ARG_SHOW_TITLE_BAR = "show_title_bar";

    private String url;
    private String title;
    private boolean showTitleBar;
    private WebSwipeRereshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private WebView webView;
    private TextView titleText;
    /** Tag of this tab's WebView; bridge events carry it. */
    private String pageKey;
    /** The page callback waiting for another screen (bind phone, publish, address, scan, pay). */
    private JsCallback jsCallback;
    private FeedApi<BaseSettingEntity> baseSettingRequest;

    private View shareButton;
    private boolean menuHidden = false;
    private boolean sharable = true;
    private WebviewShareDialog shareDialog;
    private String shareTitle;
    private String shareImage;
    private String shareContent;
    private String shareLink;
    private JsWapCallback shareJsCallback;
    private boolean isShareFromH5 = false;

    /**
     * @param url          page shown in the tab
     * @param title        text of the title bar
     * @param showTitleBar whether the tab has its own title bar above the page
     */
    public static WebFragment newInstance(String url, String title, boolean showTitleBar) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_SHOW_TITLE_BAR, showTitleBar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void init() {
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(ARG_URL);
            title = args.getString(ARG_TITLE);
            showTitleBar = args.getBoolean(ARG_SHOW_TITLE_BAR, false);
        }
        if (url == null) {
            url = "";
        }
        View root = getContentView();
        View titleBar = root.findViewById(R.id.rl_title);
        titleText = (TextView) root.findViewById(R.id.tv_title);
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        titleText.setText(title == null ? "" : title);
        shareButton = root.findViewById(R.id.icon_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        shareDialog = new WebviewShareDialog(getActivity());
        shareDialog.getRefreshLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                reload();
            }
        });
        shareDialog.showCopyUrlItem();
        updateMenu();
        progressBar = (ProgressBar) root.findViewById(R.id.progressbar);
        progressBar.setMax(100);
        swipeRefreshLayout = (WebSwipeRereshLayout) root.findViewById(R.id.swiperefreshlayout);
        FrameLayout webContainer = (FrameLayout) root.findViewById(R.id.fl_container);

        pageKey = "WebFragment" + System.currentTimeMillis() + "_" + hashCode();
        MyApplication.getBus().register(this);
        webView = new WebView(getActivity());
        webView.setTag(pageKey);
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ";" + AppConfig.userAgent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link == null) {
                    return false;
                }
                // Web links stay in the tab (local files only from a local page); other schemes go to the app that handles them.
                if (link.startsWith("file://") && !String.valueOf(view.getUrl()).startsWith("file://")) {
                    return true;
                }
                if (link.startsWith("http://") || link.startsWith("https://") || link.startsWith("file://")) {
                    CookieUtil.syncBBSCookie(getActivity(), link, view);
                    view.loadUrl(link);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                CookieUtil.syncBBSCookie(getActivity(), request.getUrl().toString() + "", view);
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                view.loadUrl("javascript:if(typeof(QFH5ready) != \"undefined\"){QFH5ready();}");
            }
        });
        webView.setWebChromeClient(new InjectedWapChromeClient("QFH5", QfH5JsScope.class) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        swipeRefreshLayout.setCanChildScrollUpCallback(new WebSwipeRereshLayout.CanChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp() {
                return webView != null && webView.getWebScrollY() > 0;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new WebSwipeRereshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            loadBaseSetting();
        }
    }

    /**
     * The session tokens and the white list come with the base setting; they are fetched when
     * missing (and again after the page asked to refresh them), then the page loads with its cookies.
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
        CookieUtil.syncBBSCookie(getActivity(), url, webView);
        webView.loadUrl(url);
    }

    private boolean isMine(String tag) {
        return pageKey != null && pageKey.equals(tag);
    }

    /** The address the page shows now (it may have followed links), else the one the tab opened. */
    private String currentUrl() {
        String current = webView == null ? null : webView.getUrl();
        return StringUtils.isEmpty(current) ? url : current;
    }

    private void updateMenu() {
        shareButton.setVisibility(!menuHidden && sharable ? View.VISIBLE : View.GONE);
    }

    private void showShareDialog() {
        String link = StringUtils.isEmpty(shareLink) ? currentUrl() : shareLink;
        String shareName = StringUtils.isEmpty(shareTitle) ? titleText.getText().toString() : shareTitle;
        shareDialog.showShare(link, "" + link, shareName, "", shareImage, "", 0, null);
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
     * setTitle: the page's title for the title bar.
     */
    public void onEvent(TextParams event) {
        if (isMine(event.getLabel())) {
            titleText.setText(event.getText());
        }
    }

    /**
     * refresh(1): the tokens were dropped; fetch them again and load the page with new cookies.
     */
    public void onEvent(NoArgResult event) {
        if (isMine(event.getLabel())) {
            loadBaseSetting();
        }
    }

    /**
     * setRefresh: 0 turns pull-to-refresh off, any other value on.
     */
    public void onEvent(LevelParams event) {
        if (isMine(event.getLabel())) {
            swipeRefreshLayout.setEnabled(event.getValue() != 0);
        }
    }

    public void onEvent(JsCallbackHolder holder) {
        if (isMine(holder.getName())) {
            jsCallback = holder.getCallback();
        }
    }

    /**
     * setMenu: first 1 hides the share button of the title bar, 0 shows it.
     */
    public void onEvent(IntPairParams event) {
        if (isMine(event.getLabel()) && event.getSecond() == 1) {
            menuHidden = event.getFirst() == 1;
            updateMenu();
        }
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
     * setShareInfo: what the share menu and openShare share.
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
        if (isMine(event.getLabel())) {
            showShareDialog();
        }
    }

    /**
     * openShare: share to one platform (1 WeChat, 2 WeChat moments, 3 QQ, 4 QZone, 5 Weibo).
     */
    public void onEvent(IntParams event) {
        if (!isMine(event.getLabel())) {
            return;
        }
        String link = StringUtils.isEmpty(shareLink) ? currentUrl() : shareLink;
        String shareName = StringUtils.isEmpty(shareTitle) ? titleText.getText().toString() : shareTitle;
        ShareHelper shareHelper = new ShareHelper(getActivity(), "", "" + shareName, "" + link, "" + shareContent, "" + shareImage, 3);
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
     * The bind-phone screen closed: code 1 with the phone after a bind, else code 2.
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
     * jumpPay, jumpPayQF, jumpPayOrder: the page's callback for the pay screen it opens.
     */
    public void onEvent(CallbackHolder holder) {
        if (isMine(holder.getTag())) {
            jsCallback = holder.getCallback();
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
     * An address was chosen in the shipping address list.
     */
    public void onEvent(ShippingAddressModel model) {
        if (jsCallback != null && model.getAddress() != null) {
            answer(1, model.getAddress());
        }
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

    private void reload() {
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(webView.getUrl())) {
            if (TextUtils.isEmpty(url)) {
                swipeRefreshLayout.setRefreshing(false);
            } else {
                webView.loadUrl(url);
            }
        } else {
            webView.reload();
        }
    }

    /**
     * Re-tap of the tab: back to the top of the page, which reloads.
     */
    public void scrollToTop() {
        if (webView == null) {
            return;
        }
        webView.getView().scrollTo(0, 0);
        swipeRefreshLayout.setRefreshing(true);
        reload();
    }

    @Override
    public void onDestroyView() {
        MyApplication.getBus().unregister(this);
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
