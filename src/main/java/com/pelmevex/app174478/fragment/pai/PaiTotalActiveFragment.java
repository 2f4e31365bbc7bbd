/*
 * Shows the all-time active users list in a pull-to-refresh RecyclerView and pages through it with
 * ForumApi.fetchHotUsers. loadData registers on the event bus, builds the views and requests page
 * 1. Later pages are requested when the list stops with its last item visible, and a
 * pull-to-refresh resets page to 1. Each request holds canLoadMore off until it finishes, and a
 * response is applied only if page has not changed since it was sent. handleResult advances page
 * and sets the adapter footer state, while follow-state events from the bus update single rows.
 */
package com.pelmevex.app174478.fragment.pai;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.base.LazyFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.PaiTotalActiveEntity;
import com.pelmevex.app174478.event.PagingModel;
import com.pelmevex.app174478.fragment.pai.adapter.PaiTotalActiveAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.List;

public class PaiTotalActiveFragment extends LazyFragment {

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Kept as a field so the scroll listener can read the last visible position.
     */
    private LinearLayoutManager layoutManager;

    private PaiTotalActiveAdapter adapter;
    private List<PaiTotalActiveEntity.DataEntity> dataList;

    /**
     * True until the first successful response. While it is true, loading and failure are shown
     * through statusView over the whole page rather than in the list footer.
     */
    private boolean firstLoad = true;
    /**
     * Next page to request, starting at 1. It is reset to 1 by a refresh and advanced only in
     * handleResult.
     */
    private int page = 1;
    /**
     * Cleared in onBefore and set again in onAfter, so scrolling to the end cannot start a second
     * request while one is running.
     */
    private boolean canLoadMore = true;

    private ForumApi<PaiTotalActiveEntity> entityRequest;
    /**
     * The class name, passed as the request tag to fetchHotUsers and to ImageLoader.cancelTag in
     * onDestroy, and also used as a log tag.
     */
    private String tag;
    // 1204: 重新加载；底部状态 5 加载中, 6 加载成功, 7 没有更多, 8 加载失败
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The adapter is given this handler. Message 1204 re-requests the current value of
            // page and shows footer state 5.
            if(msg.what == 1204) {
                loadPage();
                adapter.setFooterState(5);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_paitotalhactive;
    }

    @Override
    protected void onInit() {
    }

    @Override
    public void loadData() {
        MyApplication.getBus().register(this);
        entityRequest = new ForumApi<>();
        tag = this.getClass().getName();
        // Views and adapter must exist before loadPage, because the response callbacks use
        // adapter and swiperefreshlayout.
        setupViews();
        loadPage();
    }

    private void setupViews() {
        // RefreshLayout
        swiperefreshlayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        // RecyclerView
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new PaiTotalActiveAdapter(getContext(), handler);
        recyclerView.setAdapter(adapter);

        setupListeners();
    }

    private void setupListeners() {
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.setFooterState(5);
                page = 1;
                loadPage();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Adding 1 turns the last visible index into a count. Example: with 20 items, a
                // last visible index of 19 gives 20, which equals getItemCount and means the end
                // is on screen.
                int lastVisible = layoutManager.findLastVisibleItemPosition() + 1;

                if (lastVisible == adapter.getItemCount() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (canLoadMore) {
                        adapter.setFooterState(5);
                        loadPage();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    // 总活跃榜
    private void loadPage() {
        // Captures page at send time. handleResponse compares it with the current page to drop a
        // response that a refresh has made stale.
        final int requestPage = page;
        entityRequest.fetchHotUsers(page, 0, tag, new DefaultResultCallback<PaiTotalActiveEntity>() {
            @Override
            public void onResponse(PaiTotalActiveEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                canLoadMore = false;
                if (firstLoad) {
                    // Only the first load shows the full-page loading view. Later loads rely on
                    // footer state 5, which the caller sets.
                    statusView.showLoading(false);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                canLoadMore = true;
                if (swiperefreshlayout.isRefreshing()) {
                    swiperefreshlayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    if (firstLoad) {
                        // A failure before any data has loaded replaces the page with a retry view
                        // whose click repeats the request. Later failures only show footer state
                        // 8.
                        statusView.showFailed();
                        statusView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPage();
                            }
                        });
                    } else if (adapter != null) {
                        adapter.setFooterState(8);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void handleResponse(PaiTotalActiveEntity retEntity) {
                super.onResponse(retEntity);
                // Skip responses that arrive after onDestroy or that were requested for a page
                // other than the one now expected (for example, after a refresh).
                if (adapter == null || requestPage != page) {
                    return;
                }
                handleResult(retEntity);
            }
        });
    }

    private void handleResult(PaiTotalActiveEntity entity) {
        // ret 0 means success and 1 means failure. Any other value is only logged and leaves page
        // and the footer unchanged.
        switch (entity.getRet()) {
            case 0:
                if (firstLoad) {
                    statusView.dismissLoadingView();
                    firstLoad = false;
                }
                // An empty page shows footer state 7 and still advances page, so the next scroll
                // to the end asks for the page after it.
                if (entity.getData().size() == 0) {
                    adapter.setFooterState(7);
                    page++;
                } else {
                    // Page 1 replaces the existing rows, which is how a refresh drops old data,
                    // while later pages append. In both cases page then moves on, for example from
                    // 3 to 4.
                    if (page == 1) {
                        adapter.clearItems();
                        adapter.appendItems(entity.getData());
                        page++;
                    } else {
                        adapter.appendItems(entity.getData());
                        page++;
                    }
                    adapter.setFooterState(6);
                }

                break;
            case 1:
                if (firstLoad) {
                    statusView.showFailed();
                    statusView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPage();
                        }
                    });
                } else {
                    adapter.setFooterState(8);
                }
                break;
            default:
                LogUtil.log(tag, "no such ret");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels this fragment's tagged image loads, drops pending 1204 messages and clears
        // references. Because adapter becomes null, handleResponse ignores any response still in
        // flight.
        ImageLoader.cancelTag(tag);
        handler.removeMessages(1204);
        handler = null;
        entityRequest = null;
        adapter = null;
        dataList = null;
        layoutManager = null;
        recyclerView.setAdapter(null);
        // Ends the onEventMainThread deliveries that started with the registration in loadData.
        MyApplication.getBus().unregister(this);
    }

    /**
     * Called by the event bus on the main thread while the fragment is registered.
     */
    public void onEventMainThread(PagingModel paging) {
        LogUtil.log("onEventMainThread", "total active: "+paging.isFromTotal());
        // Passes the row position and follow state to the adapter only for rows of the all-time
        // list; otherwise the event is just logged.
        if (paging.isFromTotal()) {
            adapter.updateFollowState(paging.getPosition(), paging.getFollowState());
        }
    }


}
