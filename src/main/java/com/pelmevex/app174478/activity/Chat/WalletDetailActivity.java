/*
 * Shows a paged list of wallet messages fetched through SocialApi, with pull-to-refresh and
 * automatic loading when scrolling reaches the end. On creation it binds views, marks one chat
 * conversation read, resets the notifier, posts ExtraItem on the app bus and requests the first
 * page. Paging runs on lastId: 0 requests a first page that replaces the list, and any other value
 * appends the next page after that id. loadEnabled is cleared in onBefore and set again in
 * onAfter, so refresh and scroll-end loads wait while a request is running. isFirstLoad chooses
 * whether progress and failure appear in the full-screen loadingView or in the adapter's footer.
 */
package com.pelmevex.app174478.activity.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.adapter.WalletDetailAdapter;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.easemob.applib.controller.EaseHelper;
import com.pelmevex.app174478.entity.chat.WalletEntity;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.event.upload.ExtraItem;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WalletDetailActivity extends BaseActivity {


    /**
     * Serves both as a footer state and as the Message.what the adapter's handler uses to ask for
     * a retry.
     */
    public static final int FootView_GET_DATA_AGAIN = 1103;//重新加载
    /**
     * Set from the local class name in initData. It is sent with each request and used in
     * onDestroy to cancel image loads under the same name.
     */
    private static String className;

    private boolean isFirstLoad = true;
    private WalletDetailAdapter adapter;
    private LinearLayoutManager layoutManager;//线性显示
    private List<WalletEntity.WalletDetailData.WalletMessageData> messageList;
    private TwoButtonDialog loadingDialog;
    private SocialApi<WalletEntity> requestClient;
    /**
     * Id of the last message received; 0 means no page yet.
     */
    private int lastId = 0;
    /**
     * False while a request is running; it gates both pull-to-refresh and scroll-end loading.
     */
    private boolean loadEnabled = true;//滑动上拉的时候启用

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.rl_clean)
    RelativeLayout rl_clean;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    /**
     * Taken from each successful response; while it is empty, rl_clean shows an error toast
     * instead of opening the web page.
     */
    private String detailUrl = "";

    /**
     * Handed to the adapter so footer taps can trigger a reload; it holds the activity weakly.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wallet_detail);

        ButterKnife.bind(this);
        setSlidrCanBack();

        // Must be set before requestData, which passes it along with the request.
        className = getLocalClassName();
        messageList = new ArrayList<>();
        requestClient = new SocialApi<>();

        initViews();

        // Opening this screen marks every message in that conversation read and then clears
        // pending notifications.
        EMConversation conversation = EMChatManager.getInstance().getConversationByType("qianfan_gold_pocket", EMConversation.EMConversationType.Chat);
        conversation.markAllMessagesAsRead();
        EaseHelper.getInstance().getNotifier().reset();
        MyApplication.getBus().post(new ExtraItem());
        //请求网络数据
        requestData();

    }

    private void initViews() {
        toolbar.setContentInsetsAbsolute(0, 0);
        loadingDialog = new TwoButtonDialog(this, R.style.DialogTheme);
        adapter = new WalletDetailAdapter(this, messageList, handler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //初始化监听器
        initListener();
    }


    @OnClick({R.id.rl_finish,
            R.id.rl_clean})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish://返回
                finish();
                break;
            case R.id.rl_clean://网页请求
                if (!StringUtils.isEmpty(detailUrl)) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * 初始化监听器
     */
    public void initListener() {
        // The OK button loads more only when a page has already arrived (lastId non-zero);
        // otherwise it reports an empty list. Either way the dialog closes.
        loadingDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastId != 0) {
                    loadMore();
                } else {
                    Toast.makeText(WalletDetailActivity.this, "列表为空", Toast.LENGTH_SHORT).show();
                }
                loadingDialog.dismiss();
            }
        });

        loadingDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });


        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh during a running request is dropped, and the spinner is stopped at
                // once so it doesn't hang.
                if (!loadEnabled) {
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // Setting lastId to 0 makes the next response replace the list instead of
                // appending to it.
                resetPaging();//重置页码
                requestData();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last adapter item visible, e.g. 20 rows plus
                // a footer gives a count of 21 and a last visible position of 20, so 20 + 1 == 21.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && loadEnabled) {
                    adapter.setFooterState(FootView_GET_DATA_AGAIN);
                    requestData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The last visible position is recorded on every scroll step so
                // onScrollStateChanged can test it when motion stops.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });


    }

    /**
     * 网络请求
     */
    private void requestData() {
        // lastId goes out as a string, "0" for a first page.
        requestClient.loadGoldMessages("" + lastId, className, new DefaultResultCallback<WalletEntity>() {
            @Override
            public void onResponse(WalletEntity response) {
                handleResponse(response);
            }

            ;

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                try {
                    // Stays false until onAfter, so overlapping loads are skipped.
                    loadEnabled = false;
                    if (isFirstLoad) {

                        loadingView.showLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    loadEnabled = true;
                    // Runs after both success and failure, so the refresh spinner always stops.
                    if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

                super.onError(request, e);
                // A failure on the first load shows the full-screen failed view, whose tap
                // retries. Later failures only set footer state 1106.
                if (isFirstLoad) {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestData();
                        }
                    });
                } else {
                    adapter.setFooterState(1106);
                }
            }

            // onResponse forwards here; this calls the base handler, then the activity's
            // handleResponse.
            public void handleResponse(WalletEntity response) {
                super.onResponse(response);
                WalletDetailActivity.this.handleResponse(response);
            }


        });
    }

    /**
     * 网络请求成功
     *
     * @param response
     */
    private void handleResponse(WalletEntity response) {
        try {
            // A ret of 0 is success; any other value takes the same failure path as a network
            // error.
            switch (response.getRet()) {

                case 0://请求成功
                    if (isFirstLoad) {
                        loadingView.dismissLoading();
                        isFirstLoad = false;
                    }
                    detailUrl = response.getData().getDetail_url();
                    Log.e("wallet", "url" + detailUrl);
                    if (response.getData().getList().size() != 0) {
                        // With lastId 0 the list is replaced, otherwise appended. In both cases
                        // lastId becomes the id of the page's final entry, the key for the next
                        // request.
                        if (lastId == 0) {
                            adapter.clear();
                            adapter.addData(response.getData().getList());
                            lastId = response.getData().getList().get(response.getData().getList().size() - 1).getId();
                        } else {
                            adapter.addData(response.getData().getList());
                            lastId = response.getData().getList().get(response.getData().getList().size() - 1).getId();
                        }
                        adapter.setFooterState(1104);
                    } else {
                        // An empty page sets footer 1105. The empty view then appears when the
                        // adapter has no items, or only one item of view type 1203.
                        adapter.setFooterState(1105);
                        if (adapter.getItemCount() == 0) {
                            loadingView.showEmpty(R.mipmap.icon_empty, "文章被打赏，或邀请好友成功，\n都会在这里收到消息哦", true);
                        } else if (adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 1203) {
                            loadingView.showEmpty(R.mipmap.icon_empty, "文章被打赏，或邀请好友成功，\n都会在这里收到消息哦", true);
                        }
                    }
                    break;
                default:
                    //请求失败
                    if (isFirstLoad) {
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                requestData();
                            }
                        });
                    } else {
                        adapter.setFooterState(1106);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception while handling the response is printed and swallowed, leaving the
            // current view state as it was.
            e.printStackTrace();
        }
    }

    private void loadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending image loads tagged with className.
        ImageLoader.cancel(className);
        layoutManager = null;
        handler = null;
        requestClient = null;
        // Detaches the adapter from the RecyclerView as the activity is destroyed.
        recyclerView.setAdapter(null);
    }

    /**
     * 重置paging数据
     */
    private void resetPaging() {
        lastId = 0;
    }


    /**
     * Runs adapter-posted retries only while the activity is still reachable and not finishing;
     * otherwise it drops every queued message and callback.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<WalletDetailActivity> activityRef;

        ActivityHandler(WalletDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message message) {
            WalletDetailActivity activity = activityRef.get();
            if (null != activity && !activity.isFinishing()) {
                switch (message.what) {
                    case FootView_GET_DATA_AGAIN://重新加载
                        requestData();
                        break;
                }
            } else {
                removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }

}
