/*
 * Shows a paged list of blacklist entries fetched through ProfileApi, with pull-to-refresh and
 * load-more at the bottom of the list. initData binds the views, builds the adapter with the
 * handler, sets up the list and its listeners, and sends the first request. Every load goes
 * through loadData, whose callback feeds handleEntity. pageNum, isFirstLoad and canLoadMore are
 * shared by that callback and by the scroll, refresh and handler triggers. canLoadMore is cleared
 * when a request starts and set again when it ends, so scroll-triggered loads never overlap a
 * running one.
 */
package com.pelmevex.app174478.activity.My;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.adapter.BlackListAdapter;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.BlackListEntity;
import com.squareup.okhttp.Request;

/**
 * 黑名单
 */

public class BlackListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.btn_back)
    RelativeLayout btnBack;

    /**
     * 页面初始化
     */
    private boolean isFirstLoad = true;
    /**
     * 当前加载的页码
     */
    private int pageNum = 1;
    /**
     * 是否可以加载更多
     */
    private boolean canLoadMore = true;
    /**
     * Kept as a field because the scroll listener asks it for the last completely visible
     * position.
     */
    LinearLayoutManager linearLayoutManager;
    BlackListAdapter adapter;
    /**
     * Message code the handler reacts to by setting footer state 5 and loading pageNum again. The
     * handler is passed to the adapter when the adapter is built.
     */
    public static final int FootView_GET_DATA_AGAIN = 1204;
    /**
     * 黑名单数据请求
     */
    ProfileApi<BlackListEntity> dataRequest;


    /**
     * Order matters here. Views must be bound before initViews touches toolbar and
     * recyclerView, and the adapter must exist before it is attached to the list.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_black_list);
        ButterKnife.bind(this);
        setSlidrCanBack();
        dataRequest = new ProfileApi<>();
        // handler is a field initializer, so it already exists when the adapter is built here.
        adapter = new BlackListAdapter(this, handler);
        initViews();
        // First request for page 1 while isFirstLoad is true, so the full-page loading view is
        // shown.
        loadData();
    }

    @Override
    protected void setupBeforeCreate() {
    }

    private void initViews() {
        toolbar.setContentInsetsAbsolute(0, 0);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swiperefreshlayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        initListeners();

    }


    private void initListeners() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when the last adapter item is fully visible. With 21 items, the last
                // completely visible position must be 20, since 20 + 1 == 21.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canLoadMore is false while a request is in flight, and the loadingView
                        // check stops a scroll from starting a load while the full-page view is
                        // up.
                        if (canLoadMore) {
                            if (!loadingView.isShowing()) {
                                adapter.setFooterState(5);
                                loadData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Pull-to-refresh resets to page 1, so a successful response replaces the list instead of
        // appending. It does not check canLoadMore.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.setFooterState(5);
                pageNum = 1;
                loadData();
            }
        });
    }


    private void loadData() {
        // pageNum is read when the request is made and only advanced in handleEntity. A failed
        // request leaves it unchanged, so a retry fetches the same page.
        dataRequest.loadBlackList(pageNum, new DefaultResultCallback<BlackListEntity>() {
            @Override
            public void onResponse(BlackListEntity entity) {
                handleEntity(entity);
            }


            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Blocks scroll-triggered loads until onError or handleEntity sets the flag back.
                canLoadMore = false;
                if (isFirstLoad) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    // Before any successful response, the whole page shows the failure view with
                    // tap-to-retry. After that, a failure only sets footer state 8.
                    if (isFirstLoad) {
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loadingView.showLoading();
                                loadData();
                            }
                        });
                    } else {
                        adapter.setFooterState(8);
                    }
                    if (swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                    canLoadMore = true;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Called from onResponse. ret 0 leads to showing data, and any other value is handled
            // like a failed request.
            public void handleEntity(BlackListEntity entity) {
                super.onResponse(entity);

                switch (entity.getRet()) {
                    case 0:
                        if (isFirstLoad) {
                            loadingView.dismissLoadingView();
                            isFirstLoad = false;
                        }
                        // A non-empty page 1 (first load or refresh) clears the list before
                        // adding; later pages append. Either way pageNum moves on, so after page 1
                        // loads, the next scroll asks for page 2.
                        if (entity.getData().size() > 0) {
                            if (pageNum == 1) {
                                adapter.clearItems();
                                adapter.addItems(entity.getData());
                                pageNum++;
                            } else {
                                adapter.addItems(entity.getData());
                                pageNum++;
                            }
                            adapter.setFooterState(6);
                        } else {
                            // An empty page 1 shows the empty view and sets isFirstLoad again, so
                            // the next load uses the full-page loading view. An empty later page
                            // sets footer state 7 and still advances pageNum.
                            if (pageNum == 1) {
                                loadingView.showEmpty(R.mipmap.icon_empty, "暂无记录", true);
                                isFirstLoad = true;
                            } else {
                                adapter.setFooterState(7);
                                pageNum++;
                            }
                        }
                        break;
                    default:
                        if (isFirstLoad) {
                            loadingView.showFailed();
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    loadingView.showLoading();
                                    loadData();
                                }
                            });
                        } else {
                            adapter.setFooterState(8);
                        }
                        break;

                }
                // Runs for every ret value, reopening scroll-triggered loads and stopping the
                // refresh spinner.
                canLoadMore = true;
                if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                    swiperefreshlayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 点击加载Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FootView_GET_DATA_AGAIN) {
                adapter.setFooterState(5);
                loadData();
            }
        }
    };

    /**
     * Back only finishes the activity; the superclass method is not called.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
