package com.pelmevex.app174478.activity.Forum;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.wedgit.SearchForumBar;
import com.tencent.smtt.sdk.WebView;

/**
 * Forum search. Before a search the page shows the search bar over the history area; results are
 * shown in the web view.
 */
public class ForumSearchActivity extends BaseActivity {

    @BindView(R.id.search_forum_Bar)
    SearchForumBar searchForumBar;
    @BindView(R.id.recyclerView_search)
    RecyclerView recyclerView;
    @BindView(R.id.x5_webview)
    WebView x5_webview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.rl_no_history_data)
    RelativeLayout rl_no_history_data;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forum_search);
        ButterKnife.bind(this);
        setSlidrCanBack();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        x5_webview.getSettings().setJavaScriptEnabled(true);
        // No search has run yet: no results, no progress, and no history to list.
        x5_webview.setVisibility(View.GONE);
        progressbar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        rl_no_history_data.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (x5_webview != null) {
            x5_webview.destroy();
        }
        super.onDestroy();
    }
}
