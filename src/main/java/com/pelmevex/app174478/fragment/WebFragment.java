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

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.wedgit.WebSwipeRereshLayout;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A main tab that shows a web page (the forum or discover tab when its URL is configured). The page
 * loads in an X5 WebView under an optional title bar; pulling down reloads it.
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
        TextView titleText = (TextView) root.findViewById(R.id.tv_title);
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        titleText.setText(title == null ? "" : title);
        progressBar = (ProgressBar) root.findViewById(R.id.progressbar);
        progressBar.setMax(100);
        swipeRefreshLayout = (WebSwipeRereshLayout) root.findViewById(R.id.swiperefreshlayout);
        FrameLayout webContainer = (FrameLayout) root.findViewById(R.id.fl_container);

        webView = new WebView(getActivity());
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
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
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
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
            webView.loadUrl(url);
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
