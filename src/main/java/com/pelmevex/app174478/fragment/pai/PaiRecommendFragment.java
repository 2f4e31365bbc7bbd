/*
 * Shows the recommended-posts feed: a swipe-refresh RecyclerView whose PaiRecommendAdapter holds
 * header sections (top ads, topics, users, bars) above a paged list of posts. Pages come from
 * ForumApi.fetchRecommendSides, keyed by a page number plus lastId, the id of the last post
 * received. A pull-to-refresh, the scroll-to-top button's delayed refresh and the refresh listener
 * all reset these to 1 and 0 for a fresh load. Scroll events drive video pause and resume, the
 * scroll-top button and the loading of the next page, which loadingMore guards. Bus events from
 * other screens update or remove single items, and two handlers carry taps and pager ticks back
 * from the adapter.
 */
package com.pelmevex.app174478.fragment.pai;

import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.activeandroid.query.Select;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.Pai.Pai_NewForumSquareActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.Pai_PublishEntity;
import com.pelmevex.app174478.event.AudioModel;
import com.pelmevex.app174478.event.ListStateModel;
import com.pelmevex.app174478.event.SizeModel;
import com.pelmevex.app174478.fragment.pai.adapter.PaiRecommendAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.wedgit.listVideo.widget.ListTextureVideoView;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 推荐贴
 */

