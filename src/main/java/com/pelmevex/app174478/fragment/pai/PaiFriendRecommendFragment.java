/*
 * Shows a two-column grid of recommended users below a looping ad banner. Users are loaded page by
 * page from ForumApi on first display, on pull-to-refresh, on reaching the bottom, and on bus
 * events. Each recommendation request raises requestSeq and clears canLoadMore; only the callbacks
 * of the latest request update the grid and reopen loading, and page advances by one after each
 * non-empty page. The adapter reports taps through the handler: message 0 carries a user id in
 * arg1 and starts the greeting lookup, or opens login when logged out; message 1103 loads the next
 * page. An InviteEvent tagged with TAG then sends the greeting.
 */
package com.pelmevex.app174478.fragment.pai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.LazyFragment;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.PaiChatEntity;
import com.pelmevex.app174478.entity.pai.PaiFriendRecommendAdEntity;
import com.pelmevex.app174478.entity.pai.PaiFriendRecommendEntity;
import com.pelmevex.app174478.entity.pai.PaiHiEntity;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.event.setting.InviteEvent;
import com.pelmevex.app174478.fragment.adapter.AdPagerAdapter;
import com.pelmevex.app174478.fragment.adapter.PaiFriendRecommendAdapter;
import com.pelmevex.app174478.util.ChatHelper;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.CustomRecyclerView;
import com.pelmevex.app174478.wedgit.CustomScrollView;
import com.pelmevex.app174478.wedgit.CyclePaiViewPager;
import com.pelmevex.app174478.wedgit.dialog.RecommendDialog;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PaiFriendRecommendFragment extends LazyFragment {

    /**
     * Used as the log tag and as the tag given to RecommendDialog, which onEvent(InviteEvent)
     * compares against.
     */
    private static final String TAG = PaiFriendRecommendFragment.class.getSimpleName();
    /**
     * Kept as a field because the scroll listener reads findLastVisibleItemPosition from it on
     * every scroll.
     */
    private GridLayoutManager layoutManager;
    private PaiFriendRecommendAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_friend_recommend;
    }

    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;


    private ForumApi<PaiFriendRecommendEntity> recommendRequest;
    private ForumApi<PaiHiEntity> sayHiRequest;
    private ForumApi<PaiChatEntity> greetRequest;
    private RecommendDialog resultDialog;
    private TwoButtonDialog confirmDialog;

    private ProgressDialog loadingDialog;
    private boolean refreshing;
    /**
     * Set by sayHi to the time the hi-list request starts; used to keep the loading dialog up for
     * at least one second, and passed to fetchUpdatedUsers. It stays 0 until the first sayHi.
     */
    private long requestTime;

    /**
     * One list reused across ad responses: each successful response clears it and refills it
     * before handing it to a new AdPagerAdapter.
     */
    private List<PaiFriendRecommendAdEntity.DataBean> adItems;

    @BindView(R.id.cycleViewpager)
    CyclePaiViewPager cycleViewpager;
    @BindView(R.id.indicator_default)
    CircleIndicator indicator_default;
    @BindView(R.id.rl_ad)
    RelativeLayout rl_ad;
    @BindView(R.id.sv_content)
    CustomScrollView sv_content;


    @Override
    protected void registerBus() {
        MyApplication.getBus().register(this);
    }

    /**
     * Handed to the adapter so grid items can post messages back here; onDestroy clears its queue.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * Calls the enclosing fragment's sayHi and loadRecommend directly when a message arrives.
     */
    public class MessageHandler extends Handler {
        private WeakReference<PaiFriendRecommendFragment> fragmentRef;

        MessageHandler(PaiFriendRecommendFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef != null) {
                switch (msg.what) {
                    // arg1 carries the id of the user whose item was tapped.
                    case 0:
                        if (MyApplication.getInstance().isLogin()) {
                            sayHi(msg.arg1);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    // Loads the next page without checking canLoadMore, unlike the two scroll
                    // paths.
                    case 1103:
                        loadRecommend();
                        break;
                }
            }
        }
    }


    @Override
    public void loadData() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        adapter = new PaiFriendRecommendAdapter(context, handler);
        // Items whose view type is 3 take both columns; every other item takes one, so two
        // ordinary items share a row.
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 3 ? 2 : 1;
            }
        });
        // With nested scrolling off, the grid moves as part of sv_content, so reaching the bottom
        // is also detected through the scroll view's listener below.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        //轮播图
        initBanner();
        initListeners();
        // canLoadMore starts true, so the first call fetches ads and page 1. While a
        // recommendation request is still pending, this fetch is skipped.
        if (canLoadMore) {
            loadAd();
            loadRecommend();
        }

        //这里加个scrollView处理滚动到最后底部，再次加载的失败展现
        sv_content.smoothScrollTo(0, 0);
        if (loadingView != null) {
            loadingView.showLoading(false);
        }
        // Like the RecyclerView scroll listener, this path checks canLoadMore before
        // loading.
        sv_content.setOnScrollToBottomLintener(new CustomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean isBottom) {
                if (isBottom && canLoadMore) {
                    // The footer is switched to the loading state before the request, so the
                    // bottom of the list shows progress at once.
                    adapter.setFooterState(1103);
                    loadRecommend();
                }
            }
        });
    }

    private void initBanner() {
        adItems = new ArrayList<>();
        // The banner and its pager share a height of screen width / 3.3023; for a 1080 px wide
        // screen that is 1080 / 3.3023 ≈ 327.04, truncated to 327 px.
        rl_ad.getLayoutParams().height = (int) (AppConfig.screenWidth / 3.3023);
        cycleViewpager.getLayoutParams().height = (int) (AppConfig.screenWidth / 3.3023);
        bindTouchToggleRefresh(cycleViewpager);
    }

    //并把触摸事件传递给子View(ViewPager)解决水平下拉与ViewPager的滑动冲突问题
    private void bindTouchToggleRefresh(ViewGroup viewGroup) {
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        swipeRefreshLayout.setEnabled(true);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (swipeRefreshLayout.isEnabled()) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Created on the first loadAd and reused for later ad fetches, including those from
     * pull-to-refresh.
     */
    private ForumApi<PaiFriendRecommendAdEntity> adRequest;

    private void loadAd() {
        if (adRequest == null) {
            adRequest = new ForumApi<>();
        }
        adRequest.fetchMeetRecommendAds(new DefaultResultCallback<PaiFriendRecommendAdEntity>() {
            @Override
            public void onResponse(PaiFriendRecommendAdEntity entity) {
                handleAdResponse(entity);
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
                // A failed ad request hides the whole banner area, not just the pager.
                rl_ad.setVisibility(View.GONE);
            }

            public void handleAdResponse(PaiFriendRecommendAdEntity entity) {
                // onResponse delegates here, so the superclass response handling is called from
                // this method instead.
                super.onResponse(entity);
                // The banner is shown only when ret is 0 and the list is non-empty; any other
                // reply hides it.
                if (entity != null && entity.getRet() == 0 && entity.getData().size() > 0) {
                    adItems.clear();
                    adItems.addAll(entity.getData());
                    if (adItems.size() == 0) {
                        rl_ad.setVisibility(View.GONE);
                        return;
                    } else {
                        rl_ad.setVisibility(View.VISIBLE);
                    }
                    AdPagerAdapter pagerAdapter = new AdPagerAdapter(context);
                    pagerAdapter.setAds(adItems);
                    cycleViewpager.setAdapter(pagerAdapter);
                    //必须在设置适配器之后设置个数
                    cycleViewpager.setItemCount(adItems.size());
                    //设置下面的指示器之前必须设置适配器数据
                    indicator_default.setViewPager(cycleViewpager);
                    // With two or more ads the pager uses type 1 and shows an indicator linked to
                    // the cycle. With one ad it uses type 0 and hides the indicator.
                    if (adItems.size() > 1) {
                        cycleViewpager.setPagerType(1);
                        indicator_default.setVisibility(View.VISIBLE);
                        indicator_default.setCycleViewPager(cycleViewpager);
                    } else {
                        cycleViewpager.setPagerType(0);
                        indicator_default.setVisibility(View.GONE);
                    }
                    cycleViewpager.startCycle();
                } else {
                    rl_ad.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Next page to request. Refresh and CounterModel reset it to 1, and it advances only after a
     * non-empty page is added.
     */
    private int page = 1;
    /**
     * False while a recommendation request is in flight. The refresh path and both bottom-of-list
     * paths check it before loading.
     */
    private boolean canLoadMore = true;
    /**
     * Number of the latest recommendation request; replies to older ones are ignored.
     */
    private int requestSeq;
    /**
     * Guards the clear, append and page increment together in handleRecommendResponse.
     */
    private Object lock = new Object();

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // With page reset to 1, the next successful response clears the adapter before
                // adding, so the refreshed list replaces the old one.
                page = 1;
                loadAd();
                loadRecommend();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The last item is in view when lastVisibleItem + 1 equals the item count; for
                // example, with 21 items this holds when index 20 is the last visible item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (canLoadMore) {
                        adapter.setFooterState(1103);
                        loadRecommend();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Updated on every scroll so that the idle-state check above compares against the
                // latest position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadRecommend() {
        // Cleared before the request goes out; only the latest request's onAfter sets it back to
        // true.
        canLoadMore = false;
        // Each call captures its own number. For example, if page 3 is pending as seq 3 and a
        // refresh starts seq 4, the reply to seq 3 is dropped and only seq 4 reopens loading.
        final int seq = ++requestSeq;
        if (recommendRequest == null) {
            recommendRequest = new ForumApi<>();
        }
        recommendRequest.fetchUpdatedUsers(page, 1, requestTime, new DefaultResultCallback<PaiFriendRecommendEntity>() {
            @Override
            public void onResponse(PaiFriendRecommendEntity entity) {
                if (seq == requestSeq) {
                    handleRecommendResponse(entity);
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Reopens loading after the latest request finishes, whether it succeeded or failed.
                if (seq != requestSeq) {
                    return;
                }
                canLoadMore = true;
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                // On a network failure, shows the failed view with a retry that calls
                // loadRecommend, or marks the footer with state 1106 when there is no loading
                // view, and stops the refresh spinner.
                super.onError(request, e);
                //显示失败布局，并添加再次加载的监听
                if (loadingView != null) {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRecommend();
                        }
                    });
                } else {
                    adapter.setFooterState(1106);
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            public void handleRecommendResponse(PaiFriendRecommendEntity entity) {
                super.onResponse(entity);
                try {
                    // ret 0 fills the grid and ret 1 reports a failure; other values match no case
                    // and change nothing. An exception here, such as a null entity, is caught and
                    // only printed.
                    switch (entity.getRet()) {
                        case 0:
                            //显示成功布局
                            if (loadingView != null && loadingView.isShown()) {
                                loadingView.dismissLoadingView();
                            }
                            if (entity.getData() != null && entity.getData().size() > 0) {
                                synchronized (lock) {
                                    // A first-page reply replaces the list, and later pages append
                                    // to it.
                                    if (page == 1) {
                                        adapter.clear();
                                    }
                                    adapter.addData(entity.getData());
                                    adapter.setFooterState(1104);
                                    page += 1;
                                }
                            } else {
                                // An empty page leaves page unchanged and sets footer state 1105,
                                // so the next bottom scroll asks for the same page again.
                                adapter.setFooterState(1105);
                            }
                            break;

                        case 1:
                            //显示失败布局，并添加再次加载的监听
                            if (loadingView != null && loadingView.isShown()) {
                                loadingView.showFailed();
                                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadRecommend();
                                    }
                                });
                            } else {
                                adapter.setFooterState(1106);
                            }
                            // Shows the server's text in a toast after the failure layout or
                            // failure footer is set.
                            Toast.makeText(context, "" + entity.getText().toString(), Toast.LENGTH_SHORT).show();
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Looks up greeting options for a user and shows them in RecommendDialog. One spinner dialog
     * is created and reused; it is shown in onBefore and dismissed on every reply or error path.
     */
    private void sayHi(final int userId) {
        if (sayHiRequest == null) {
            sayHiRequest = new ForumApi<>();
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage("正在加载中...");
        }
        // Taken just before the request, so the response handler can measure how long the spinner
        // has been showing.
        requestTime = System.currentTimeMillis();
        sayHiRequest.fetchHiList(userId, new DefaultResultCallback<PaiHiEntity>() {
            @Override
            public void onResponse(PaiHiEntity entity) {
                handleHiResponse(entity);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            public void handleHiResponse(PaiHiEntity entity) {
                super.onResponse(entity);
                switch (entity.getRet()) {
                    case 0:
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            if (resultDialog == null) {
                                resultDialog = new RecommendDialog(context, TAG);
                            }
                            //加载框至少显示一秒
                            long gapTime = System.currentTimeMillis() - requestTime;
                            if (gapTime < 1000) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        resultDialog.showData(userId, entity.getData());
                                    }
                                }, 1000 - gapTime);
                            } else {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                resultDialog.showData(userId, entity.getData());
                            }

                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(context, "" + entity.getText(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // Codes 1560 and 1561 both show the server text in a one-button dialog whose
                    // button only dismisses it; they differ only in the log line.
                    case 1560:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (confirmDialog == null) {
                            confirmDialog = new TwoButtonDialog(context);
                        }
                        confirmDialog.showWithOkButton("" + entity.getText(), "知道了");
                        confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        Log.e(TAG, "判断总次数，当天总次数超过限定");
                        break;

                    case 1561:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (confirmDialog == null) {
                            confirmDialog = new TwoButtonDialog(context);
                        }
                        confirmDialog.showWithOkButton("" + entity.getText(), "知道了");
                        confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        Log.e(TAG, "判断对某个用户总次数，当天总次数超过限定");
                        break;

                    case 1:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(context, "" + entity.getText(), Toast.LENGTH_SHORT).show();
                        break;

                    // Any other code shows the server text and closes the spinner, in the reverse
                    // order of case 1.
                    default:
                        Toast.makeText(context, "" + entity.getText(), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends the greeting for a user and notifyId. On ret 0, ChatHelper.saveChatData stores the
     * returned chat data and a success toast is shown; otherwise the server text is shown. Network
     * errors get only the superclass handling.
     */
    private void greetUser(int userId, int notifyId) {
        if (greetRequest == null) {
            greetRequest = new ForumApi<>();
        }
        greetRequest.sayHi(userId, notifyId, new DefaultResultCallback<PaiChatEntity>() {
            @Override
            public void onResponse(PaiChatEntity entity) {
                handleChatResponse(entity);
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
            }

            public void handleChatResponse(PaiChatEntity entity) {
                super.onResponse(entity);
                if (entity.getRet() == 0) {
                    ChatHelper.saveChatData(entity.getData());
                    Toast.makeText(context, "打招呼成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "" + entity.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Every InviteEvent closes an open result dialog, but only an event carrying this class's TAG
     * sends a greeting.
     */
    public void onEvent(InviteEvent event) {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        LogUtil.log(TAG, "PaiGreetEvent");
        if (event.getTag().equals(TAG)) {
            greetUser(event.getUserId(), event.getNotifyId());
        }
    }

    /**
     * Reloads from page 1 without reloading ads and without checking canLoadMore.
     */
    public void onEvent(CounterModel event) {
        refreshing = true;
        page = 1;
        loadRecommend();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.setAdapter(null);
        MyApplication.getBus().unregister(this);
        // Drops queued handler messages and any pending delayed runnable that would otherwise show
        // the result dialog after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
