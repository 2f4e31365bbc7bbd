/*
 * Lists the user's own posts page by page, with pull-to-refresh and load-more on scroll. initView
 * builds the request object and adapter, wires the listeners and calls loadData. Each response
 * either replaces or appends adapter data, and then updateLoadState advances page or marks the end
 * through the footer state. The refresh listener, scroll listener, handler and callbacks all share
 * page, firstLoad and the adapter's footer state.
 */
package com.pelmevex.app174478.activity.My.myforums;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.activity.adapter.ForumListAdapter;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.entity.my.ResultMyForumEntity;
import com.squareup.okhttp.Request;

/**
 * 类描述：发帖list
 */
public class MyPublishForumListFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;


    ProfileApi<ResultMyForumEntity> listRequest;
    ForumListAdapter adapter;
    Context context;

    /**
     * One-based page number. It advances only after a full page arrives, so a retry or scroll load
     * asks for the same page again until then.
     */
    int page = 1;
    private boolean firstLoad = true;

    /**
     * Message 1 from the adapter reloads the current page.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1://tryagain
                    loadData();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void initView() {
        listRequest = new ProfileApi<>();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes handleResult clear the list before adding data.
                page = 1;
                loadData();
            }
        });
        context = getContext();
        // The adapter is built with mContext from the base class, while the layout manager and
        // toasts use the context taken from getContext.
        adapter = new ForumListAdapter(mContext, handler);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more when scrolling stops on the last adapter item, unless the footer
                // state is 2, which updateLoadState sets after a short page.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (lastVisiblePosition + 1 == adapter.getItemCount())
                        && adapter.getFooterState() != 2) {
                    adapter.setFooterState(1);
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadData();
    }

    public void loadData(){
        listRequest.loadUserThreads(page, new DefaultResultCallback<ResultMyForumEntity>() {
            @Override
            public void onResponse(ResultMyForumEntity response) {
                handleResult(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                if (firstLoad) {
                    // Only the first request shows the loading view.
                    loadingView.showLoading(false);
                    firstLoad = false;
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();

            }

            @Override
            public void onError(Request request, Exception e) {
                // Any exception in this block is caught and printed instead of leaving the
                // callback. getResources needs the fragment to be attached, so the toast is
                // skipped when isAdded is false.
                try {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.loading_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                    adapter.setFooterState(3);
                    // A failed first page shows the full failed view, and tapping it calls
                    // loadData with page still 1.
                    if (page == 1) {
                        loadingView.showFailed(false);
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }
                    // The refresh indicator is stopped here and in handleResult, because onAfter
                    // does not stop it.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception f) {
                    f.printStackTrace();
                }
            }

            public void handleResult(ResultMyForumEntity resultForumListEntity) {
                super.onResponse(resultForumListEntity);
                try {
                    loadingView.dismissLoadingView();


                    // A null response changes no data, and only the refresh indicator is stopped.
                    if (resultForumListEntity != null) {
                        if (resultForumListEntity.getRet() == 0) {
                            int size = resultForumListEntity.getData().size();
                            if (page == 1) {
                                adapter.clearData();
                                // An empty first page shows the empty view with an icon and
                                // message; the empty list is still passed to the adapter, and the
                                // footer becomes 2.
                                if (size == 0) {
                                    loadingView.setEmptyContent(R.mipmap.icon_empty, "空空如也还没有发过帖哦", false);
                                    loadingView.showEmpty();
                                }
                            }
                            adapter.addData(resultForumListEntity.getData());
                            updateLoadState(resultForumListEntity.getData().size());
                        } else {
                            Toast.makeText(context, resultForumListEntity.getText(),
                                    Toast.LENGTH_SHORT).show();
                            adapter.setFooterState(3);
                            if (page == 1) {
                                loadingView.showFailed(false);
                                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadData();
                                    }
                                });
                            }
                        }
                    }

                    try {
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception f) {
                    f.printStackTrace();
                }
            }
        });
    }


    /**
     * Uses 20 as the full-page size. If 20 posts arrive for page 1, page moves to 2 and the footer
     * is set to 1, so the next scroll load asks for page 2. If 12 arrive, page stays put and the
     * footer is set to 2, which stops scroll loads until a later response sets another state.
     */
    private void updateLoadState(int size) {
        if (size >= 20) {//当前页消息满每页消息数，还有下一页。

            page++;
            adapter.setFooterState(1);
        } else if (size >= 0 && size < 20) {//当前页加载了数据，但未满每页消息数，没有下一页。

            adapter.setFooterState(2);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_publis_forum_list;
    }

}
