/*
 * Shows a paged list of hot forum threads sorted by hits, loaded through ThreadApi into a
 * ForumHotAdapter inside a pull-to-refresh RecyclerView. initData binds the views, wires the
 * refresh, scroll and click listeners, shows the loading view and requests page 1. Each response
 * goes through handleEntity, which replaces the rows for page 1 and appends them for later pages.
 * The page field and the loading flag are shared by the refresh listener, the scroll listener, the
 * retry handler and the callback. loading starts true and is cleared only by a successful
 * non-empty page, so reaching the end of the list cannot request another page before then.
 */
package com.pelmevex.app174478.activity.Forum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.ForumHotAdapter;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.forum.Forum_48HotActivityEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 48小时热门
 */

public class Forum_48HotActivity extends BaseActivity {
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.imv_publish)
    ImageButton imv_publish;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    /**
     * Starts true, so end-of-list paging stays blocked until the first page arrives with items. It
     * is set true before each next-page request and left true after an empty page, a failed
     * request or a response with ret other than 0.
     */
    private boolean loading = true;
    /**
     * Page of the most recent request: set to 1 on refresh and incremented before a next-page
     * request. It is not rolled back on failure, so a retry asks for the same page again.
     */
    private int page = 1; // 当前页码
    /**
     * Sort key passed unchanged to every loadHotThreads call.
     */
    private String orderBy = "hits";
    private ThreadApi<Forum_48HotActivityEntity> dataRequest;

    private ForumHotAdapter adapter;
    private List<Forum_48HotActivityEntity.DataEntity> dataList = new ArrayList<>();
    public static final int TRYAGAIN = 0x1;
    /**
     * This handler is also passed to the adapter. A TRYAGAIN message reloads whatever page the
     * field holds: if page 3 failed, the field is already 3, so page 3 is requested again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRYAGAIN:
                    loadData(page, orderBy);
                    break;
            }
        }
    };


    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forum_48hot);
        ButterKnife.bind(this);
        setSlidrCanBack();
        initViews();
        initListeners();
        loadingView.showLoading();
        // page is still 1 here, so this first request goes through the page-1 branches in the
        // callback: the list is cleared, the empty view can be shown and a failure shows the retry
        // screen.
        loadData(page, orderBy);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toolbar.setContentInsetsAbsolute(0, 0);
        dataRequest = new ThreadApi<>();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before loading so that handleEntity treats the response as page 1 and
                // clears the old rows instead of appending to them.
                page = 1;
                //刷新数据
                loadData(page, orderBy);
            }
        });
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            private int lastVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Recorded on every scroll so that onScrollStateChanged can compare it with the
                // item count once the list settles.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滑动停止、已滑到最后一项且当前不在加载时,加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && !loading) {
                    // Set before the request so that further idle events at the bottom cannot
                    // start a second request. For example, with 10 items and last visible position
                    // 9, 9 + 1 == 10 triggers one load of the next page.
                    loading = true;
                    page++;
                    loadData(page, orderBy);
                    LogUtil.log("onScrollStateChanged==》", "到底啦");
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The adapter is built around dataList and the handler. Later changes go only through
        // clearData, addData and setFooterState.
        adapter = new ForumHotAdapter(this, dataList, handler);
        recyclerView.setAdapter(adapter);

    }

    private void initListeners() {
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"点击了发布",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 加载数据
     */
    private void loadData(final int page, final String order) {
        // Inside the callback, the parameter page (the requested page) shadows the field, so the
        // page-1 checks below refer to this request. The retry listeners read the current field
        // through Forum_48HotActivity.this.page.
        dataRequest.loadHotThreads(page, order, new DefaultResultCallback<Forum_48HotActivityEntity>() {
            @Override
            public void onResponse(Forum_48HotActivityEntity response) {
                handleEntity(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Any exception thrown while stopping the refresh spinner is printed and ignored,
                // so it cannot escape onAfter.
                try {
                    //正在刷新时停止刷新
                    if (swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A failed first page switches the whole screen to the failure view with
                // tap-to-retry. A failed later page only sets footer state 3, and the rows already
                // loaded stay visible.
                if (page == 1) {
                    //失败了弹出失败框, 重新尝试刷新
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //显示动画状态
                            loadingView.showLoading();
                            //刷新数据
                            loadData(Forum_48HotActivity.this.page, order);
                        }
                    });
                } else {
                    adapter.setFooterState(3);
                }
            }

            public void handleEntity(Forum_48HotActivityEntity entity) {
                // The entity goes to the base callback's onResponse before the list is updated.
                super.onResponse(entity);
                // Exceptions are printed and the screen is left as it is, for example when a null
                // data list makes size() throw.
                try {
                    //关闭等待动画
                    loadingView.dismissLoading();
                    //请求成功
                    if (entity.getRet() == 0) {
                        int size = entity.getData().size();
                        if (page == 1) {
                            //清空数据集
                            adapter.clearData();
                            //Empty view
                            if (size == 0) {
                                loadingView.showEmpty();
                            }
                        }
                        // New items are inserted at the current item count, which appends them.
                        // After a page-1 clear, that position is the start of the list.
                        adapter.addData(entity.getData(), adapter.getItemCount());
                        // A non-empty page reopens paging with footer state 1. An empty page sets
                        // footer state 2 and keeps loading true, so reaching the end stops
                        // requesting pages until a refresh brings items again.
                        if (size > 0) {
                            loading = false;
                            adapter.setFooterState(1);
                        } else {
                            loading = true;
                            adapter.setFooterState(2);
                        }
                    } else {
                        // With ret other than 0, the server's text is shown and the footer goes to
                        // state 3. For page 1 the retry screen is also shown.
                        Toast.makeText(Forum_48HotActivity.this, entity.getText(), Toast.LENGTH_LONG).show();
                        adapter.setFooterState(3);
                        if (page == 1) {
                            loadingView.showFailed();
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadingView.showLoading();
                                    loadData(Forum_48HotActivity.this.page, order);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back only finishes this screen.
        finish();
    }
}
