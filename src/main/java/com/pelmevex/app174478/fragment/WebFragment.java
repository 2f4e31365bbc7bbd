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
import com.pelmevex.app174478.js.CookieUtil;
import com.pelmevex.app174478.js.InjectedWapChromeClient;
import com.pelmevex.app174478.js.JsCallback;
import com.pelmevex.app174478.js.QfH5JsScope;
import com.pelmevex.app174478.jsbridge.FlagHolder;
import com.pelmevex.app174478.jsbridge.JsCallbackHolder;
import com.pelmevex.app174478.jsbridge.LevelParams;
import com.pelmevex.app174478.jsbridge.NoArgResult;
import com.pelmevex.app174478.jsbridge.TextParams;
import com.pelmevex.app174478.wedgit.WebSwipeRereshLayout;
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
 * this tab acts on the bridge events that carry its WebView's tag (setTitle, refresh, setRefresh)
 * and answers a bind-phone callback.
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
    /** The page callback waiting for the bind-phone screen. */
    private JsCallback jsCallback;
    private FeedApi<BaseSettingEntity> baseSettingRequest;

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
                // Web links stay in the tab; other schemes go to the app that handles them.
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
            baseSettingRequest.loadFeedHome(new DefaultResultCallback<BaseSettingEntity>() {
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

    /**
     * setTitle: the page's title for the title bar.
     */
    public void onEvent(TextParams event) {
        if (isMine(event.getTag())) {
            titleText.setText(event.getText());
        }
    }

    /**
     * refresh(1): the tokens were dropped; fetch them again and load the page with new cookies.
     */
    public void onEvent(NoArgResult event) {
        if (isMine(event.getTag())) {
            loadBaseSetting();
        }
    }

    /**
     * setRefresh: 0 turns pull-to-refresh off, any other value on.
     */
    public void onEvent(LevelParams event) {
        if (isMine(event.getTag())) {
            swipeRefreshLayout.setEnabled(event.getValue() != 0);
        }
    }

    public void onEvent(JsCallbackHolder holder) {
        if (isMine(holder.getName())) {
            jsCallback = holder.getCallback();
        }
    }

    /**
     * The bind-phone screen closed: code 1 with the phone after a bind, else code 2.
     */
    public void onEvent(FlagHolder flagHolder) {
        JsCallback callback = jsCallback;
        jsCallback = null;
        if (callback == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            if (flagHolder.isEnabled()) {
                object.put("phone", "" + MyApplication.getInstance().getUserDataEntity().getPhone());
                callback.apply(1, object);
            } else {
                object.put("error", "未绑定手机号");
                callback.apply(2, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
