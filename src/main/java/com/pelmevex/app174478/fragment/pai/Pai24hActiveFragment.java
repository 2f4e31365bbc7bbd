/*
 * Shows a paged list of hot users from ForumApi.fetchHotUsers in a swipe-to-refresh RecyclerView,
 * set up lazily when loadData runs. loadPage requests the current page, and its callback blocks
 * further loads while the request is in flight, uses the full-screen statusView until the first
 * success, and hands each response to handleResult. handleResult clears or appends adapter rows
 * and advances page. Pull-to-refresh resets page to 1, and reaching the list end while idle
 * requests the next page. Follow-state changes arrive as Handler messages from the adapter or as
 * bus events, and onDestroy cancels images, drops references and unregisters from the bus.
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
import com.pelmevex.app174478.entity.pai.Pai24hActiveEntity;
import com.pelmevex.app174478.event.PagingModel;
import com.pelmevex.app174478.fragment.pai.adapter.Pai24hActiveAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.List;

public class Pai24hActiveFragment extends LazyFragment{
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private Pai24hActiveAdapter adapter;
    private ForumApi<Pai24hActiveEntity> dataRequest;
    private List<Pai24hActiveEntity.DataEntity> dataList;
    /**
     * Sent unchanged with every request next to page, which is the value that advances.
     */
    private int startPage = 1; // 开始页
    /**
     * Stays true until the first ret 0 response; while true, loading and failures use the
     * full-screen statusView instead of the list footer.
     */
    private boolean firstLoad = true;
    /**
     * Next page to request: reset to 1 on refresh and incremented after every ret 0 response,
     * including empty ones; after page 1 loads, page is 2 and the next end-of-list scroll asks for
     * page 2.
     */
    private int page = 1;
    private String className;
    /**
     * Cleared in onBefore and set again in onAfter, so scroll events cannot start a second request
     * while one is running.
     */
    private boolean canLoadMore = true;

    private static final int REFRESH_PAI_FOLLOW_STATE = 1204;

    /**
     * Bound to the Looper of the thread that creates the fragment and handed to the adapter; a
     * message with what 1204 calls loadPage with whatever page currently holds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_PAI_FOLLOW_STATE) {
                // 刷新页面
                loadPage();
                adapter.setFooterState(5);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai24hactive;
    }

    @Override
    protected void init() {

    }

    /**
     * setupRecyclerView must run before loadPage, because handleResult writes to the adapter. The
     * bus registration here is undone in onDestroy.
     */
    @Override
    public void loadData() {
        dataRequest = new ForumApi<>();
        // Used as the request tag, the ImageLoader.cancel tag in onDestroy and the log tag.
        className = getClass().getName();
        // Registration lets the bus deliver PagingModel events to onEventMainThread.
        MyApplication.getBus().register(this);
        setupRecyclerView();
        loadPage();
    }

    private void setupRecyclerView() {
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android
                .R.color.holo_red_light);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new Pai24hActiveAdapter(getContext(), handler);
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
                // Loads only when lastVisibleItemPosition + 1 equals adapter.getItemCount(), scrolling is
                // idle, and no request is in flight.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // For example, if getItemCount() returns 11 and position 10 is the last fully
                // visible one, 10 + 1 == 11 and a load starts.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()
                        && newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore) {
                    adapter.setFooterState(5);
                    loadPage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 24小时活跃
     **/
    private void loadPage() {
        dataRequest.fetchHotUsers(page, startPage, className, new DefaultResultCallback<Pai24hActiveEntity>() {

            @Override
            public void onResponse(Pai24hActiveEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Set back to true in onAfter.
                canLoadMore = false;
                if (firstLoad) {
                    statusView.showLoading(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Exceptions thrown by the status view or adapter here are printed instead of
                // propagated.
                try {
                    if (firstLoad) {
                        statusView.showFailed();
                        statusView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPage();
                            }
                        });
                    } else {
                        // After the first success, errors only change the footer state and leave
                        // the loaded rows in place.
                        adapter.setFooterState(8);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Passes the entity to the base onResponse first, then updates the list.
            public void handleResponse(Pai24hActiveEntity response) {
                super.onResponse(response);
                handleResult(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    canLoadMore = true;
                    // Null check covers the case where view bindings have already been cleared.
                    if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleResult(Pai24hActiveEntity entity) {
        // ret 0 fills the list, ret 1 shows the same failure UI as onError, and any other value is
        // only logged.
        switch (entity.getRet()) {
            case 0:
                if (firstLoad) {
                    statusView.dismissLoadingView();
                    firstLoad = false;
                }
                // An empty result still advances page, so the next end-of-list scroll requests the
                // following page.
                if (entity.getData().size() == 0) {
                    adapter.setFooterState(7);
                    page++;
                } else {
                    if (adapter == null) {
                        adapter = new Pai24hActiveAdapter(context, handler);
                    }
                    // Page 1 means a first load or a refresh, so old rows are cleared before the
                    // new ones are appended; for example, a refresh replaces every row with the
                    // page 1 result.
                    if (page == 1) {
                        adapter.clearData();
                        adapter.appendData(entity.getData());
                        page++;
                    } else {
                        adapter.appendData(entity.getData());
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
                LogUtil.log(className, "no such ret");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.cancel(className);
        // Pending follow-state messages are removed before the handler reference is dropped, so no
        // queued message reaches loadPage afterwards.
        handler.removeMessages(REFRESH_PAI_FOLLOW_STATE);
        handler = null;
        dataRequest = null;
        adapter = null;
        dataList = null;
        layoutManager = null;
        // Detaching the adapter stops the RecyclerView from referencing it after destroy.
        recyclerView.setAdapter(null);
        MyApplication.getBus().unregister(this);
    }

    /**
     * Follow state is updated only when isFrom24h() is true.
     */
    public void onEventMainThread(PagingModel pagingModel) {
        LogUtil.log("onEventMainThread", "24 active: " + pagingModel.isFrom24h());
        if (pagingModel.isFrom24h()) {
            // Row position and the new follow state come directly from the event.
            adapter.updateFollowState(pagingModel.getPosition(), pagingModel.getFollowState());
        }
    }
}
