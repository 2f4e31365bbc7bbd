/*
 * Shows a paged list of recommended posts with pull-to-refresh and load-more on scroll, fetching
 * each page through FeedApi.loadRecommendPosts. initData runs setupViews first, because that
 * creates the request object and the adapter that loadData and its callbacks use, then asks for
 * page 1. A pull-to-refresh resets page to 1, and an idle scroll that ends on the last item asks
 * for page + 1. The page and noMoreData fields are shared by the listeners and the response
 * callbacks, and each callback checks its own pageIndex against page so that out-of-date responses
 * are ignored.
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
import com.pelmevex.app174478.entity.home.HomeHotEntity;
import com.pelmevex.app174478.fragment.adapter.HomeHotAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.List;

public class HomeHotFragment extends BaseFragment {
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<HomeHotEntity.DataEntity> dataList;
    private HomeHotAdapter adapter;
    private FeedApi<HomeHotEntity> request;
    //是否正在加载数据  默认为false
    private boolean noMoreData = false;
    private Handler handler;
    /**
     * Page last requested, starting at 1: a refresh sets it to 1, a bottom scroll adds one, and a
     * failed later page takes one away.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homehot;
    }

    @Override
    protected void initData() {
        setupViews();
        loadData(page);
    }

    private void setupViews() {
        request = new FeedApi<>();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color
                .holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page before the request makes the response take the first-page path,
                // so the list is cleared and refilled instead of added to.
                page = 1;
                loadData(page);
            }
        });
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        //RecyclerView滚动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            //记录最后一个可见的Item的位置,滚动停止时据此判断是否去加载更多数据
            private int lastVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //可见的最后一个Item
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滑动到最底部并且没有加载更多,那么开始加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter
                        .getItemCount() && !noMoreData) {
                    // The flag is set before the request goes out, so further idle events at the
                    // bottom cannot start another page while this one is loading.
                    noMoreData = true;
                    //加载页数
                    page++;
                    loadData(page);
                    LogUtil.c("onScrollStateChanged==》", "到底啦");
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        adapter = new HomeHotAdapter(getActivity(), dataList, handler);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 请求接口开始加载
     *
     * @param pageIndex 页码
     */
    private void loadData(int pageIndex) {
        request.loadRecommendPosts(pageIndex, new DefaultResultCallback<HomeHotEntity>() {
            @Override
            public void onResponse(HomeHotEntity response) {
                super.onResponse(response);
                // If a refresh resets page to 1 while page 3 is still loading, the page 3 response
                // arrives with pageIndex 3 against page 1 and is dropped, so it cannot add to the
                // new list.
                if (pageIndex != page) {
                    return;
                }
                try {
                    //隐藏掉Loading框
                    statusLayout.dismissLoadingView();
                    if (response.getRet() == 0) {
                        int size = response.getData().size();
                        // Only page 1 clears the adapter, and only an empty page 1 shows the empty
                        // layout; later pages always add to the end.
                        if (pageIndex == 1) {//第一页才清除数据
                            adapter.clear();
                            if (size == 0) {
                                //无数据时
                                statusLayout.showEmpty();
                            }
                        }
                        //把数据集追加到已有数据之后
                        adapter.addData(response.getData(), adapter.getItemCount());
                        //更新加载更多状态
                        updateLoadMoreState(response.getData().size());
                        // Five items is taken as a full page: 5 items clears the flag so scrolling
                        // can load more, while 3 items sets it and stops further bottom loads.
                        if (size < 5) {//当返回的数据少于接口定义的条数,标识已经加载完成
                            noMoreData = true;
                        } else {
                            noMoreData = false;
                        }
                    } else {
                        // A non-zero ret shows the server's text and the failed layout, whose
                        // click reloads the current page.
                        Toast.makeText(context, response.getText(), Toast.LENGTH_LONG).show();
                        adapter.setLoadState(3);
                        statusLayout.showFailed();
                        statusLayout.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry reads the field page at click time, not the pageIndex
                                // of the failed call.
                                loadData(page);
                            }
                        });
                    }
                } catch (Exception e) {
                    //处理异常
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // The spinner is stopped after every response or error; the null check covers a
                // callback that arrives after the view fields have been cleared.
                if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                    swiperefreshlayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Only a first-page failure switches to the failed layout with a retry click.
                // A later page steps back so the next scroll to the bottom requests it again.
                if (pageIndex == 1) {
                    statusLayout.showFailed();
                    statusLayout.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(page);
                        }
                    });
                } else if (pageIndex == page) {
                    // With page at 3, a failure lowers it to 2 and clears the flag, so the scroll
                    // listener's page++ asks for 3 again.
                    page--;
                    noMoreData = false;
                    adapter.setLoadState(3);
                }
            }
        });
    }

    /**
     * 更新上拉加载状态
     *
     * @param size 一页请求到的数据
     */
    private void updateLoadMoreState(int size) {
        //这里的作用主要是为了当翻到最后一页的使用的动作效果
        if (size >= 5) {//加载中，当5条数据有可能是有更多数据的可能
            adapter.setLoadState(1);
        } else if (size >= 0 && size < 5) {//已经到底了
            adapter.setLoadState(2);
        }
    }

}
