/*
 * Shows the accounts the current user follows as a paged list that grows as the user scrolls. init
 * wires swipe-to-refresh and the RecyclerView, then requests page 1 with ProfileApi.loadFriends,
 * passing 1 as the first argument. Refresh resets page to 1, and an idle scroll with the last item
 * visible loads the next page. Each response is applied only if page still equals the page it
 * requested. The shared loading flag keeps further scroll loads off until a full page of 10
 * arrives, and failures set the footer and show a retry view on page 1.
 */
package com.pelmevex.app174478.activity.My.myFriends;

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
import com.pelmevex.app174478.activity.adapter.FollowsAdapter;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.ResultFriendsEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

public class MyFollowsFragment extends BaseFragment{

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private FollowsAdapter adapter;
    private ProfileApi<ResultFriendsEntity> request;

    /**
     * 1-based page for the next request: refresh resets it and the scroll listener increments it.
     */
    private int page = 1;
    /**
     * Scroll-load guard: true while a scroll load is pending or after a short last page, and false
     * again only after a full page.
     */
    private boolean loading = false;

    @Override
    protected void init() {
        initViews();
        loadData();
    }

    private void initViews(){

        request = new ProfileApi<>();

        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Going back to page 1 makes handleResponse clear the adapter before it
                        // adds the new items.
                        page = 1;
                        loadData();
                    }
                });

        // The adapter receives the handler, whose message 1 reloads the current page.
        adapter = new FollowsAdapter(getContext(),handler);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager =new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // Last visible adapter position, refreshed on each scroll and checked when
                    // scrolling stops.
                    private int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With 10 items, lastPosition 9 + 1 == 10 triggers a load. Setting loading first
                // blocks a duplicate request for the same next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastPosition + 1 == adapter.getItemCount() && !loading) {
                    loading = true;
                    page++;
                    loadData();
                    LogUtil.log("onScrollStateChanged==》","到底啦");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastPosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    private void loadData(){
        // Lets the response callback drop results for a page that refresh or scrolling has since
        // replaced.
        final int requestedPage = page;
        request.loadFriends(1, page, new DefaultResultCallback<ResultFriendsEntity>() {
            @Override
            public void onBefore(Request request) {
                // No loading view is shown here, unlike the fans tab.
                super.onBefore(request);
            }

            @Override
            public void onResponse(ResultFriendsEntity response) {
                // Stale results are skipped, because handleResponse reads the live page to decide
                // whether to clear the list.
                if (requestedPage != page) {
                    return;
                }
                handleResponse(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    // Failures set footer state 3, and a page-1 failure shows the retry view,
                    // which reruns loadData.
                    adapter.setFooterState(3);
                    if (page == 1) {
                        progressDialog.showFailed(false);
                        progressDialog.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }
                    // The binding's unbind nulls this field, so it is checked before use.
                    if (swipeRefreshLayout != null) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Called from onResponse with the entity. Any exception inside is printed and
            // dropped.
            public void handleResponse(ResultFriendsEntity response) {
                // Calls the base callback's onResponse, then updates the views inside the try.
                super.onResponse(response);
                try {
                    progressDialog.dismissLoadingView();
                    // A ret of 0 means success. Any other value toasts getText and follows the
                    // onError path.
                    if (response.getRet() == 0) {
                        int count = response.getData().size();
                        // Page 1 replaces the list, and an empty result shows the empty-state view
                        // with its hint text.
                        if (page == 1) {
                            adapter.clearFriends();
                            if (count == 0) {
                                progressDialog.showEmpty(R.mipmap.icon_empty, "去关注些大神吧");
                            }
                        }
                        adapter.addFriends(response.getData());
                        updateLoadState(response.getData().size());
                        // A page shorter than 10 items is the last one
                        if (count < 10) {
                            loading = true;
                        } else {
                            loading = false;
                        }
                    } else {
                        Toast.makeText(getContext(),response.getText(),Toast.LENGTH_LONG).show();
                        adapter.setFooterState(3);
                        if (page == 1) {
                            progressDialog.showFailed(false);
                            progressDialog.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                        }
                    }
                    // Stops the refresh spinner after both success and server error.
                    if (swipeRefreshLayout != null) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps a page's item count to a footer state: 10 or more gives 1, and 0 to 9 gives 2 (for
     * example, 3 gives 2).
     */
    private void updateLoadState(int count) {
        if (count >= 10) {
            adapter.setFooterState(1);
        } else if (count >= 0 && count < 10) {
            adapter.setFooterState(2);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_follows;
    }

    /**
     * Message what 1 reloads the current page and others are ignored. Returning false lets
     * Handler's own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadData();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
