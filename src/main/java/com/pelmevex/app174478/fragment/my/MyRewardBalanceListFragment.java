/*
 * Pages reward records into a RecyclerView, reloading from the first page on pull-to-refresh and
 * fetching the current page when scrolling stops at the last position. initView creates the
 * adapter, fires the first request and only then binds listeners; the handler also calls loadData
 * for message 1103. Each request gets its own callback: handleEntity sets or appends records and
 * advances page on data, while failures turn the loading view into a retry screen. A request sent
 * before the latest refresh has its response ignored, checked through refreshCount.
 */
package com.pelmevex.app174478.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.MyRewardBalanceEntity;
import com.pelmevex.app174478.fragment.adapter.RewardBalanceAdapter;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;

/**
 * Paged list of reward records loaded through loadMyRewards with type 2. The adapter is built
 * with 2 as its third argument.
 */
public class MyRewardBalanceListFragment extends BaseFragment {
    private static final String tag = MyRewardBalanceListFragment.class.getSimpleName();
    ShopApi<MyRewardBalanceEntity> balanceLoader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RewardBalanceAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Given to the adapter and set to null in onDestroy, after which its handleMessage does
     * nothing.
     */
    private RewardBalanceListHandler handler = new RewardBalanceListHandler(this);
    /**
     * Page number for the next request: 1 after a refresh, incremented only when a response
     * carries records, so an empty or failed page is asked for again.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Counts pull-to-refresh starts. A response started before the latest refresh is ignored.
     */
    private int refreshCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_asset_balance;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) getContentView().findViewById(R.id.swiperefreshlayout);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        layoutManager = new LinearLayoutManager(context);
        adapter = new RewardBalanceAdapter(context, handler, 2);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The request starts first, then the loading view is shown until the callback dismisses it
        // or shows the empty or failed state.
        loadData();
        if (loadingView != null) {
            loadingView.showLoading(false);
        }

        bindListeners();
    }

    private void bindListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Example: a page-2 request sent with refreshCount 0 is pending, the user pulls,
                // the count becomes 1, and the page-2 records are discarded; the next accepted
                // response replaces the list because page is 1 again.
                page = 1;
                refreshCount++;
                loadData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // scrolling stopped on the last item: load the next page
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisible + 1 == adapter.getItemCount() && hasMore) {
                    // Example: 16 items with position 15 last visible gives 15 + 1 == 16, so the
                    // footer is set to 1103 and loadData runs.
                    adapter.setFooterState(1103);
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Recorded on each scroll so the idle check uses the position from the latest
                // movement; it is -1 when no item is laid out.
                lastVisible = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadData() {
        if (balanceLoader == null) {
            balanceLoader = new ShopApi<MyRewardBalanceEntity>();
        }
        // The counter's value at send time, compared with the live value once the response
        // returns.
        final int generation = refreshCount;
        // The page sent is the current field value; handleEntity reads the field again at response
        // time.
        balanceLoader.loadMyRewards(page, 2, new DefaultResultCallback<MyRewardBalanceEntity>() {
            @Override
            public void onResponse(MyRewardBalanceEntity response) {
                if (generation != refreshCount) {
                    return;
                }
                handleEntity(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Runs for a request that ends even if its response was dropped as outdated, so
                // any of them stops the spinner.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // With no loading view, a failure only sets the footer to 1106; page is untouched
                // either way, so a retry fetches the same page.
                super.onError(request, e);
                if (loadingView != null) {
                    loadingView.showFailed(false);
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                } else {
                    adapter.setFooterState(1106);
                }
            }

            public void handleEntity(MyRewardBalanceEntity entity) {
                // Base onResponse is reached only by responses not dropped by the refreshCount
                // check.
                super.onResponse(entity);
                switch (entity.getRet()) {
                    case 0:
                        if (null != loadingView) {
                            loadingView.dismissLoadingView();
                        }
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            // Example: page 3 returns 5 records, addData appends them and page
                            // becomes 4; on page 1 setData would replace the list instead.
                            if (page == 1) {
                                adapter.setData(entity.getData());
                            } else {
                                adapter.addData(entity.getData());
                            }
                            adapter.setFooterState(1104);
                            page++;
                        } else {
                            adapter.setFooterState(1105);
                            // The empty view needs a loading view and an adapter holding exactly
                            // one item of view type 1203.
                            if (loadingView != null && adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 1203) {
                                loadingView.showEmpty(R.mipmap.draft_empty, "还没有任何记录哦～", false);
                            }
                        }
                        break;
                    default:
                        if (loadingView != null) {
                            loadingView.showFailed(false);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                        } else {
                            adapter.setFooterState(1106);
                        }
                        Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handleMessage checks this field, so a message queued before destruction triggers no load
        // afterwards.
        this.handler = null;
    }

    /**
     * Keeps only a WeakReference to the fragment so pending messages don't keep it reachable; any
     * message except 1103 is ignored.
     */
    public static class RewardBalanceListHandler extends Handler {
        private WeakReference<MyRewardBalanceListFragment> fragmentRef;

        RewardBalanceListHandler(MyRewardBalanceListFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyRewardBalanceListFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.handler != null) {
                switch (msg.what) {
                    case 1103:
                        fragment.loadData();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
