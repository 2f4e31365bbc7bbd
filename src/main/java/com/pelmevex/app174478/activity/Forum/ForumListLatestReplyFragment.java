package com.pelmevex.app174478.activity.Forum;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.ForumThreadAdapter;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.base.LazyFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.event.forum.ForumBriefModel;
import com.pelmevex.app174478.event.forum.SelectionModel;
import com.pelmevex.app174478.entity.forum.ForumListActivityEntity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Threads of one forum ordered by their latest reply (the first tab of ForumListActivity). Pages
 * are 1-based with 20 threads each; pull-to-refresh and a ForumBriefModel event start again at
 * page 1.
 */
public class ForumListLatestReplyFragment extends LazyFragment {

    /**
     * Order type sent to forum/get-threads for "latest reply"; the publish tab sends 1.
     */
    private static final int ORDER_LATEST_REPLY = 0;

    RecyclerView recyclerView;
    SwipeRefreshLayout swiperefreshlayout;
    private String fid = null;
    private int sortId = -1;
    private int page = 1;
    private LinearLayoutManager layoutManager;
    private ForumThreadAdapter adapter;
    private List<ForumListActivityEntity.DataEntity.ThreadEntity> threadList = new ArrayList<>();
    private ThreadApi<ForumListActivityEntity> forumRequest;

    /**
     * Handed to the adapter; message 1 (footer retry) reloads the current page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadThreads(page);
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
        fid = getArguments().getString("fid");
        View root = getView();
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        swiperefreshlayout = (SwipeRefreshLayout) root.findViewById(R.id.swiperefreshlayout);
        initViews();
        loadingView.showLoading(false);
        loadThreads(page);
    }

    private void initViews() {
        forumRequest = new ThreadApi<>();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadThreads(page);
            }
        });
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastPosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
                // Lets the forum page hide its buttons while the list moves.
                SelectionModel model = new SelectionModel();
                if (dy != 0) {
                    model.setState(0);
                }
                MyApplication.getBus().post(model);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The next page loads when scrolling stops on the last row, unless the footer
                // already says there is no more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == adapter.getItemCount()
                        && adapter.getFooterState() != 2) {
                    adapter.setFooterState(1);
                    page++;
                    loadThreads(page);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    SelectionModel model = new SelectionModel();
                    model.setState(1);
                    MyApplication.getBus().post(model);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        adapter = new ForumThreadAdapter(getActivity(), threadList, handler, 0);
        recyclerView.setAdapter(adapter);
    }

    private void loadThreads(final int requestPage) {
        forumRequest.loadThreadsFiltered(requestPage, sortId, fid, 0, ORDER_LATEST_REPLY, 0, 0, null,
                new DefaultResultCallback<ForumListActivityEntity>() {
                    @Override
                    public void onResponse(ForumListActivityEntity response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                            swiperefreshlayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        try {
                            if (requestPage == 1) {
                                loadingView.showFailed(false);
                                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadingView.showLoading(false);
                                        loadThreads(page);
                                    }
                                });
                            } else {
                                // The failed page is asked for again by the footer's retry.
                                page = requestPage;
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
                            if (response.getRet() == 0) {
                                if (requestPage == 1) {
                                    adapter.clear();
                                    adapter.setToppedData(response.getData().getTopped());
                                }
                                List<ForumListActivityEntity.DataEntity.ThreadEntity> threads = response.getData().getThread();
                                if (threads == null) {
                                    threads = new ArrayList<ForumListActivityEntity.DataEntity.ThreadEntity>();
                                }
                                adapter.addData(threads);
                                adapter.setFooterState(threads.size() < 20 ? 2 : 1);
                            } else {
                                Toast.makeText(getActivity(), response.getText(), Toast.LENGTH_LONG).show();
                                adapter.setFooterState(3);
                                if (requestPage == 1) {
                                    loadingView.showError();
                                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadingView.showLoading(false);
                                            loadThreads(page);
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
    public int getLayoutId() {
        return R.layout.fragment_forumlist_latest_publish;
    }

    /**
     * Returns to the first row; from far down it jumps to row 20 first so the smooth scroll is
     * short.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            if (layoutManager.findFirstVisibleItemPosition() > 20) {
                recyclerView.scrollToPosition(20);
            }
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * A new sort id restarts the list at page 1.
     */
    public void onEvent(ForumBriefModel model) {
        page = 1;
        sortId = model.getForumId();
        loadThreads(page);
    }
}
