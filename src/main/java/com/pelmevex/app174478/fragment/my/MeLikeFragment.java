/*
 * Shows a paged list of MyLikeEntity rows, fetched through FeedApi.loadMyLikers with list type 1,
 * in a RecyclerView inside a SwipeRefreshLayout. loadData builds the adapter, registers the
 * listeners and sends the first request. Pull-to-refresh resets page to 1 and bumps
 * requestGeneration, while the scroll listener asks for the next page when the last item settles
 * in view. Every request goes through requestData, whose callback drops replies from older
 * generations, appends fresh rows to the list handed to the adapter, advances page and sets the
 * footer state. Both refresh and load-more raise requestPending, and only the onAfter of a
 * same-generation request lowers it.
 */
package com.pelmevex.app174478.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.adapter.MyLikeAdapter;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.base.LazyFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.MyLikeEntity;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A paged list with pull-to-refresh and load-more at the last row. It matches
 * LikeEachOtherFragment and LikeMeFragment except for the layout and the first argument to
 * loadMyLikers.
 */
public class MeLikeFragment extends LazyFragment {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private MyLikeAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Passed to MyLikeAdapter in loadData. Rows are only cleared or appended in handleResponse,
     * and notifyDataSetChanged follows each append.
     */
    private List<MyLikeEntity.MyLikeData> dataList;
    private boolean hasMore = true;
    private RefreshHandler handler = new RefreshHandler(this);
    private FeedApi<MyLikeEntity> requester;

    /**
     * Next page to ask for, starting at 1. It advances only after a successful non-empty reply, so
     * an empty or failed page is requested again on the next try.
     */
    private int page = 1;
    /**
     * Set by pull-to-refresh and cleared by the first non-empty successful reply. That reply
     * empties dataList before appending, so the refreshed page replaces the old rows.
     */
    private boolean refreshing = false;
    /**
     * True while a load-more or refresh request of the current generation has not finished.
     */
    private boolean requestPending = false;
    /**
     * Advanced by pull-to-refresh so responses to requests sent before it are ignored.
     */
    private int requestGeneration = 0;


    /**
     * Given to the adapter in loadData. A message whose what is 1103 makes the fragment run
     * requestData again for the current page; other message codes do nothing.
     */
    public class RefreshHandler extends Handler {
        private WeakReference<MeLikeFragment> fragmentRef;
        RefreshHandler(MeLikeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef != null) {
                switch (msg.what) {
                    case 1103:
                        requestData();
                        break;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_like;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void loadData() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        dataList = new ArrayList<MyLikeEntity.MyLikeData>();
        adapter = new MyLikeAdapter(context, dataList,handler);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        initListeners();
        // The request is sent before the loading view is shown. This first request does not raise
        // requestPending, so load-more is not held back while it runs.
        requestData();
        if (statusView != null) {
            statusView.showLoading(false);
        }
    }

    private void initListeners()
    {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters: page, generation and requestPending all change before
                // requestData. The refresh request therefore captures page 1 and the new
                // generation, and load-more waits for its onAfter.
                refreshing = true;
                page = 1;
                requestGeneration++;
                requestPending = true;
                requestData();
            }
        });
        //loadmore
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires once scrolling stops with the last adapter position in view. Example: 10
                // rows plus the footer make 11 items, so a last visible position of 10 triggers a
                // load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {

                    if (hasMore && !requestPending) {
                        // The flag is raised before requestData, so idle scrolls at the bottom
                        // send nothing more until the current generation's request finishes.
                        requestPending = true;
                        adapter.setFooterState(1103);
                        requestData();
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The last visible position is cached on every scroll step, because
                // onScrollStateChanged gets no position of its own to test.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);

            }

        });


    }

    private void requestData() {
        if (requester == null) {
            requester = new FeedApi<>();
        }
        // Captured at send time so the callbacks can compare it with requestGeneration when they
        // run; a refresh in between makes them stale.
        final int generation = requestGeneration;

        requester.loadMyLikers(1,page,new DefaultResultCallback<MyLikeEntity>() {

            @Override
            public void onResponse(MyLikeEntity response) {
                // Drops stale replies. Example: page 3 is sent at generation 0, then a refresh
                // moves to generation 1; page 3's reply then fails the check and is discarded.
                if (generation != requestGeneration) {
                    return;
                }
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // A stale request leaves requestPending alone, because the refresh that replaced
                // it raised the flag and will lower it in its own onAfter.
                if (generation == requestGeneration) {
                    requestPending = false;
                }

                // Stops the pull-to-refresh spinner when any request finishes, stale ones
                // included.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request,Exception e) {
                super.onError(request, e);
                // With a status view, the failure screen's retry calls requestData for the same
                // page without raising requestPending; without one, the footer is set to state
                // 1106.
                if (statusView != null) {
                    statusView.showFailed(false);
                    statusView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestData();
                        }
                    });
                } else {
                    adapter.setFooterState(1106);
                }
            }

            public void handleResponse(MyLikeEntity result) {
                super.onResponse(result);
                // Only ret 0 and ret 1 have branches; any other value leaves the list, page and
                // footer as they were.
                switch (result.getRet()){
                    case 0:
                        if (statusView != null && statusView.isShown()) {
                            statusView.dismissLoadingView();
                        }
                        // Example: page 1 returns 10 rows, so they are appended (after clearing,
                        // if a refresh is pending), page becomes 2 and the footer goes to state
                        // 1104.
                        if(result.getData()!=null&&result.getData().size()>0) {
                            if (refreshing) {
                                dataList.clear();
                                refreshing = false;
                            }
                            dataList.addAll(result.getData());
                            adapter.notifyDataSetChanged();
                            page++;
                            adapter.setFooterState(1104);
                        }else {
                            // An empty or null page leaves page unchanged and sets footer state
                            // 1105.
                            adapter.setFooterState(1105);
                            // only the footer item is left: show the empty view
                            if (statusView != null && adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 1203) {
                                statusView.showEmpty(R.mipmap.draft_empty, "空空如也～", false);
                            }
                        }
                        break;
                    // ret 1 gets the same failure handling as onError and also shows the server's
                    // text as a toast.
                    case 1:
                        if (statusView != null) {
                            statusView.showFailed(false);
                            statusView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestData();
                                }
                            });
                        } else {
                            adapter.setFooterState(1106);
                        }
                        Toast.makeText( context,result.getText(),Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the RecyclerView when the fragment is destroyed.
        recyclerView.setAdapter(null);
    }

}
