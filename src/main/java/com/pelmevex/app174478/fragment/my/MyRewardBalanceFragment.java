/*
 * Fetches reward records page by page and shows them in a RecyclerView with pull-to-refresh and
 * load-on-scroll. initView sends the page-1 request and then binds listeners; refresh resets page
 * to 1, an idle scroll on the final position requests the current page, and the handler reloads on
 * message 1103. handleEntity replaces the list for page 1, appends later pages and increments page
 * only when records arrive. Errors and non-zero ret values switch the loading view to a failed
 * state with a retry click, or set the footer to 1106 when there is no loading view.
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
 * Paged list of reward records loaded through loadMyRewards with type 1. The adapter is built
 * with 2 as its third argument.
 */
public class MyRewardBalanceFragment extends BaseFragment {
    private static final String tag = MyRewardBalanceFragment.class.getSimpleName();
    ShopApi<MyRewardBalanceEntity> balanceLoader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RewardBalanceAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Handed to the adapter; onDestroy nulls this field so the handler stops acting on messages.
     */
    private RewardBalanceHandler handler = new RewardBalanceHandler(this);
    /**
     * Next page to ask for; stays put after an empty or failed response, so the same page is
     * requested again.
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
        // The page-1 request goes out before the loading view is shown; the callback later hides
        // it or shows the empty or failed state.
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
                // Example: a page-4 request sent with refreshCount 2 is pending, the user pulls,
                // the count becomes 3, and that page-4 response no longer reaches handleEntity.
                // Page 1 makes the next accepted response replace the list.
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
                    // Example: 6 items with last visible position 5 gives 5 + 1 == 6, so the
                    // footer is set to 1103 and the current page is fetched.
                    adapter.setFooterState(1103);
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With nothing laid out findLastVisibleItemPosition returns -1, so an empty
                // adapter gives -1 + 1 == 0 and also matches.
                lastVisible = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadData() {
        if (balanceLoader == null) {
            balanceLoader = new ShopApi<MyRewardBalanceEntity>();
        }
        // Snapshot of refreshCount for this request, checked against the live value in onResponse.
        final int generation = refreshCount;
        // page is read now, while handleEntity checks the field's value at response time.
        balanceLoader.loadMyRewards(page, 1, new DefaultResultCallback<MyRewardBalanceEntity>() {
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
                // Not guarded by the refreshCount check, so an outdated request that ends stops
                // the spinner as well.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // page is untouched on failure, so the retry listener requests the same page.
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
                // The base onResponse runs only for responses that survived the refreshCount
                // check.
                super.onResponse(entity);
                switch (entity.getRet()) {
                    case 0:
                        if (null != loadingView) {
                            loadingView.dismissLoadingView();
                        }
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            // Example: page 1 yields 8 records, setData replaces the list and page
                            // becomes 2; page 2 is then appended through addData.
                            if (page == 1) {
                                adapter.setData(entity.getData());
                            } else {
                                adapter.addData(entity.getData());
                            }
                            adapter.setFooterState(1104);
                            page++;
                        } else {
                            adapter.setFooterState(1105);
                            // The empty view is shown only if the adapter holds exactly one item
                            // and that item's view type is 1203.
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
        // Lets handleMessage see the fragment as gone, so a message still queued after destruction
        // starts no load.
        this.handler = null;
    }

    /**
     * Static and reaching the fragment only through a WeakReference, so a pending message cannot
     * keep it alive; only message 1103 triggers a load.
     */
    public static class RewardBalanceHandler extends Handler {
        private WeakReference<MyRewardBalanceFragment> fragmentRef;

        RewardBalanceHandler(MyRewardBalanceFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyRewardBalanceFragment fragment = fragmentRef.get();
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
