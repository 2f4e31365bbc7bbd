/*
 * Home tab list of activities that loads pages from FeedApi into an ActivityAdapter and treats ten
 * items as a full page. initData runs initViews before asking for page 1, because loadPage needs
 * the request object and adapter built there. The refresh listener, the scroll listener and the
 * request callbacks share page and loadingMore. A scroll that stops on the last row while
 * loadingMore is false raises page and loads it. A refresh resets page to 1, and each reply is
 * applied only if its page is still current.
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
import com.pelmevex.app174478.entity.home.HomeActivitysEntity;
import com.pelmevex.app174478.fragment.adapter.ActivityAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.List;

public class HomeActivityFragment extends BaseFragment {
    private ActivityAdapter adapter;
    private List<HomeActivitysEntity.DataEntity> dataList;
    private LinearLayoutManager layoutManager;
    private Handler handler;
    private int page = 1;
    /**
     * Blocks further scroll loads while a request is in flight. It stays true after a page of
     * fewer than ten items, so paging stops until a later reply clears it.
     */
    private boolean loadingMore;
    private FeedApi<HomeActivitysEntity> dataRequest;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;


    @Override
    public int getLayoutId() {
        return R.layout.activity_homeactivity;
    }

    @Override
    protected void initData() {

        initViews();

        loadPage(page);

    }

    /**
     * Page 1 replaces the list, and on failure it swaps the whole screen to the failed view with a
     * retry. A later page sets footer state 3 and steps back, so the next scroll to the end asks
     * for it again. A reply for a page that a refresh has replaced is dropped.
     */
    private void loadPage(final int pageIndex) {
        dataRequest.loadActivities(pageIndex, new DefaultResultCallback<HomeActivitysEntity>(){

            @Override
            public void onResponse(HomeActivitysEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Footer state 3 is set for every failed page, including page 1 behind the failed
                // view.
                adapter.setFooterState(3);
                if (swiperefreshlayout != null) {
                    swiperefreshlayout.setRefreshing(false);
                }
                if (pageIndex > 1) {
                    // Steps back only if no refresh has reset page since this request began;
                    // otherwise a reset page of 1 would drop to 0.
                    if (page == pageIndex) {
                        page--;
                    }
                    loadingMore = false;
                }
                if (pageIndex == 1){
                    loadingLayout.showFailed();
                    loadingLayout.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retries whatever page is current, which after a failed first load is
                            // 1.
                            loadPage(page);
                        }
                    });
                }
            }

            public void handleResponse(HomeActivitysEntity response) {
                super.onResponse(response);
                if (pageIndex != page) {
                    return;
                }
                try{
                    loadingLayout.dismissLoadingView();

                    if (response.getRet()==0) {
                        int datasize = response.getData().size();
                        if (pageIndex == 1) {
                            adapter.clear();
                            if (datasize == 0){
                                loadingLayout.showEmptyView(R.mipmap.icon_empty, "这两天没有活动安排哦，敬请期待~");
                            }
                        }
                        // Appends at the current item count, so page 1 lands in the emptied
                        // adapter and later pages follow the rows already shown.
                        adapter.addData(response.getData(), adapter.getItemCount());
                        updateLoadState(response.getData().size());
                        // A page of 7 items sets footer 2 and loadingMore true, so no further page
                        // is requested. A page of 10 or more sets footer 1 and allows the next
                        // scroll load.
                        if (datasize < 10) {
                            loadingMore = true;
                        } else {
                            loadingMore = false;
                        }
                    } else{
                        Toast.makeText(context, response.getText(), Toast.LENGTH_LONG).show();
                        adapter.setFooterState(3);
                        if (pageIndex == 1) {
                            loadingLayout.showFailed();
                            loadingLayout.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadPage(page);
                                }
                            });
                        }
                    }

                    if (swiperefreshlayout !=null){
                        swiperefreshlayout.setRefreshing(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps a page size to the footer: 10 or more gives state 1, and 0 to 9 gives state 2. A
     * negative size leaves the footer unchanged.
     */
    private void updateLoadState(int datasize) {
        try {
            if (datasize >= 10) {
                adapter.setFooterState(1);
            } else {
                if (datasize >= 0 && datasize < 10) {
                    adapter.setFooterState(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        dataRequest = new FeedApi<>();

        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After this reset, a reply from an older page request fails the page check in
                // handleResponse and is dropped.
                page = 1;
                loadPage(page);
            }
        });

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Fires only when scrolling stops with the last adapter position visible; with 11
                // items, position 10 must be showing. loadingMore is set before the request, so
                // stopping at the bottom again does not ask for the same page twice.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem+1 == adapter.getItemCount() && !loadingMore){
                    loadingMore = true;
                    page++;
                    loadPage(page);
                    LogUtil.info("onScrollStateChanged==》","到底啦");
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter = new ActivityAdapter(getActivity(), dataList, handler);
        recyclerView.setAdapter(adapter);
    }
}
