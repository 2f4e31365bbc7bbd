/*
 * Home tab dynamic feed that pages through FeedApi.loadDynamicFeed and shows the items in a
 * DynamicAdapter. initData builds the views, request object and adapter, shows the loading view
 * and requests page 1. Each successful reply updates the cursors lastSideId, lastPostId, lastSort
 * and firstSort, and the next request sends them along with page. A pull-to-refresh clears the
 * cursors to empty strings and resets page to 1. The scroll listener shares page and loadingMore
 * with the callbacks and asks for the next page when scrolling stops on the last row.
 */
package com.pelmevex.app174478.fragment.home;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.home.HomeDynamicEntity;
import com.pelmevex.app174478.fragment.adapter.DynamicAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.List;

public class HomeDynamicFragment extends BaseFragment {
    private DynamicAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Handler handler;
    private int page = 1;
    private boolean loadingMore;
    /**
     * The four cursor fields stay null until a refresh clears them or a reply sets them, so the
     * first request passes null for each.
     */
    private String lastSort;
    private String lastPostId;
    private String firstSort;
    private String lastSideId;
    private FeedApi<HomeDynamicEntity> dataRequest;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homedynamic;
    }

    @Override
    protected void initData() {
        initViews();
        loadingLayout.showLoadingView(false);
        loadPage(page);
    }

    private void initViews() {
        dataRequest = new FeedApi<>();

        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swiperefreshlayout.setRefreshing(true);
                page = 1;

                firstSort = "";
                lastSort = "";
                lastPostId = "";
                lastSideId = "";

                loadPage(page);
            }
        });

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Tracked on every scroll, so the idle check below uses the last visible position
                // after movement has finished.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();//获取recyclerview滚动以后的position

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With 21 adapter positions, the load fires when position 20 is visible as
                // scrolling stops and no load is pending. page is raised before loadPage, which
                // sends it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && !loadingMore) {
                    loadingMore = true;
                    page++;

                    loadPage(page);
                    LogUtil.info("onScrollStateChanged==》", "到底啦");
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter = new DynamicAdapter(getActivity(), handler);

        recyclerView.setAdapter(adapter);
    }

    /**
     * The request uses the page field and the current cursors. pageIndex only decides whether
     * results replace the list and how errors are shown, and drops a reply that a refresh has
     * overtaken.
     */
    private void loadPage(final int pageIndex) {
        dataRequest.loadDynamicFeed(page, lastSort, lastSideId, lastPostId, firstSort, new DefaultResultCallback<HomeDynamicEntity>() {
            @Override
            public void onResponse(HomeDynamicEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                // Stops the refresh spinner after each request finishes, whether it succeeded or
                // failed; any exception here is printed instead.
                super.onAfter();
                try {
                    swiperefreshlayout.setRefreshing(false);
                } catch (Exception he) {
                    he.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A failed first page swaps the screen for the failed view, whose retry shows
                // loading and asks again for the current page.
                if (pageIndex == 1) {
                    loadingLayout.showFailedView(false);
                    loadingLayout.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingLayout.showLoading();
                            loadPage(page);
                        }
                    });
                } else if (pageIndex == page) {
                    page--;
                    loadingMore = false;
                    adapter.setFooterState(3);
                }
            }

            public void handleResponse(HomeDynamicEntity response) {
                super.onResponse(response);
                if (pageIndex != page) {
                    return;
                }
                try {
                    loadingLayout.dismissLoadingView();
                    if (response.getRet() == 0) {
                        int datasize = response.getData().getList().size();
                        if (pageIndex == 1) {
                            adapter.clear();
                            if (datasize == 0) {
                                loadingLayout.showEmpty();
                            }
                        }
                        adapter.addData(response.getData().getList(), adapter.getItemCount());
                        // Any non-empty page counts as possibly not the last. Only an empty page
                        // sets footer 2 and stops further scroll loads.
                        if (datasize > 0) {
                            loadingMore = false;
                            adapter.setFooterState(1);
                        } else {
                            loadingMore = true;
                            adapter.setFooterState(2);
                        }

                        // The cursors come from this reply alone, so page 1 also sets them, and
                        // each later request continues after the last page shown.
                        if (response.getData() != null) {
                            lastSideId = "" + response.getData().getLast_side_id();
                            lastPostId = "" + response.getData().getLast_post_id();
                            lastSort = getLastSort(response.getData().getList());
                            firstSort = getFirstSort(response.getData().getList());
                        }
                    } else {
                        Toast.makeText(context, response.getText(), Toast.LENGTH_LONG).show();
                        adapter.setFooterState(3);
                        // Unlike onError, a non-zero ret shows the full failed view whatever page
                        // was requested.
                        loadingLayout.showFailed();
                        loadingLayout.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPage(page);
                            }
                        });
                    }

                    swiperefreshlayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scans forward and returns the sort of the first item whose type is not 401. For types 401, 3
     * with sort a, then 5 with sort b, it returns a. With no such item it returns an empty string.
     */
    private String getFirstSort(List<HomeDynamicEntity.DataEntity.ListEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getType().equals("401")) {
                return list.get(i).getSort();
            }
        }
        return "";
    }

    /**
     * Works like getFirstSort but scans from the end, so the same list gives b.
     */
    private String getLastSort(List<HomeDynamicEntity.DataEntity.ListEntity> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).getType().equals("401")) {
                return list.get(i).getSort();
            }
        }
        return "";
    }

}
