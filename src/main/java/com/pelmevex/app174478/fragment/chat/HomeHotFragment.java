/*
 * Shows a paged feed of recommended posts from FeedApi in a RecyclerView, with pull-to-refresh and
 * loading more when the end is reached. loadPage requests a page and merges it into
 * HomeHotAdapter: page 1 replaces the list, and later pages are appended. The scroll listener, the
 * refresh listener and the callbacks share page, isLastPage and loadGeneration. isLastPage gates
 * the next load, and each refresh bumps loadGeneration so responses from earlier requests are
 * dropped. The adapter receives the handler, whose message 1 reloads the current page.
 */
package com.pelmevex.app174478.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.home.HomeHotEntity;
import com.pelmevex.app174478.fragment.adapter.HomeHotAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热门列表
 */

public class HomeHotFragment extends BaseFragment {

    /**
     * Looked up by ID in initViews rather than bound by annotation.
     */
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;

    private HomeHotAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Page last requested. A refresh resets it to 1, and each load-more increments it before
     * loading.
     */
    private int page = 1;//页码
    /**
     * Starts true, but the first successful response sets it from the page size.
     */
    private boolean isLastPage = true;//为true时不再加载下一页
    private FeedApi<HomeHotEntity> request;
    /**
     * Counts refreshes. loadPage captures it when the request starts; a response whose captured
     * value differs was started before a later refresh and is ignored.
     */
    private int loadGeneration;


    private List<HomeHotEntity.DataEntity> dataList = new ArrayList<>();

    /**
     * Message 1 reloads whatever page number page holds, and every other message is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadPage(page);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The arguments bundle is empty; setting it only makes getArguments return a bundle.
     */
    public static HomeHotFragment newInstance() {
        Bundle args = new Bundle();
        HomeHotFragment fragment = new HomeHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_homehot;
    }

    @Override
    protected void initData() {
        // The views and the request object must exist before the first load uses them.
        initViews();
        loadPage(page);
    }

    private void initViews() {

        swipeRefresh = (SwipeRefreshLayout) rootView().findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) rootView().findViewById(R.id.recyclerView);

        request = new FeedApi<>();

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A refresh restarts at page 1 and bumps the generation, so any older page still in flight
        // is discarded when it returns.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadGeneration++;
                loadPage(page);
            }
        });

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastVisiblePosition;


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stores the last visible position on each scroll, and the idle check below reads
                // this stored value.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Load-more fires when scrolling stops with the adapter's last item visible. With
                // 11 items, last visible position 10 gives 10 + 1 == 11.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()){
                    if(!isLastPage){
                        // Set to true before the request, so repeated idle events cannot start
                        // duplicate loads. If the request fails, it stays true and the footer's
                        // retry link requests the page again.
                        isLastPage = true;
                        page ++;
                        loadPage(page);
                        LogUtil.log("onScrollStateChanged==》","到底啦");
                    }
                }
                super.onScrollStateChanged(recyclerView,newState);
            }
        });
        // The adapter is built over dataList and given the handler used for message 1.
        adapter = new HomeHotAdapter(getContext(),dataList,handler);
        recyclerView.setAdapter(adapter);
    }

    private void loadPage(final int pageNumber) {
        // Captured per request so the callbacks can tell whether a refresh happened since.
        final int generation = loadGeneration;
        request.loadRecommendPosts(pageNumber, new DefaultResultCallback<HomeHotEntity>() {
            @Override
            public void onResponse(HomeHotEntity response) {

                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();

                    if (swipeRefresh != null ) {
                        swipeRefresh.setRefreshing(false);
                    }

            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Only a first-page failure replaces the list with the error view. Later-page
                // failures keep the items already shown and offer the footer's retry.
                if (pageNumber == 1) {
                    stateLayout.showError();
                    stateLayout.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPage(page);
                        }
                    });
                } else if (generation == loadGeneration) {
                    // A later-page failure from a request that a refresh has superseded leaves the
                    // adapter untouched.
                    adapter.setLoadState(3);
                }

            }

            public void handleResponse(HomeHotEntity response) {
                super.onResponse(response);
                // Responses from before the latest refresh are dropped entirely, including their
                // ret errors.
                if (generation != loadGeneration) {
                    return;
                }
                try {
                    stateLayout.showContent();
                    if (response.getRet() == 0) {
                        int dataSize = response.getData().size();
                        // For page 1 the adapter is cleared first, and an empty page also shows
                        // the empty view.
                        if (pageNumber == 1) {
                            adapter.clear();
                            if (dataSize == 0) {
                                stateLayout.showEmptyView();
                            }
                        }
                        // Appended at the current item count, which is position 0 right after a
                        // page-1 clear.
                        adapter.addData(response.getData(),adapter.getItemCount());
                        updateLoadState(response.getData().size());
                        // A page of 5 or more reopens load-more. A page of 0 to 4 closes it until
                        // a later page-1 response sets it again.
                        if (dataSize < 5) {
                            isLastPage = true;
                        } else {
                            isLastPage = false;
                        }
                    } else {
                        // A non-zero ret shows the response text, sets load state 3 and shows the
                        // error view on any page. Its retry reloads the page number page holds.
                        Toast.makeText(getContext(), response.getText(), Toast.LENGTH_LONG).show();
                        adapter.setLoadState(3);
                        stateLayout.showError();
                        stateLayout.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPage(page);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while applying the response is printed and dropped. isLastPage
                    // keeps its old value, which after a load-more is true.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Maps a page's size to the adapter's load state: 5 or more gives 1, 0 to 4 gives 2, and a
     * negative size changes nothing. A page of 7 gives 1; a page of 2 gives 2.
     */
    private void updateLoadState(int size) {
        if (size >= 5) {
            adapter.setLoadState(1);
        } else if (size >= 0 && size < 5) {
            adapter.setLoadState(2);
        }
    }

}
