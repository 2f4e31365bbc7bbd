/*
 * Shows a paged list of reply threads fetched with ProfileApi.loadUserReplyThreads, restarting
 * from page 1 on pull-to-refresh and loading the next page when scrolling stops at the bottom.
 * init wires the refresh listener, adapter and scroll listener, then makes the first loadData
 * call. Each response goes through handleResponse, which fills forumAdapter and drives stateView,
 * and then updateLoadState, which decides whether page advances and whether hasMore still allows
 * scroll loads. page, hasMore and firstLoad are shared by the refresh listener, the scroll
 * listener, the request callback and handler, through which the adapter can ask for a reload.
 */
package com.pelmevex.app174478.activity.My.myforums;

import android.content.Context;
import android.content.res.Resources;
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

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.ForumListAdapter;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.ResultMyForumEntity;

public class MyReplyForumListFragment extends BaseFragment {

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ForumListAdapter forumAdapter;
    ProfileApi<ResultMyForumEntity> forumApi;
    /**
     * 1-based page number sent with each request. Only updateLoadState advances it, after 10 or
     * more items arrive, so a failed or short page is asked for again under the same number.
     */
    int page = 1;
    /**
     * Lets onBefore show the full-screen loading view for the very first request only; later
     * requests rely on the swipe spinner or the footer.
     */
    private boolean firstLoad = true;
    /**
     * False once a page shorter than 10 items has loaded. It is set again on refresh.
     */
    private boolean hasMore = true;
    Context context;

    @Override public int getLayoutId() {
        return R.layout.fragment_my_reply_forum_list;
    }

    /**
     * The closing loadData call must come after the adapter and swipe layout are set up, because
     * its callback writes to both.
     */
    @Override protected void init() {
        ButterKnife.bind(getActivity());
        forumApi = new ProfileApi<>();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Back to page 1 so handleResponse clears the old rows before adding fresh ones,
                // and scroll loads are allowed again.
                page = 1;
                hasMore = true;
                loadData();
            }
        });
        context = getContext();
        // The adapter gets handler; a message with what 1 sent to it reloads the current page.
        forumAdapter = new ForumListAdapter(hostContext,handler);
        recyclerView.setAdapter(forumAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisible;

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // More is loaded only when scrolling stops with the last adapter row visible and
                // more pages remain. lastVisible is kept current by onScrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore
                        && ((lastVisible + 1) == forumAdapter.getItemCount())) {
                    forumAdapter.setFooterState(1);
                    loadData();
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Cached because onScrollStateChanged receives only the new state, not positions.
                lastVisible = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadData();
    }

    public void loadData() {
        forumApi.loadUserReplyThreads(page, new DefaultResultCallback<ResultMyForumEntity>() {
            @Override public void onResponse(ResultMyForumEntity o) {
                handleResponse(o);
            }


            @Override public void onBefore(com.squareup.okhttp.Request request) {
                super.onBefore(request);
                if (firstLoad) {
                    stateView.showLoading(false);
                    firstLoad = false;
                }
            }

            @Override public void onAfter() {
                super.onAfter();
                try{
                    // swipeRefreshLayout is null once unbind has cleared the binding, so it is
                    // checked; onAfter stops the spinner after success and failure alike.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override public void onError(com.squareup.okhttp.Request request, Exception e) {
                super.onError(request, e);
                try{
                    // isAdded guards getActivity(), which returns null after the fragment is
                    // detached.
                    if(isAdded()){
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                    }
                    forumAdapter.setFooterState(3);
                    // Only a failed first page swaps the list for the failed view; a failed later
                    // page keeps its rows and changes only the footer. Retry reloads the same
                    // page, since page was not advanced.
                    if (page == 1) {
                        stateView.showFailed(false);
                        stateView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                loadData();
                            }
                        });
                    }
                }catch(Resources.NotFoundException e2){
                    e2.printStackTrace();
                }
            }
            // A ret of 0 is success; any other ret shows result.getText() in a toast and takes the
            // same failure path as onError.
            public void handleResponse(final ResultMyForumEntity result) {
                super.onResponse(result);
                stateView.dismissLoadingView();
                if (result.getRet() == 0) {
                    int datasize=0;
                    try {
                        // If reading the size throws, datasize stays 0 and the page counts as
                        // empty: on page 1 the empty view shows, and updateLoadState ends paging.
                        datasize = result.getData().size();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (page == 1) {
                        forumAdapter.clearData();
                        if (datasize == 0) {
                            stateView.showEmpty(R.mipmap.icon_empty, "空空如也~还没有回过贴哦~");
                        }
                    }
                    forumAdapter.addData(result.getData());
                    updateLoadState(datasize);
                }  else {
                    Toast.makeText(context,result.getText(),Toast.LENGTH_SHORT).show();
                    forumAdapter.setFooterState(3);
                    if (page == 1) {
                        stateView.showFailed(false);
                        stateView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                loadData();
                            }
                        });
                    }
                }

            }
        });
    }
    /**
     * A page of 10 or more items counts as full: page advances and hasMore stays true. Anything
     * shorter ends paging. For example, on page 2 a response of 10 items moves page to 3, while 4
     * items leave page at 2 and set hasMore false, so the scroll listener stops loading until a
     * refresh.
     */
    private void updateLoadState(int size) {
        if (size >= 10) {
            page++;
            hasMore = true;
            forumAdapter.setFooterState(1);
        } else if (size >= 0 && size < 10) {
            hasMore = false;
            forumAdapter.setFooterState(2);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Returning false lets Handler's
     * own handleMessage run after this callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadData();
                    break;
            }
            return false;
        }
    });

}
