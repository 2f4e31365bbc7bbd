/*
 * Dialog fragment, anchored to the bottom of the screen, that lists reward records for one id and
 * type taken from its arguments, paging through RewardApi. initViews builds the adapter and loads
 * the first page, initData configures the list, and initListeners adds pull-to-refresh, which
 * resets to page 1, and load-more on scroll. loadData and its callback share page and loading.
 * page advances only after a non-empty successful response, and loading stops a second load-more
 * while one is running. The adapter's footer state records whether more data, no more data or a
 * failure was seen last.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.RewardApi;
import com.pelmevex.app174478.base.BaseDialogFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.reward.RewardListEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.LoadingLayout;
import com.pelmevex.app174478.wedgit.adapter.RewardListAdapter;
import com.squareup.okhttp.Request;

public class RewardListDialog extends BaseDialogFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private RewardListAdapter adapter;
    private Handler handler;
    /**
     * Taken from the "id" argument and sent with every page request.
     */
    private int rewardId;
    private LinearLayoutManager layoutManager;
    /**
     * Next page to request. When it is 1, the response replaces the list instead of appending to
     * it.
     */
    private int page = 1;
    private LoadingLayout stateView;
    /**
     * Set in the request's onBefore and cleared on error or on a current response. The scroll
     * listener checks it so that only one load-more runs at a time.
     */
    boolean loading;

    private int type;
    private RewardApi<RewardListEntity> rewardService;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reward_list;
    }

    @Override
    protected void initViews() {
        adapter = new RewardListAdapter(getContext(), handler);
        rewardService = new RewardApi<>();
        // The fragment has to be created with arguments. getInt returns 0 for a missing key.
        rewardId = getArguments().getInt("id");
        type = getArguments().getInt("type");
        stateView = getLoadingView();
        // Starts the first-page request as soon as the views are set up.
        loadData();
    }

    @Override
    protected void initData() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next response clear the adapter before adding, and
                // makes any older request in flight stale.
                page = 1;
                loadData();
            }
        });
        //加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when findLastCompletelyVisibleItemPosition() + 1 equals the item count, the scroll state is idle (0)
                // and no request is in flight. The footer must also be in state 10, which is set
                // only after a page of 10 or more entries.
                if ((layoutManager.findLastCompletelyVisibleItemPosition() + 1) == adapter.getItemCount() && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (adapter.getFooterState()) == RewardListAdapter.FOOTER_MORE && !loading) {
                    loadData();//加载更多的方法
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void setupDialog(Dialog dialog) {
        // dialog height scaled by the 722/1334 design ratio
        float height = (float) ((float) (ResourceUtil.getScreenHeight(getContext()) / 1334.0) * 722.0);
        LogUtil.log("zhangsan", "高度:" + height);
        // For example, a 1920 px tall screen gives 1920 / 1334 * 722 ≈ 1039.2, cast to 1039 px.
        // The width is the full screen width.
        dialog.getWindow().setLayout(ResourceUtil.getScreenWidth(getContext()), (int) height);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }


    private void loadData() {
        // Records the page this request is for. If a pull-to-refresh resets page to 1 while page 3
        // is loading, page 3's response no longer matches and is dropped.
        final int requestPage = page;
        rewardService.fetchRewardRecords(rewardId, type, page, new DefaultResultCallback<RewardListEntity>() {

            @Override
            public void onResponse(RewardListEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                loading = true;
                // The full loading view is shown only for the first page. Later pages rely on the
                // list footer.
                if (page == 1) {
                    stateView.showLoading(false);
                }
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh spinner whatever the outcome. The null check covers
                // the binding's unbind(), which sets this field to null.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                loading = false;
                // page is left unchanged on failure, so the next load-more or retry asks for the
                // same page again.
                adapter.setFooterState(RewardListAdapter.FOOTER_FAILED);
                // On the first page there is no list to carry a footer, so the full failed state
                // is shown, and tapping it calls loadData again.
                if (page == 1) {
                    stateView.showFailed(false);
                    stateView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                }
            }

            public void handleResponse(RewardListEntity rewardList) {
                // Runs the base callback's onResponse here, because the onResponse override above
                // only forwards to this method.
                super.onResponse(rewardList);
                if (requestPage != page) {
                    return;
                }
                stateView.dismissLoadingView();
                loading = false;
                if (rewardList.getRet() == 0) {
                    // Cash and gold entries are counted together. For example, 6 cash and 4 gold
                    // give 10, which keeps the more footer, while 6 and 3 give 9, which means no
                    // more.
                    int sumCount = rewardList.getData().getCash().size() + rewardList.getData().getGold().size();
                    // A first-page result replaces the list, and an empty first page also switches
                    // to the empty view.
                    if (page == 1) {
                        adapter.clear();
                        if (sumCount == 0) {
                            stateView.showEmpty(false);
                        }
                    }
                    if (sumCount > 0) {
                        // page advances only on a non-empty result, so an empty or failed reply
                        // leaves the same page to be requested again.
                        page += 1;
                        adapter.addData(rewardList.getData());
                        if (sumCount < 10) {
                            adapter.setFooterState(RewardListAdapter.FOOTER_NO_MORE);
                        } else {
                            adapter.setFooterState(RewardListAdapter.FOOTER_MORE);
                        }
                    } else {
                        adapter.setFooterState(RewardListAdapter.FOOTER_NO_MORE);
                    }
                } else {
                    // A non-zero ret shows the server's text as a toast, but only while the
                    // fragment still has a context.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), rewardList.getText(), Toast.LENGTH_LONG).show();
                    }
                    adapter.setFooterState(RewardListAdapter.FOOTER_FAILED);
                    if (page == 1) {
                        stateView.showFailed(false);
                        stateView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }
                }
            }
        });
    }

}
