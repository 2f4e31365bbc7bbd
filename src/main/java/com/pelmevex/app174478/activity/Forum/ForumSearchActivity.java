/*
 * Runs forum searches through the site's web page and keeps a local keyword history in the
 * ActiveAndroid table of SearchHistoryItemEntity, with one row per keyword. The search bar and
 * each history row both lead into search, which records the keyword and swaps the history views
 * for the web view. The back key and showHistory swap them back. The history list is shared by
 * showHistory, which refills it from the database, and HistoryAdapter, which draws it, so the
 * adapter must be notified after every refill.
 */
package com.pelmevex.app174478.activity.Forum;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.forum.SearchHistoryItemEntity;
import com.pelmevex.app174478.js.InjectedWapChromeClient;
import com.pelmevex.app174478.js.QfH5JsScope;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.SearchForumBar;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Forum search. Before a search the page shows the search bar over the history (the keywords
 * searched before, newest first; a tap searches again); results are the site's search page
 * (base setting search_url followed by the keyword) in the web view, whose links open threads
 * through the QFH5 bridge.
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

    /**
     * Keywords in the order the history rows show them; showHistory rebuilds it from the database
     * rather than editing it in place.
     */
    private final List<String> history = new ArrayList<>();

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forum_search);
        // Binding has to come after setContentView, because the bound views are looked up in the
        // inflated layout and every later line here uses them.
        ButterKnife.bind(this);
        setSlidrCanBack();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new HistoryAdapter());
        x5_webview.getSettings().setJavaScriptEnabled(true);
        // The chrome client exposes QfH5JsScope to page scripts under the name QFH5, which needs
        // the JavaScript switched on in the line above.
        x5_webview.setWebChromeClient(new InjectedWapChromeClient("QFH5", QfH5JsScope.class));
        searchForumBar.setOnSearchListener(new SearchForumBar.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                search(keyword);
            }
        });
        // No search has run yet: no results, no progress; the history, if any.
        x5_webview.setVisibility(View.GONE);
        progressbar.setVisibility(View.GONE);
        showHistory();
    }

    private void showHistory() {
        history.clear();
        // Newest first by saved time; search deletes any older row with the same keyword, so each
        // keyword appears once.
        List<SearchHistoryItemEntity> items = new Select().from(SearchHistoryItemEntity.class).orderBy("time desc").execute();
        for (SearchHistoryItemEntity item : items) {
            history.add(item.getKeyword());
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        // With no saved keywords the empty-history view replaces the list; the two are never
        // visible together.
        recyclerView.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        rl_no_history_data.setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void search(String keyword) {
        // Read on each search, so a base setting loaded after the screen opened is still used; a
        // missing setting counts as empty and stops the search below.
        String searchUrl = MyApplication.getInstance().getBaseSettingEntity() == null ? null
                : MyApplication.getInstance().getBaseSettingEntity().getSearch_url();
        // An empty keyword is rejected before anything is stored or loaded.
        if (StringUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(searchUrl)) {
            Toast.makeText(this, "暂不支持搜索", Toast.LENGTH_SHORT).show();
            return;
        }
        // Removing the old row before saving moves a repeated keyword to the top instead of
        // listing it twice: searching "a", then "b", then "a" again leaves the history as a, b.
        new Delete().from(SearchHistoryItemEntity.class).where("keyword = ?", keyword).execute();
        SearchHistoryItemEntity item = new SearchHistoryItemEntity();
        item.setKeyword(keyword);
        item.setTime(System.currentTimeMillis());
        item.save();
        try {
            // The keyword is URL-encoded as UTF-8 and appended directly to search_url, so it
            // starts right after that setting's last character.
            x5_webview.loadUrl(searchUrl + URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        recyclerView.setVisibility(View.GONE);
        rl_no_history_data.setVisibility(View.GONE);
        x5_webview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // From the results back to the history first.
        if (x5_webview.getVisibility() == View.VISIBLE) {
            x5_webview.setVisibility(View.GONE);
            showHistory();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (x5_webview != null) {
            // The web view is destroyed before the activity's own teardown runs.
            x5_webview.destroy();
        }
        super.onDestroy();
    }

    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_forum_search_history, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String keyword = history.get(position);
            ((TextView) holder.itemView).setText(keyword);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting the keyword into the bar keeps it visible while the results are
                    // shown.
                    searchForumBar.setKeyword(keyword);
                    search(keyword);
                }
            });
        }

        @Override
        public int getItemCount() {
            return history.size();
        }
    }
}
