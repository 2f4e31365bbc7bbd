/*
 * Shows recommended users in a two-column grid that pages forward with a page counter plus an
 * updated_at cursor, and lets the user greet someone from that list. loadData builds the list,
 * adapter and grid, then starts the first fetch. Pull-to-refresh, scrolling to the end, a
 * CounterModel event and handler message 1103 all call loadRecommendations, and they share page,
 * lastUpdatedAt, needClear and canLoadMore. Handler message 0 starts sayHi, which shows the result
 * in a RecommendDialog. A later InviteEvent carrying this fragment's TAG sends the chat greeting
 * through sendChatGreeting.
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
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.LazyFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.PaiChatEntity;
import com.pelmevex.app174478.entity.pai.PaiFriendRecommendEntity;
import com.pelmevex.app174478.entity.pai.PaiHiEntity;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.event.setting.InviteEvent;
import com.pelmevex.app174478.fragment.pai.adapter.PaiFriendGoddessAdapter;
import com.pelmevex.app174478.util.ChatHelper;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wedgit.dialog.RecommendDialog;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * statusView and context are not declared here, so they come from LazyFragment, which calls the
 * overridden getLayoutId, initEventBus and loadData hooks.
 */
public class PaiFriendManFragment extends LazyFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Passed to the adapter and also used to post the delayed dialog in sayHi; onDestroy removes
     * all of its pending callbacks and messages.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    private ForumApi<PaiFriendRecommendEntity> recommendRequest;

    private ForumApi<PaiHiEntity> hiRequest;

    private ForumApi<PaiChatEntity> chatRequest;

    /**
     * The same list object is handed to the adapter, so it is appended to and cleared in place and
     * the adapter only shows changes after notifyDataSetChanged.
     */
    private List<PaiFriendRecommendEntity.PaiFriendRecommendData> entities;

    private PaiFriendGoddessAdapter adapter;

    /**
     * Next page to request, starting at 1. It advances only after a successful non-empty page and
     * is reset to 1 by pull-to-refresh and by CounterModel.
     */
    private int page = 1;

    /**
     * Set by the refresh paths. The old items are cleared only when the next non-empty page
     * arrives, so the grid keeps its content until replacement data exists; an empty result leaves
     * the flag set.
     */
    private boolean needClear;

    /**
     * False from a request's onBefore to its onAfter. Only the scroll listener checks it, so
     * scrolling cannot start a second fetch while one is pending.
     */
    private boolean canLoadMore = true;

    /**
     * Cursor sent with page: 0 asks for the start, otherwise it holds the updated_at of the last
     * item of the last non-empty page.
     */
    private int lastUpdatedAt = 0;

    private RecommendDialog dialog;

    /**
     * Time sayHi started its request, used to decide whether to delay showing the result dialog.
     */
    private long requestStartTime;

    private static final String TAG = PaiFriendManFragment.class.getSimpleName();

    /**
     * Kept as a field because the scroll listener reads the last visible position from it.
     */
    private GridLayoutManager layoutManager;

    private ProgressDialog progressDialog;

    /**
     * Created once and reused for both daily-limit results (1560 and 1561).
     */
    private TwoButtonDialog tipDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_friend_goddess;
    }

    @Override
    protected void initEventBus() {
        MyApplication.getBus().register(this);
    }

    @Override
    public void loadData() {
        if (statusView != null) {
            statusView.showLoading(false);
        }
        // A fresh list on each loadData, shared with the adapter built next; the span lookup below
        // reads view types from that adapter.
        entities = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        adapter = new PaiFriendGoddessAdapter(context, entities, handler);

        layoutManager = new GridLayoutManager(context, 2);

        // 类型为3的条目占满两列
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 3 ? 2 : 1;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter changes do not change its own size, so it skips a
        // re-measure on each data change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Listeners need layoutManager and adapter, so they are attached only after both exist.
        setListeners();

        loadRecommendations();
    }

    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page with cursor 0; the visible items
                // stay until the response clears them.
                needClear = true;
                page = 1;
                lastUpdatedAt = 0;
                loadRecommendations();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible adapter position, refreshed on every onScrolled and read when scrolling
            // stops.
            private int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers when scrolling stops with the final item visible; e.g. with 21 items
                // and lastPosition 20, 20 + 1 == 21 starts the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastPosition + 1 == adapter.getItemCount()) {

                    if (canLoadMore) {
                        adapter.setFooterState(1103);
                        loadRecommendations();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastPosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * A single ForumApi instance is reused for every page. The request carries the current page
     * and lastUpdatedAt, so what it fetches depends on state left by earlier responses.
     */
    private void loadRecommendations() {
        if (recommendRequest == null) {
            recommendRequest = new ForumApi<>();
        }

        int page_size = 1;

        int sort = 0;

        // onBefore and onAfter bracket the request to toggle canLoadMore, onError shows a failure,
        // and onResponse routes to handleRecommendResponse.
        recommendRequest.fetchUserList(page, page_size, sort, lastUpdatedAt, new DefaultResultCallback<PaiFriendRecommendEntity>() {
            @Override
            public void onResponse(PaiFriendRecommendEntity response) {
                handleRecommendResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

                canLoadMore = false;
            }

            @Override
            public void onAfter() {
                super.onAfter();

                // Re-enables scroll loading and stops the refresh spinner whether or not the
                // request produced a usable response.
                canLoadMore = true;

                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // With a status view, a failed page is shown whose retry button repeats the fetch
                // with the unchanged page and cursor. Without one, only the footer changes to
                // 1106.
                if (statusView != null) {
                    statusView.showFailed();
                    statusView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadRecommendations();
                        }
                    });
                } else {
                    adapter.setFooterState(1106);
                }
            }

            public void handleRecommendResponse(PaiFriendRecommendEntity response) {
                super.onResponse(response);

                // Any exception thrown while handling is printed and dropped, skipping the
                // remaining steps for that response.
                try {
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // Only ret 0 and 1 are handled; any other value does nothing beyond stopping
                    // the spinner above.
                    switch (response.getRet()) {
                        case 0:  // 获取数据
                            if (statusView != null && statusView.isShown()) {
                                statusView.dismissLoadingView();
                            }

                            // A non-empty page is appended (after clearing if needClear), the
                            // footer is set to 1104 and the cursor advances. An empty page sets
                            // footer 1105 and leaves page, cursor and needClear untouched.
                            if (response.getData() != null && response.getData().size() > 0) {
                                if (entities == null) {
                                    entities = new ArrayList<>();
                                } else {
                                    if (needClear) {
                                        entities.clear();
                                        needClear = false;
                                    }
                                }

                                entities.addAll(response.getData());
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                    adapter.setFooterState(1104);
                                }

                                // The cursor becomes the last item's updated_at; e.g. if page 2
                                // ends with updated_at 1700, the next call sends page 3 and 1700.
                                lastUpdatedAt = response.getData().get(response.getData().size() - 1).getUpdated_at();

                                page++;

                            } else {
                                adapter.setFooterState(1105);
                            }

                            break;
                        // Shows the retry view only if the status view is currently shown,
                        // otherwise footer 1106; the server text is toasted in both cases.
                        case 1:  // 获取数据失败

                            if (statusView != null && statusView.isShown()) {
                                statusView.showFailed();
                                statusView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadRecommendations();
                                    }
                                });
                            } else {
                                adapter.setFooterState(1106);
                            }

                            Toast.makeText(context, "" + response.getText().toString(), Toast.LENGTH_SHORT).show();
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 打招呼
     */

    private void sayHi(final int userId) {
        // Reached from handler message 0 with msg.arg1 as the user id, and only when logged in. A
        // single ForumApi instance and a single progress dialog are kept for all calls.
        if (hiRequest == null) {
            hiRequest = new ForumApi<>();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在加载中...");
        }

        // If the response comes back in under 1s, the dialog is shown a full second after the
        // response. For example, a response at 300 ms shows the dialog at about 1300 ms, while one
        // at 1200 ms shows it at once.
        requestStartTime = System.currentTimeMillis();

        // There is no onAfter override, so the progress dialog shown in onBefore is dismissed
        // separately by onError and by each branch of handleHiResponse.
        hiRequest.fetchHiList(userId, new DefaultResultCallback<PaiHiEntity>() {
            @Override
            public void onResponse(PaiHiEntity response) {
                handleHiResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

                if (progressDialog != null)
                    progressDialog.show();

            }


            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            public void handleHiResponse(final PaiHiEntity response) {
                super.onResponse(response);

                // ret 0 with data opens the RecommendDialog; ret 0 with no data, ret 1 and unknown
                // codes toast the server text; 1560 and 1561 show the single-button tip dialog.
                switch (response.getRet()) {
                    case 0:
                        if (response.getData() != null && response.getData().size() > 0) {
                            // Created once with TAG; onEvent(InviteEvent) compares an event's tag
                            // against that same TAG.
                            if (dialog == null) {
                                dialog = new RecommendDialog(context, TAG);
                            }
                            long elapsedTime = System.currentTimeMillis() - requestStartTime;

                            if (elapsedTime < 1000) {
                                // Posted through the fragment's handler, so onDestroy's
                                // removeCallbacksAndMessages cancels it if the fragment goes away
                                // during the delay.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //显示进度框为1s ，延时1s.
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        dialog.showData(userId, response.getData());
                                    }
                                }, 1000);
                            } else {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                dialog.showData(userId, response.getData());
                            }

                        } else {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
                        break;

                    case 1560:  //判断总次数，当天总次数超过限定
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (tipDialog == null)
                            tipDialog = new TwoButtonDialog(context);
                        tipDialog.showWithOkButton("" + response.getText(), "知道了");
                        // The OK listener is replaced on every show; it only dismisses the tip
                        // dialog.
                        tipDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                            }
                        });
                        Log.e(TAG, "判断总次数，当天总次数超过限定");

                        break;

                    case 1561:   //判断对某个用户总次数，当天总次数超过限定
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (tipDialog == null)
                            tipDialog = new TwoButtonDialog(context);
                        tipDialog.showWithOkButton("" + response.getText(), "知道了");
                        // Same handling as 1560; only the log text differs.
                        tipDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                            }
                        });
                        Log.e(TAG, "判断对某个用户总次数，当天总次数超过限定");

                        break;
                    default:
                        Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        break;
                }
            }
        });
    }


    /**
     * 打招呼
     */

    private void sendChatGreeting(int toUid, int type) {
        // Sends a greeting of the given type to toUid. On ret 0 the response data is passed to
        // ChatHelper.sendGreeting and a success toast is shown; otherwise the server text is
        // toasted. The callback overrides add nothing to the base callback's handling of errors.
        if (chatRequest == null) {
            chatRequest = new ForumApi<>();
        }

        chatRequest.sayHi(toUid, type, new DefaultResultCallback<PaiChatEntity>() {
            @Override
            public void onResponse(PaiChatEntity response) {
                handleChatResponse(response);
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

            public void handleChatResponse(PaiChatEntity response) {
                super.onResponse(response);

                if (response.getRet() == 0) {
                    ChatHelper.sendGreeting(response.getData());
                    Toast.makeText(context, "打招呼成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * The dialog is dismissed for every InviteEvent, but the greeting is sent only when the tag
     * equals TAG, using the event's notify id as the greeting type.
     */
    public void onEvent(InviteEvent event) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (event.getTag().equals(TAG)) {
            sendChatGreeting(event.getUserId(), event.getNotifyId());
        }
    }

    /**
     * 从第一页重新加载列表
     */
    public void onEvent(CounterModel counter) {
        // Like pull-to-refresh, the cursor is reset to 0 here.
        page = 1;
        lastUpdatedAt = 0;
        needClear = true;
        // canLoadMore is not checked here, so this fetch starts even while another request is
        // still pending.
        loadRecommendations();
    }

    /**
     * Detaches the adapter, undoes the bus registration from initEventBus, and cancels pending
     * handler work, including the delayed RecommendDialog runnable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.setAdapter(null);
        MyApplication.getBus().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Handles two message codes: 0 greets the user in msg.arg1 when logged in and otherwise opens
     * LoginActivity, while 1103 loads the next page of recommendations. All other codes are
     * ignored.
     */
    private class FragmentHandler extends Handler {
        private WeakReference<PaiFriendManFragment> fragment;

        public FragmentHandler(PaiFriendManFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragment != null) {
                switch (msg.what) {
                    case 0:
                        if (MyApplication.getInstance().isLogin()) {

                            sayHi(msg.arg1);

                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;

                    case 1103:
                        loadRecommendations();
                        break;
                }
            }

        }

    }

}