public class PaiRecommendFragment extends BaseFragment {

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView_hot)
    RecyclerView recyclerView_hot;
    /**
     * Backing list handed to the adapter at construction; the fragment itself only reaches the
     * rows through the adapter's methods.
     */
    private List<PaiRecommendEntity.DataEntity.ListEntity> recommendList = new java.util.ArrayList<PaiRecommendEntity.DataEntity.ListEntity>();
    private PaiRecommendAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Taps in the list: 1 the footer's retry (load the current page again), 2 the 24-hour active
     * users (open the rankings).
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Retries with the page field rather than a new count, so a failed next page is
            // requested again under the same number and lastId.
            if (msg.what == 1) {
                loadPage(page);
            } else if (msg.what == 2) {
                // The posted AudioModel reaches bus subscribers such as PaiSubscribeFragment,
                // whose handler selects its first tab.
                MyApplication.getBus().post(new AudioModel());
            }
        }
    };
    private ForumApi<PaiRecommendEntity> listRequest;
    /**
     * Id of the last post received; sent with each request as the paging cursor and set back to 0
     * whenever page is reset to 1.
     */
    private int lastId;
    /**
     * Page number of the latest request; it is bumped before a scroll-triggered load, so it
     * already names the failed page when a retry reuses it.
     */
    private int page;
    /**
     * The top ads' auto-advance: 1001 turns the pager it carries to the next ad, from the last back to the first.
     */
    private Handler adapterHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1001) {
                ViewPager pager = (ViewPager) msg.obj;
                // Example: with 4 ads and item 3 showing, (3 + 1) % 4 gives 0 and the pager wraps
                // to the first ad.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
            }
        }
    };
    /**
     * When set, the next visible hint loads the current page and clears the flag.
     */
    private boolean pendingLoad;
    /**
     * Also stays true after an empty page, so reaching the end stops asking for more; the next
     * response with posts clears it.
     */
    private boolean loadingMore;  //是否在加载下一页
    @BindView(R.id.publish_pai_failed_notice)
    TextView publish_pai_failed_notice;
    @BindView(R.id.btn_scroll_top)
    FloatingActionButton btn_scroll_top;

    /**
     * Set by the scroll-top button, so the first idle scroll state afterwards hides the button
     * once the list has come to rest.
     */
    private boolean scrollToTopPending;
    private boolean suppressScrollEvents;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pairecommend;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears the flag before loading, so repeated visible hints start only one request.
        if (isVisibleToUser && pendingLoad) {
            pendingLoad = false;
            loadPage(page);
        }
    }

    /**
     * 数据初始化
     */
    @Override
    protected void init() {
        // Keeps the full-page loading view up until a response dismisses it or a page-1 failure
        // replaces it with the retry view.
        stateLayout.showLoading(false);
        // Needed for the onEventMainThread handlers below; paired with the unregister in
        // onDestroy.
        MyApplication.getBus().register(this);
        listRequest = new ForumApi<PaiRecommendEntity>();
        initViews();
        // Must run before anything touches adapter or layoutManager, since it creates both.
        initRecyclerView();
        initScrollTopButton();
    }

    private void initViews() {
        btn_scroll_top.hide();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setNestedScrollingEnabled(false);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts paging: lastId 0 and page 1 make the response clear
                // the adapter and rebuild the header sections.
                lastId = 0;
                page = 1;
                loadPage(page);
            }
        });

        refreshPublishNotice();
        publish_pai_failed_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Pai_NewForumSquareActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void refreshPublishNotice() {
        // Hidden first, so the notice goes away once the user logs out or no stored rows remain.
        publish_pai_failed_notice.setVisibility(View.GONE);
        if(MyApplication.getInstance().isLogin()) {
            // Looks up locally stored Pai_PublishEntity rows for the current uid, passed as a
            // string; any row for this user shows the notice.
            List<Pai_PublishEntity> list = new Select().from(Pai_PublishEntity.class).where(" uid = ? ", "" + MyApplication.getInstance().getUid()).execute();
            if (null != list && list.size() != 0) {
                publish_pai_failed_notice.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initRecyclerView() {
        recyclerView_hot.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean handled = false;
            private int lastVisible;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Remembers the last visible position on every scroll step; onScrollStateChanged
                // reads it when the list stops to decide whether the end was reached.
                lastVisible = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down (dy > 0) hides the top button and scrolling up shows it; dy 0
                // leaves it as it is.
                if (dy > 0) {
                    btn_scroll_top.hide();
                } else if (dy < 0) {
                    btn_scroll_top.show();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Videos resume while the list is at rest or being dragged and are paused while it
                // flings on its own, so playback does not run during fast scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        || newState == RecyclerView.SCROLL_STATE_DRAGGING) {       //停止滑动或手指拖动时
                    adapter.setVideoPaused(false);  //启动视频播放
                    for (ListTextureVideoView listVideoView : adapter.getPlayingVideos()) {
                        // Skips views that are already playing or are tagged "isLoading", so
                        // startPlay is not called on them.
                        if (!listVideoView.isPlaying() && listVideoView.getTag() != "isLoading") {
                            listVideoView.startPlay();
                            LogUtil.print("scroller start video");    //开始播放视频
                        }
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {   //手指松开后视图仍在惯性滚动
                    adapter.setVideoPaused(true);     //暂停视频播放
                }
                // Example: with 12 adapter items (headers, posts and footer) and position 11 last
                // visible, 11 + 1 == 12 triggers page++ and a load; loadingMore blocks another
                // trigger until a response with posts clears it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisible + 1 == adapter.getItemCount() && !loadingMore) {  //加载下一页
                    loadingMore = true;
                    page++;
                    loadPage(page);
                    LogUtil.log("onScrollStateChanged==\u300b", "\u5230\u5e95\u5566");
                }
                super.onScrollStateChanged(recyclerView, newState);

                // Runs after the load-more check, so stopping at the top hides the button that was
                // pressed to get there.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToTopPending) {
                    btn_scroll_top.hide();
                    scrollToTopPending = false;
                }
            }
        });

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView_hot.setNestedScrollingEnabled(false);
        recyclerView_hot.setLayoutManager(layoutManager);
        recyclerView_hot.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets both handlers: mainHandler for the footer retry and the active-user
        // taps, adapterHandler for the top-ads pager ticks.
        adapter = new PaiRecommendAdapter(getActivity(), recyclerView_hot, recommendList, mainHandler, swiperefreshlayout, getFragmentManager(), adapterHandler);
        recyclerView_hot.setAdapter(adapter);

        adapter.setItemActionListener(new PaiRecommendAdapter.ItemActionListener() {
            @Override
            public void onItemClick(String clickedItemId, int position) {
                Intent intent = new Intent(getActivity(), PaiDetailActivity.class);
                // The detail screen receives the post id, its list position and a flag saying it
                // was opened from this list.
                intent.putExtra("id", clickedItemId);
                intent.putExtra("position", position);
                intent.putExtra("source_from_hot_fragment", true);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 点击返回 滚动置顶
     */
    private void initScrollTopButton() {
        btn_scroll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTopPending = true;
                refreshToTop();
            }
        });
    }

    /**
     * 加载数据
     *
     * @param pageNum 当前页码
     */

    private void loadPage(final int pageNum) {
        // Also created here as well as in init, so a call that arrives before init still has a
        // request object.
        if (listRequest == null) {
            listRequest = new ForumApi<PaiRecommendEntity>();
        }
        listRequest.fetchRecommendSides(pageNum, lastId, new DefaultResultCallback<PaiRecommendEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // Stops the refresh spinner whatever the outcome; the view may already be
                    // unbound, hence the null check, and failures are only printed.
                    if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    // loadingMore is left set here, so after a failed next page, further pages
                    // come only from the footer's retry of the same page.
                    adapter.setFooterState(3);  //加载失败

                    //如果是第一页失败则显示错误页
                    if (page == 1) {
                        //失败，显示重试界面
                        stateLayout.showFailed(false);
                        // The retry view reloads the page field, which is 1 in this branch.
                        stateLayout.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重新加载
                                stateLayout.showLoading(false);
                                loadPage(page);
                            }
                        });
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(PaiRecommendEntity result) {
                super.onResponse(result);
                try {

                    // Every response removes the full-page loading view, before the ret code is
                    // checked.
                    stateLayout.dismissLoadingView();

                    // ret 0 means success; any other value shows the server's text as a toast and
                    // is handled like a failed load.
                    if (result.getRet() == 0) {

                        int list_length = 0;
                        try {
                            // Each size is read in its own try, so a missing list counts as 0
                            // instead of ending the whole update.
                            list_length = result.getData().getList().size();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only the first page rebuilds the header: square mode comes from hot_bar,
                        // then each section is enabled with its data or disabled when it is empty.
                        if (pageNum == 1) {
                            try {
                                adapter.setSquareMode(result.getData().getHot_bar());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int top_ads_length = 0;
                            try {
                                top_ads_length = result.getData().getTop_ad().size();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            int topics_length = 0;
                            try {
                                topics_length = result.getData().getTopics().size();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            int user_length = 0;
                            try {
                                user_length = result.getData().getUsers().size();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            int bars_length = 0;
                            try {
                                bars_length = result.getData().getBar().size();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Clears the old rows before the sections and posts are set, so a
                            // refresh replaces the list instead of appending to it.
                            adapter.clearAll();

                            //顶部滚栏
                            if (top_ads_length == 0) {
                                adapter.setTopAdsEnabled(false);
                            } else {
                                adapter.setTopAdsEnabled(true);
                                adapter.setTopAds(result.getData().getTop_ad());
                            }
                            if (topics_length == 0) {
                                adapter.setTopicsEnabled(false);
                            } else {
                                adapter.setTopicsEnabled(true);
                                adapter.setTopics(result.getData().getTopics());
                            }
                            if (user_length == 0) {
                                adapter.setUsersEnabled(false);
                            } else {
                                adapter.setUsersEnabled(true);
                                adapter.setUsers(result.getData().getUsers());
                            }
                            if (bars_length == 0) {
                                adapter.setBarsEnabled(false);
                            } else {
                                adapter.setBarsEnabled(true);
                                adapter.setBars(result.getData().getBar());
                            }
                        }

                        // Example: a page with 20 posts sets footer 1 and allows the next
                        // scroll-triggered load; an empty or missing list sets footer 2 and keeps
                        // loadingMore true.
                        if (list_length > 0) {
                            loadingMore = false;
                            adapter.setFooterState(1);  //加载成功
                        } else {
                            loadingMore = true;
                            adapter.setFooterState(2);  //已全部加载
                        }
                        // Appends at the current item count, after the headers and the earlier
                        // posts.
                        adapter.addEntries(result.getData().getList(), adapter.getItemCount());

                        if (result.getData().getList() != null && !result.getData().getList().isEmpty()) {
                            // lastId becomes the id of the final post so the next request
                            // continues after it; an empty list keeps the old cursor.
                            try {
                                //更新新数据位置
                                lastId = result.getData().getList().get(result.getData().getList().size() - 1).getId();  //读取最后一条数据的id
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, result.getText(), Toast.LENGTH_LONG).show();
                        adapter.setFooterState(3);  //加载失败
                        //如果是第一页失败则显示错误页
                        if (pageNum == 1) {
                            stateLayout.showFailed(false);
                            stateLayout.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //重新加载
                                    stateLayout.showLoading(false);
                                    loadPage(page);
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
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, so the destroyed fragment gets no more bus events.
        MyApplication.getBus().unregister(this);
    }

    public void onEventMainThread(SizeModel info) {
        // Only events flagged as coming from this list apply; the rest are meant for other lists
        // on the same bus.
        if (info.isFromRecommend()) {
            int position = info.getPosition();
            int layoutPosition = info.getLayoutPosition();
            // The like state is updated from both positions the event carries before the item is
            // redrawn.
            adapter.updateLikeState(position, layoutPosition);  //点赞
            adapter.refreshItem(position);
        }
    }

    public void onEventMainThread(ListStateModel info) {
        LogUtil.log("onEventMainThread", "recommend fragment: " + info.isFromRecommend() + "; position: " + info.getPosition());
        if (info.isFromRecommend()) {
            int position = info.getPosition();
            // Removes the post at the position the event names, when the event is flagged for this
            // list.
            adapter.removeItem(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards the case where the adapter has not been created yet.
        if (adapter != null) {
            // Restarts every video the adapter lists that is not playing, without the loading-tag
            // check that the scroll handler uses.
            for (ListTextureVideoView listVideoView : adapter.getPlayingVideos()) {
                if (!listVideoView.isPlaying()) {
                    listVideoView.startPlay();
                    LogUtil.print("onstart start video");
                }
            }
        }
        // Rechecks the stored publish rows, which may have changed while another screen was open.
        refreshPublishNotice();
    }

    /**
     * The scroll-top button calls this after setting scrollToTopPending; it scrolls to the top and
     * then starts a fresh load.
     */
    public void refreshToTop() {
        if (null != recyclerView_hot) {
            // Example: with item 150 first visible, the list jumps straight to 20 and then
            // smooth-scrolls only 20 items to the top instead of 150.
            if (layoutManager.findFirstVisibleItemPosition() > 20) {
                suppressScrollEvents = true;
                recyclerView_hot.scrollToPosition(20);                                       //列表较长时先跳转到第20项，再滚动回顶部
            }
            suppressScrollEvents = false;
            recyclerView_hot.smoothScrollToPosition(0);
            // If a refresh is already running, no second load is queued; otherwise the spinner
            // shows and page 1 is requested 1000 ms later with the cursor reset.
            if (!swiperefreshlayout.isRefreshing()) {    //判定是否是刷新状态。如果不是刷新状态，则刷新
                swiperefreshlayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastId = 0;
                        page = 1;
                        loadPage(page);
                    }
                }, 1000);
            }
        }
    }
}
