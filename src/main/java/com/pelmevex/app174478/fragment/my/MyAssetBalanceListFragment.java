/*
 * Loads a paged bill list through ShopApi.loadBillList with 1 as the second argument and shows it
 * in a RecyclerView with pull-to-refresh. initView requests page 1 before binding listeners;
 * refresh goes back to page 1, stopping a scroll on the last position fetches the current page,
 * and the handler's message 1103 triggers the same load. handleEntity sets the first page, appends
 * later ones and moves page forward only on data. requestSeq stamps each request so both the
 * response and the spinner reset of an outdated request are skipped.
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
import com.pelmevex.app174478.entity.my.MyAssetBalanceEntity;
import com.pelmevex.app174478.fragment.adapter.AssetBalanceAdapter;
import com.pelmevex.app174478.fragment.pai.PaiFriendRecommendFragment;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;

public class MyAssetBalanceListFragment extends BaseFragment {
    private static final String tag = PaiFriendRecommendFragment.class.getSimpleName();
    ShopApi<MyAssetBalanceEntity> balanceLoader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AssetBalanceAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AssetBalanceListHandler handler = new AssetBalanceListHandler(this);
    /**
     * Next page to send; handleEntity increments it only after a non-empty success, so a failed or
     * empty page is requested again next time.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Raised by each pull-to-refresh; loadData copies it into the callback, whose onResponse and
     * onAfter act only while it is unchanged. Example: a page-2 request tagged 0 is pending, the
     * user pulls, requestSeq becomes 1, and that request's response and onAfter do nothing.
     */
    private int requestSeq;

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
        // The handler given here reloads on message 1103, the same value passed to setFooterState
        // before a scroll load.
        adapter = new AssetBalanceAdapter(context, handler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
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
                requestSeq++;
                // Resetting page makes the next accepted response replace the list rather than
                // append to it.
                page = 1;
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
                        && lastVisible + 1 == adapter.getItemCount()
                        && hasMore) {
                    // Example: 21 items with last visible position 20 gives 20 + 1 == 21, so the
                    // next page is requested.
                    adapter.setFooterState(1103);
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisible = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadData() {

        if (balanceLoader == null) {
            balanceLoader = new ShopApi<MyAssetBalanceEntity>();
        }
        final int seq = requestSeq;
        // page is sent as it is now, while handleEntity reads the field again when the answer
        // comes.
        balanceLoader.loadBillList(page, 1, new DefaultResultCallback<MyAssetBalanceEntity>() {
            @Override
            public void onResponse(MyAssetBalanceEntity response) {
                if (seq != requestSeq) {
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
                // Only the current request may stop the spinner; if an outdated one finishes
                // first, the spinner keeps running until the newest one ends.
                if (seq == requestSeq && swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failure leaves page as it was, so the retry listener reloads the same page;
                // with no loading view the footer shows state 1106.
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

            public void handleEntity(MyAssetBalanceEntity entity) {
                // Calling the base onResponse here means it runs only for responses that passed
                // the sequence check.
                super.onResponse(entity);
                switch (entity.getRet()) {
                    case 0:
                        if (null != loadingView) {
                            loadingView.dismissLoadingView();
                        }
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            if (page == 1) {
                                adapter.setData(entity.getData());
                            } else {
                                adapter.addData(entity.getData());
                            }
                            adapter.setFooterState(1104);
                            // Example: page 2 returns 10 records, addData appends them and page
                            // becomes 3.
                            page++;
                        } else {
                            adapter.setFooterState(1105);
                            // Shows the empty view only when the adapter has a single item of view
                            // type 1203.
                            if (loadingView != null && adapter.getItemCount() ==1 && adapter.getItemViewType(0) == 1203) {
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
                        // Any non-zero ret also toasts the server's text.
                        Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handleMessage checks this field, so messages arriving after destruction start no load.
        this.handler = null;
    }

    /**
     * Holds the fragment only weakly, so pending messages do not keep it reachable; messages other
     * than 1103 are ignored.
     */
    public static class AssetBalanceListHandler extends Handler {
        private WeakReference<MyAssetBalanceListFragment> fragmentRef;

        AssetBalanceListHandler(MyAssetBalanceListFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyAssetBalanceListFragment fragment = fragmentRef.get();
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
