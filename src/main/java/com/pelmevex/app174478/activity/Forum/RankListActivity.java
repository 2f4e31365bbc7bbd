/*
 * Shows one page of reward records for a thread, fetched through RewardApi and drawn by
 * RewardListAdapter. initData reads the extras, wires up the views and starts the first load. Each
 * pull-down repeats the same request, and the response replaces the list and stops the refresh
 * spinner.
 */
package com.pelmevex.app174478.activity.Forum;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.RewardApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.reward.RewardListEntity;
import com.pelmevex.app174478.wedgit.adapter.RewardListAdapter;
import com.squareup.okhttp.Request;

/**
 * Reward ranking of one thread. Started with the thread id (an int) in "tid", the kind of list in
 * "type" (1 for a forum thread) and the page heading in "type_header". Lists the rewarders of
 * reward/reward-list (the list of RewardListDialog), pulled down to refresh.
 */
public class RankListActivity extends BaseActivity {

    /**
     * 0 when the extra is missing.
     */
    private int tid;
    private int type;
    private SwipeRefreshLayout refreshLayout;
    private RewardListAdapter adapter;
    private RewardApi<RewardListEntity> rewardApi;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tid = getIntent().getIntExtra("tid", 0);
        // Defaults to 1, the forum-thread kind, when the caller sends none.
        type = getIntent().getIntExtra("type", 1);
        // If this is missing or empty, the title falls back to a fixed heading.
        String header = getIntent().getStringExtra("type_header");
        setContentView(R.layout.activity_rank_list);
        setSlidrCanBack();
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(header) ? "打赏榜" : header);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows arrive only from loadRanking.
        adapter = new RewardListAdapter(this, null);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRanking();
            }
        });
        // Created before the first loadRanking call, which uses it.
        rewardApi = new RewardApi<>();
        loadRanking();
    }

    private void loadRanking() {
        // Always asks for page 1, so a refresh restarts the list rather than extending it.
        rewardApi.fetchRewardRecords(tid, type, 1, new DefaultResultCallback<RewardListEntity>() {
            @Override
            public void onResponse(RewardListEntity response) {
                super.onResponse(response);
                // The spinner is stopped on both the success and the error path; otherwise a
                // pull-down would leave it spinning.
                refreshLayout.setRefreshing(false);
                if (response.getRet() == 0) {
                    // Clearing before adding makes a refresh replace the rows instead of appending
                    // a second copy.
                    adapter.clear();
                    adapter.addData(response.getData());
                    // Only one page is ever requested, so the footer reports that there is no
                    // more.
                    adapter.setFooterState(RewardListAdapter.FOOTER_NO_MORE);
                } else {
                    // A non-zero ret keeps the rows already shown and displays the server's text
                    // instead.
                    Toast.makeText(RankListActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                    adapter.setFooterState(RewardListAdapter.FOOTER_FAILED);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                refreshLayout.setRefreshing(false);
                adapter.setFooterState(RewardListAdapter.FOOTER_FAILED);
            }
        });
    }
}
