/*
 * Shows one forum's thread list, fetched page by page into a recycler view whose footer shows
 * loading, end of list or failure. loadData() reads the forum id, builds the views and asks for
 * page 1. Later requests come from pull to refresh, idle scrolling at the bottom, retry taps, a
 * handler message or a ForumBriefModel. Every request goes through the private loadData overload
 * using the shared page and filter fields. Its callback either replaces the list (page 1) or
 * appends to it, and it also sets the footer. Subclasses can react to a successful first page
 * through onFirstPageLoaded.
 */
package com.pelmevex.app174478.activity.Forum;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.ForumThreadAdapter;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.base.LazyFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.event.forum.ForumBriefModel;
import com.pelmevex.app174478.event.forum.ForumListParams;
import com.pelmevex.app174478.event.forum.SelectionModel;
import com.pelmevex.app174478.entity.forum.ForumListActivityEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ForumListHotFragment extends LazyFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    /**
     * Forum id taken from the fragment arguments; it stays null until loadData() runs.
     */
    private String fid = null;
    /**
     * Sort id sent with each request; it stays -1 until a ForumBriefModel supplies one.
     */
    private int sortId = -1;
    /**
     * One-based page counter shared by every request path. Refresh and sort changes reset it to 1,
     * and reaching the bottom increments it. A failed page keeps its value, so the retry asks for
     * the same page.
     */
    private int page = 1;
    /**
     * typeFilter, sortOrder, flag and keyword are passed unchanged on every request; this class
     * never assigns them after construction.
     */
    private int typeFilter = 0;
    protected int sortOrder = 1;
    private int flag = 0;
    private String keyword;
    private LinearLayoutManager layoutManager;
    private ForumThreadAdapter adapter;
    private List<ForumListActivityEntity.DataEntity.ThreadEntity> threadList = new ArrayList<>();
    private List<ForumListActivityEntity.DataEntity.ForumEntity> forumList = new ArrayList<>();
    private ThreadApi<ForumListActivityEntity> forumRequest;

    /**
     * Handed to the adapter when it is created. A message whose what is 1 reloads the current page
     * with the current filters; other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadData(page, sortId, fid, typeFilter, sortOrder, flag, keyword);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void init() {

    }

    @Override
    public void loadData() {
        // getArguments() must carry a fid string; a fragment created without arguments fails here
        // with a NullPointerException.
        fid = getArguments().getString("fid");
        ButterKnife.bind(getActivity());
        // The views, the adapter and the request object must exist before the first request,
        // because the callback and the scroll listener use them.
        initViews();
        loadingView.showLoading(false);/*查询数据*/
        loadData(page, sortId, fid, typeFilter, sortOrder, flag, keyword);
    }

    private void initViews() {
        // Created here and reused by every later request, so no request may be made before
        // initViews has run.
        forumRequest = new ThreadApi<>();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //下拉刷新
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response handler clear the adapter and restore the
                // topped threads, so refresh replaces the list instead of appending to it.
                page = 1;
                loadData(page, sortId, fid, typeFilter, sortOrder, flag, keyword);
            }
        });
        //设置布局管理器
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // Last visible adapter position from the most recent scroll; it is read when
                    // scrolling stops to decide whether the bottom was reached.
                    private int lastPosition;

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                              int dy) {
                        lastPosition = layoutManager.findLastVisibleItemPosition();
                        super.onScrolled(recyclerView, dx, dy);
                        // Posted on every scroll callback. Movement (dy not 0) marks it selected
                        // 0, while a zero-distance callback posts the model with its default.
                        SelectionModel model = new SelectionModel();
                        if (dy != 0) {
                            model.setSelected(0);
                        }
                        MyApplication.getBus().post(model);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView,
                                                 int newState) {
                        // This loads the next page when scrolling stops and lastPosition + 1
                        // equals the item count. For example, 21 items and lastPosition 20
                        // triggers it. The footer is set to state 1 before the request goes out.
                        // A page that failed (footer state 3) is requested again, not skipped.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1
                                == adapter.getItemCount()) {
                            if (adapter.getFooterState() != 3) {
                                page++;
                            }
                            adapter.setFooterState(1);
                            loadData(page, sortId, fid, typeFilter, sortOrder, flag,
                                    keyword);
                            LogUtil.log("onScrollStateChanged==》", "到底啦");
                        }

                        // Separately from the page load above, every stop of scrolling posts
                        // selected 1 on the bus.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            SelectionModel model =
                                    new SelectionModel();
                            model.setSelected(1);
                            MyApplication.getBus().post(model);
                        }
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                });
        // Created after the listener is attached; the listener reads the adapter only when scroll
        // events arrive, and those need an adapter to be set.
        adapter = new ForumThreadAdapter(getActivity(), threadList, handler, 2);
        recyclerView.setAdapter(adapter);

    }

    /**
     * 查询数据
     *
     * @param page
     */
    private void loadData(final int page, int sortId, final String fid, int typeFilter, int sortOrder,
            int flag, String keyword) {
        // Sends the field this.page rather than the page parameter. Every caller here passes the
        // field, so the two agree, and the callback's page == 1 checks read the parameter as
        // captured at call time. The fixed 0 argument is sent on every request.
        forumRequest.loadThreadsFiltered(this.page, sortId, fid, 0, typeFilter, sortOrder, flag, keyword,
                new DefaultResultCallback<ForumListActivityEntity>() {
                    @Override
                    public void onResponse(ForumListActivityEntity response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        try {
                            // Stops the pull-to-refresh spinner once the request is over; the null
                            // check covers a fragment whose views were already cleared.
                            if (swiperefreshlayout != null) {
                                if (swiperefreshlayout.isRefreshing()) {
                                    swiperefreshlayout.setRefreshing(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        //判断是否是刷新
                        try {
                            // A failed first page replaces the screen with the failure view, and
                            // its retry reloads using the current field values. A failed later
                            // page only sets footer state 3, so the next bottom-reached scroll
                            // requests the same page again instead of page + 1.
                            if (page == 1) {
                                loadingView.showFailed(false);
                                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadingView.showLoading(false);
                                        loadData(ForumListHotFragment.this.page, ForumListHotFragment.this.sortId, fid, typeFilter, sortOrder, flag, keyword);
                                    }
                                });
                            } else {
                                adapter.setFooterState(3);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    public void handleResponse(ForumListActivityEntity response) {
                        super.onResponse(response);
                        try {
                            loadingView.dismissLoadingView();
                            // ret 0 is the success branch; any other value shows the server's text
                            // and is treated like a failed page.
                            if (response.getRet() == 0) {
                                // Posted on every successful page, not only the first: the forum's
                                // theme type and is_sort flag go on the bus under the tag is_sort.
                                ForumListParams params = new ForumListParams();
                                params.setTag("is_sort");
                                params.setThemeType(response.getData().getType());
                                params.setIsSort(response.getData().getIs_sort());
                                MyApplication.getBus().post(params);
                                // Page 1 starts from an empty adapter, so refresh and sort changes
                                // replace the list and its topped threads rather than duplicating
                                // them.
                                if (page == 1) {
                                    adapter.clear();
                                    adapter.setToppedData(response.getData().getTopped());
                                    onFirstPageLoaded(response);
                                }
                                List<ForumListActivityEntity.DataEntity.ThreadEntity> thread = response
                                        .getData().getThread();
                                // A missing thread array counts as zero threads for the footer
                                // decision below.
                                if (thread == null) {
                                    thread = new ArrayList<ForumListActivityEntity.DataEntity.ThreadEntity>();
                                }
                                int threadSize = 0;
                                try {
                                    threadSize = thread.size();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adapter.addData(response
                                        .getData().getThread());
                                if (threadSize >= 0) {
                                    // A page with fewer than 20 threads is taken as the last one.
                                    // For example, 15 threads sets footer state 2 (no more), while
                                    // exactly 20 sets state 1. In that case reaching the bottom
                                    // requests the next page, which may come back empty and then
                                    // set state 2.
                                    if (threadSize < 20) {
                                        //变为没有更多
                                        adapter.setFooterState(2);
                                    } else {
                                        adapter.setFooterState(1);
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), response.getText(),
                                        Toast.LENGTH_LONG).show();
                                // State 3 lets a later bottom-reached scroll retry this page; on
                                // page 1 the error view, with its retry, also covers the list.
                                adapter.setFooterState(3);
                                if (page == 1) {
                                    loadingView.showError();
                                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadingView.showLoading(false);
                                            loadData(ForumListHotFragment.this.page, ForumListHotFragment.this.sortId, fid, typeFilter, sortOrder, flag, keyword);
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

    /**
     * A first page arrived (ret 0); the first tab hands its forum data to the screen.
     */
    protected void onFirstPageLoaded(ForumListActivityEntity response) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forumlist_latest_publish;
    }

    /***
     * 返回顶部
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            // From far down the list, the view first jumps without animation and then animates to
            // the top. For example, with item 150 first visible it jumps to position 20 and
            // smooth-scrolls only those 20 rows.
            if (layoutManager.findFirstVisibleItemPosition() > 20) {
                recyclerView.scrollToPosition(20);
            }
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void onEvent(ForumBriefModel model) {
        // A new sort id restarts at page 1, so the response replaces the list instead of
        // appending; the other filters keep their values.
        page = 1;
        sortId = model.getSortId();
        loadData(page, sortId, fid, typeFilter, sortOrder, flag, keyword);
    }
}
