package com.pelmevex.app174478.activity;

import android.content.Intent;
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
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows one web page. The page address comes in the "url" extra (directly or inside a Bundle), and
 * the title bar shows the page title once it is known. With "isGoToMain" set, leaving the page
 * opens the main screen, for pages started from the splash screen.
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
        }
        if (url == null) {
            url = "";
        }
        // The web view is created here and placed below the title bar in rel_root.
        webView = new WebView(this);
        rel_root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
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
                // Web links stay in this page; other schemes (tel:, mailto:, app links) go to the
                // app that handles them.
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
                progressbar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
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
                if (!TextUtils.isEmpty(title)) {
                    tv_title.setText(title);
                }
            }
        });
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rel_top_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        // Sharing is not offered on this page yet.
        icon_share.setVisibility(View.GONE);
        progressbar.setMax(100);
        if (TextUtils.isEmpty(url)) {
            progressbar.setVisibility(View.GONE);
        } else {
            progressbar.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (isGoToMain) {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            rel_root.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
