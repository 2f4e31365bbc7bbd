/*
 * Shows recommended users in a two-column grid and lets a logged-in user greet them. loadData sets
 * up the RecyclerView and swipe layout, and then loadRecommendations fetches one page at a time
 * from ForumApi. Each request sends the page number and a cursor taken from the last item's
 * updated_at, and each reply is appended to goddessList, which the adapter also holds.
 * Pull-to-refresh and a CounterModel bus event reset page and cursor, and scrolling to the last
 * item asks for the next page. FragmentHandler, handed to the adapter, turns message 0 into sayHi,
 * whose reply opens a RecommendDialog; an InviteEvent tagged with this class's TAG then sends the
 * chat request through sendChat.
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

public class PaiFriendGoddessFragment extends LazyFragment {
    private final static String TAG = PaiFriendGoddessFragment.class.getSimpleName();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private GridLayoutManager layoutManager;
    private PaiFriendGoddessAdapter adapter;
    /**
     * Passed to the adapter in loadData; handleResponse appends each page to this list and then
     * calls notifyDataSetChanged.
     */
    private List<PaiFriendRecommendEntity.PaiFriendRecommendData> goddessList;
    private ForumApi<PaiFriendRecommendEntity> recommendRequest;// 女神，推荐请求
    private ForumApi<PaiHiEntity> hiRequest;
    private ForumApi<PaiChatEntity> chatRequest;
    private RecommendDialog greetingDialog;                 // 女神，打招呼对话框
    private TwoButtonDialog tipDialog;
    private ProgressDialog loadingDialog;
    /**
     * Set by pull-to-refresh and CounterModel. The next non-empty page clears the list first and
     * resets this to false, so an empty reply leaves it set.
     */
    private boolean needReload;                             // 女神，需要刷新列表
    /**
     * Time at which sayHi sent its request; the reply compares against it to hold back a greeting
     * dialog that would otherwise appear too quickly.
     */
    private long lastHiTime;

    /**
     * Passed to the adapter. It holds the fragment only weakly, and onDestroy drops its queued
     * work.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    /**
     * Next page to request. It starts at 1 and goes up by one after each non-empty page.
     */
    private int page = 1;
    /**
     * False from onBefore to onAfter of a list request, so the scroll listener does not start a
     * second load while one is running.
     */
    private boolean canLoadMore = true;
    /**
     * updated_at of the last item received, sent with the next request; it is reset to 0 together
     * with page 1 whenever the list restarts.
     */
    private int cursor = 0;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pai_friend_goddess;
    }


    @Override
    protected void init() {
        // Pairs with the unregister in onDestroy; the two onEvent methods receive bus posts only
        // while the fragment is registered.
        MyApplication.getBus().register(this);
    }

    @Override
    public void loadData() {
        // Shows the loading state before the first request; a successful reply dismisses it in
        // handleResponse.
        if (statusLayout != null) {
            statusLayout.showLoading(false);
        }

        goddessList = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        adapter = new PaiFriendGoddessAdapter(activity, goddessList, handler);
        layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 3 take both spans and so fill a whole row; every other item
                // takes one of the two columns.
                return adapter.getItemViewType(position) == 3 ? 2 : 1;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Listeners are attached only after the adapter and layout manager exist, because the
        // scroll listener reads both.
        setupListeners();

        loadRecommendations();
    }

    private void setupListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // needReload is set before the request so that the reply clears the old list
                // instead of appending to it.
                needReload = true;
                page = 1;
                cursor = 0;
                loadRecommendations();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Refreshed on each onScrolled call with the layout manager's last visible position.
            private int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last visible position is the
                // adapter's final item, and no list request is running. For example, with
                // getItemCount() of 21 it fires once position 20 is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == adapter.getItemCount() && canLoadMore) {
                    // The footer state is set before the request; the reply or onError later sets
                    // it to 1104, 1105 or 1106.
                    adapter.setFooterState(1103);
                    loadRecommendations();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastPosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadRecommendations() {
        // Created once and reused for every page.
        if (recommendRequest == null) {
            recommendRequest = new ForumApi<>();
        }
        // Sends the current page and cursor; the other two arguments are fixed.
        recommendRequest.fetchUserList(page, 2, 0, cursor, new DefaultResultCallback<PaiFriendRecommendEntity>() {
            @Override
            public void onResponse(PaiFriendRecommendEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                canLoadMore = false;
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Reopens scroll loading and stops the refresh spinner once the request ends.
                canLoadMore = true;
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception exception) {
                super.onError(request, exception);
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // With a status layout, a failure shows the failed view, and clicking it retries
                // the same page because page and cursor are unchanged; otherwise the footer is set
                // to 1106.
                if (statusLayout != null) {
                    statusLayout.showFailed();
                    statusLayout.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRecommendations();
                        }
                    });
                } else {
                    adapter.setFooterState(1106);
                }
            }

            // Not an override: onResponse forwards the reply here. Any exception
            // below is printed and swallowed, and the list may then be left half updated.
            public void handleResponse(PaiFriendRecommendEntity entity) {
                super.onResponse(entity);
                try {
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Only ret 0 and 1 are handled; any other value leaves the list and footer as
                    // they were, apart from the stopped spinner.
                    switch (entity.getRet()) {
                        case 0:
                            if (statusLayout != null && statusLayout.isShown()) {
                                statusLayout.dismissLoadingView();
                            }
                            // An empty page sets footer 1105 and leaves page and cursor unchanged,
                            // so the next load asks for the same page again.
                            if (entity.getData() != null && entity.getData().size() > 0) {
                                if (goddessList == null) {
                                    goddessList = new ArrayList<>();
                                } else if (needReload) {
                                    goddessList.clear();
                                    needReload = false;
                                }
                                // On page 1 the adapter is also cleared before the new items are
                                // added.
                                if (page == 1) {
                                    adapter.clear();
                                }
                                goddessList.addAll(entity.getData());
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                    adapter.setFooterState(1104);
                                }
                                // The next cursor is the last item's updated_at. If a first page
                                // ends with an item whose value is 470, the next call sends page 2
                                // and cursor 470.
                                cursor = entity.getData().get(entity.getData().size() - 1).getUpdated_at();
                                page++;
                            } else {
                                adapter.setFooterState(1105);
                            }
                            break;
                        // A failure reply shows the retrying failed view when the status layout is
                        // showing, or sets footer 1106 otherwise, and always toasts the server
                        // text.
                        case 1:
                            if (statusLayout != null && statusLayout.isShown()) {
                                statusLayout.showFailed();
                                statusLayout.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadRecommendations();
                                    }
                                });
                            } else {
                                adapter.setFooterState(1106);
                            }
                            Toast.makeText(activity, "" + entity.getText().toString(), Toast.LENGTH_SHORT).show();
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sayHi(final int userId) {
        if (hiRequest == null) {
            hiRequest = new ForumApi<>();
        }
        // The spinner dialog is built once and reused for every greeting.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage("正在加载中...");
        }
        // Stamped before the request so that the reply can measure how quickly it came back.
        lastHiTime = System.currentTimeMillis();
        hiRequest.fetchHiList(userId, new DefaultResultCallback<PaiHiEntity>() {
            @Override
            public void onResponse(PaiHiEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Shown as the request starts; it is dismissed in onError and in the
                // handleResponse branches.
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onError(Request request, Exception exception) {
                super.onError(request, exception);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            public void handleResponse(final PaiHiEntity entity) {
                super.onResponse(entity);
                switch (entity.getRet()) {
                    case 0:
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            if (greetingDialog == null) {
                                // Created once with this class's TAG; onEvent sends a chat only
                                // for InviteEvents that carry that same tag.
                                greetingDialog = new RecommendDialog(activity, TAG);
                            }
                            // A reply that arrives less than one second after the request still
                            // waits a further second: a reply at 300 ms shows the dialog at about
                            // 1300 ms, while one at 1500 ms shows it at once.
                            if (System.currentTimeMillis() - lastHiTime < 1000) {
                                // Posted through the fragment's handler, so the
                                // removeCallbacksAndMessages call in onDestroy cancels it if the
                                // fragment is destroyed first.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        greetingDialog.showData(userId, entity.getData());
                                    }
                                }, 1000);
                            } else {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                greetingDialog.showData(userId, entity.getData());
                            }
                        } else {
                            Toast.makeText(activity, "" + entity.getText(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(activity, "" + entity.getText(), Toast.LENGTH_SHORT).show();
                        break;
                    // Codes 1560 and 1561 show the server text in a one-button tip dialog instead
                    // of a toast; the two cases differ only in their log line.
                    case 1560:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (tipDialog == null) {
                            // The tip dialog is shared by both codes and created on first use.
                            tipDialog = new TwoButtonDialog(activity);
                        }
                        tipDialog.showWithOkButton("" + entity.getText(), "知道了");
                        // The ok listener is set again on each show and only dismisses the dialog.
                        tipDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                            }
                        });
                        Log.e(TAG, "判断总次数，当天总次数超过限定");
                        break;
                    case 1561:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (tipDialog == null) {
                            tipDialog = new TwoButtonDialog(activity);
                        }
                        tipDialog.showWithOkButton("" + entity.getText(), "知道了");
                        tipDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                            }
                        });
                        Log.e(TAG, "判断对某个用户总次数，当天总次数超过限定");
                        break;
                    // Any other code toasts the server text and hides the spinner.
                    default:
                        Toast.makeText(activity, "" + entity.getText(), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * userId and targetId come from the InviteEvent's user id and notify id; no spinner is shown
     * for this request.
     */
    private void sendChat(int userId, int targetId) {
        if (chatRequest == null) {
            chatRequest = new ForumApi<>();
        }
        chatRequest.sayHi(userId, targetId, new DefaultResultCallback<PaiChatEntity>() {
            @Override
            public void onResponse(PaiChatEntity response) {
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
            public void onError(Request request, Exception exception) {
                super.onError(request, exception);
            }

            public void handleResponse(PaiChatEntity entity) {
                super.onResponse(entity);
                if (entity.getRet() == 0) {
                    // On success, the returned chat data goes to ChatHelper before the success
                    // toast is shown.
                    ChatHelper.handleChatData(entity.getData());
                    Toast.makeText(activity, "打招呼成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "" + entity.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Every InviteEvent closes a showing greeting dialog, but a chat is sent only when the event's
     * tag equals TAG.
     */
    public void onEvent(InviteEvent event) {
        if (greetingDialog != null && greetingDialog.isShowing()) {
            greetingDialog.dismiss();
        }
        if (event.getTag().equals(TAG)) {
            sendChat(event.getUserId(), event.getNotifyId());
        }
    }

    /**
     * Restarts from page 1 and cursor 0 and replaces the list, as on pull-to-refresh.
     */
    public void onEvent(CounterModel event) {
        page = 1;
        cursor = 0;
        needReload = true;
        loadRecommendations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.setAdapter(null);
        MyApplication.getBus().unregister(this);
        // Passing null removes every pending message and Runnable, including a delayed greeting
        // dialog posted by sayHi.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, with only a weak reference to the fragment, so queued messages do not keep it alive;
     * messages handled after the fragment is collected are dropped.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<PaiFriendGoddessFragment> fragmentRef;

        public FragmentHandler(PaiFriendGoddessFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PaiFriendGoddessFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Message 0 carries a user id in arg1. A logged-in user greets that user, and
                    // anyone else is sent to LoginActivity.
                    case 0:
                        if (MyApplication.getInstance().isLogin()) {
                            fragment.sayHi(msg.arg1);
                        } else {
                            Intent intent = new Intent(fragment.activity, LoginActivity.class);
                            fragment.startActivity(intent);
                        }
                        break;

                    // Message 1103 loads the next page with the current page and cursor; unlike
                    // the scroll listener, this path does not check canLoadMore.
                    case 1103:
                        fragment.loadRecommendations();
                        break;
                }
            }
        }
    }
}
