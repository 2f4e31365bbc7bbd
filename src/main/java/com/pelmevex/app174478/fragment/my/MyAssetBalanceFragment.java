/*
 * Loads a paged bill list through ShopApi.loadBillList, with 2 as the second argument, into a
 * RecyclerView with pull-to-refresh. initView builds the adapter, requests page 1 and then binds
 * the refresh and scroll listeners. A refresh resets page to 1, an idle scroll at the last
 * position requests the current page, and the handler reloads on message 1103. handleEntity
 * replaces the list for page 1, appends later pages and advances page only when data arrived,
 * while refreshCount lets results sent before the latest refresh be dropped.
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

public class MyAssetBalanceFragment extends BaseFragment {
    private static final String tag = PaiFriendRecommendFragment.class.getSimpleName();
    ShopApi<MyAssetBalanceEntity> balanceLoader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AssetBalanceAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Passed to the adapter; onDestroy sets this field to null, which makes the handler ignore
     * later messages.
     */
    private AssetBalanceHandler handler = new AssetBalanceHandler(this);
    /**
     * Next page to request: reset to 1 by refresh and advanced only after a page with data, so an
     * empty or failed response leaves the same page to be asked for again.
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
        adapter = new AssetBalanceAdapter(context, handler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The first request is sent before the loading view appears; its callback later dismisses
        // that view or turns it into the empty or failed state.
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
                // Page 1 makes the next good response replace the list through setData, and the
                // new refreshCount marks earlier requests stale: a page-3 request tagged 0 is
                // still pending, the user pulls, the count becomes 1 and that response is dropped.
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
                    // Example: with 11 items and lastVisible 10, 10 + 1 == 11, so the footer is
                    // set to 1103 and the current page is requested.
                    adapter.setFooterState(1103);
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findLastVisibleItemPosition returns -1 when nothing is laid out, so with no
                // items -1 + 1 == 0 also passes the idle check.
                lastVisible = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadData() {
        if (balanceLoader == null) {
            balanceLoader = new ShopApi<MyAssetBalanceEntity>();
        }
        // Captured when the request is sent and compared with the live count when the response
        // returns.
        final int generation = refreshCount;
        balanceLoader.loadBillList(page, 2, new DefaultResultCallback<MyAssetBalanceEntity>() {
            @Override
            public void onResponse(MyAssetBalanceEntity response) {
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
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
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

            // The page field is read here at response time, not when the request was sent;
            // super.onResponse runs only for responses that passed the refreshCount check.
            public void handleEntity(MyAssetBalanceEntity entity) {
                super.onResponse(entity);
                switch (entity.getRet()) {
                    case 0:
                        if (null != loadingView) {
                            loadingView.dismissLoadingView();
                        }
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            // Example: page 1 returns 10 records, setData replaces the list and
                            // page becomes 2; the next load appends page 2 with addData and page
                            // becomes 3.
                            if (page == 1) {
                                adapter.setData(entity.getData());
                            } else {
                                adapter.addData(entity.getData());
                            }
                            adapter.setFooterState(1104);
                            page++;
                        } else {
                            adapter.setFooterState(1105);
                            // The empty view appears only when the adapter holds exactly one item
                            // and its view type is 1203.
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
        // The handler checks this field, so a message still queued after destruction starts no
        // load.
        this.handler = null;
    }

    /**
     * Static and holding the fragment only through a WeakReference, so a queued message does not
     * keep a destroyed fragment reachable; only message 1103 does anything.
     */
    public static class AssetBalanceHandler extends Handler {
        private WeakReference<MyAssetBalanceFragment> fragmentRef;

        AssetBalanceHandler(MyAssetBalanceFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyAssetBalanceFragment fragment = fragmentRef.get();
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
