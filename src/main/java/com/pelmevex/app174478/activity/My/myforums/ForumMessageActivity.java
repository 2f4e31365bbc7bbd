/*
 * Shows a paged list of tip messages in a swipe-to-refresh RecyclerView and lets the user clear
 * them. initData sets the layout, binds views and calls initViews, which wires the listeners and
 * starts the first loadMessages. Pull-to-refresh resets page to 0, while scrolling to the last
 * item sets page to the number of loaded tips and loads more. Both go through loadMessages, whose
 * callback replaces or appends adapter data and sets the footer mode. The fields page, isLoading
 * and firstLoad carry state between these requests, and the adapter can ask for a retry by sending
 * TRYAGAIN to handler.
 */
package com.pelmevex.app174478.activity.My.myforums;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.activity.adapter.TipMessageAdapter;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.my.ResultTipMessageEntity;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;

/**
 * 类描述：消息
 */
public class ForumMessageActivity extends BaseActivity {

    @BindView(R.id.rl_clear_msg)
    RelativeLayout rl_clear_msg;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;

    /**
     * Offset sent to the server as a string: 0 for the first page, otherwise the count of tips
     * already shown. A value of 0 also decides whether results replace the list and whether a
     * failure shows the full failed view.
     */
    int page = 0;
    TipMessageAdapter messageAdapter;
    ProfileApi<ResultTipMessageEntity> messageRequest;
    ProfileApi<SimpleReplyEntity> clearRequest;

    Context activityContext;
    private boolean firstLoad = true;
    /**
     * True from the start of loadMessages until its onAfter runs, so the scroll listener does not
     * start a second load while one is pending.
     */
    private boolean isLoading = false;
    public final static int TRYAGAIN = 1;

    /**
     * Receives messages from the adapter, which is given this handler in initViews. TRYAGAIN
     * reloads with the current page, so the same offset is requested again. Returning false lets
     * the message go on to the Handler's own handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TRYAGAIN:
                    loadMessages();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle sis) {
        // Order matters: the layout must be set before binding, and binding must run before
        // initViews, which uses the bound views.
        setContentView(R.layout.activity_forum_message);
        ButterKnife.bind(this);
        setSlidrCanBack();
        // Set before setup because the layout manager, toasts and dialog all use activityContext.
        activityContext = this;
        initViews();
    }

    private void initViews() {
        messageRequest = new ProfileApi<>();
        clearRequest = new ProfileApi<>();
        // The handler is passed in so the adapter can trigger a retry through TRYAGAIN.
        messageAdapter = new TipMessageAdapter(this, handler);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes handleResult clear the old tips before it adds the new
                // ones.
                page = 0;
                loadMessages();
            }
        });
        recyclerView.setAdapter(messageAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more only when scrolling has stopped, no request is pending and the last
                // visible position is the final adapter item; with 11 items, the last visible
                // position must be 10.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && !isLoading
                        && (lastVisiblePosition + 1 == messageAdapter.getItemCount())) {
                    // Mode 1 is set before the request, and the failure paths switch it to 3.
                    messageAdapter.setMode(1);
                    // Item count minus one is used as the number of loaded tips, so 11 items give
                    // an offset of 10 for the next request.
                    page = messageAdapter.getItemCount() - 1;
                    loadMessages();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadMessages();
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_clear_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
    }

    private void loadMessages() {
        isLoading = true;
        messageRequest.loadMessageList(2, page + "",
                new DefaultResultCallback<ResultTipMessageEntity>() {
                    @Override
                    public void onResponse(ResultTipMessageEntity response) {
                        handleResult(response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Only the first request of this activity shows the loading view; later
                        // loads rely on the swipe indicator and the footer.
                        if (firstLoad) {
                            loadingView.showLoading();
                            firstLoad = false;
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Runs after both success and error, so the spinner and isLoading are
                        // reset either way.
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        Toast.makeText(activityContext, getResources().getString(R.string.loading_failed),
                                Toast.LENGTH_SHORT).show();
                        // Mode 3 marks a failed load. On page 0 the full failed view is also
                        // shown, and tapping it repeats the request with page still 0.
                        messageAdapter.setMode(3);
                        if (page == 0) {
                            loadingView.showFailed(false);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadMessages();
                                }
                            });
                        }
                    }

                    public void handleResult(ResultTipMessageEntity resultTipMessageEntity) {
                        super.onResponse(resultTipMessageEntity);
                        loadingView.dismissLoadingView();
                        // A ret of 0 takes the data branch; any other value shows the server text
                        // as a toast and switches to the failure footer.
                        if (resultTipMessageEntity.getRet() == 0) {
                            int size = resultTipMessageEntity.getData().size();
                            // Page 0 is the first load or a refresh, so the existing tips are
                            // cleared before the new batch is appended.
                            if (page == 0) {
                                messageAdapter.clearTips();
                            }
                            messageAdapter.addTips(resultTipMessageEntity.getData());
                            // The footer mode depends on the size of this batch only, not on the
                            // total shown.
                            updateFooterMode(size);
                        } else {
                            Toast.makeText(activityContext, resultTipMessageEntity.getText(),
                                    Toast.LENGTH_SHORT).show();
                            messageAdapter.setMode(3);
                            if (page == 0) {
                                loadingView.showFailed(false);
                                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        page = 0;
                                        loadMessages();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Picks the footer mode from the number of tips in the last response, using 10 as the
     * full-page size. A batch of 10 or more sets mode 1 so that scrolling can load again, and a
     * batch of 7 sets mode 2. A negative size leaves the mode unchanged.
     */
    private void updateFooterMode(int size) {
        if (size >= 10) {//当前页消息满每页消息数，还有下一页。
            messageAdapter.setMode(1);
        } else if (size >= 0 && size < 10) {//当前页加载了数据，但未满每页消息数，没有下一页。
            messageAdapter.setMode(2);
        }
    }

    /**
     * Asks for confirmation in a two-button dialog that does not close when touched outside. OK
     * sends the delete request, and Cancel only closes the dialog.
     */
    private void showClearDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(activityContext, R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showWithButtons(activityContext.getString(R.string.isclear), activityContext.getString(R.string.sure), activityContext.getString(R.string.cancel));
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An item count of 1 is treated as an empty list, so only the toast is shown and
                // no request is sent.
                if (messageAdapter.getItemCount() - 1 != 0) {
                    // The request carries type 2, the same value loadMessageList uses, and the mid
                    // of the first tip in the adapter.
                    clearRequest.deleteMessage(2, messageAdapter.firstTip().getMid(),
                            new DefaultResultCallback<SimpleReplyEntity>() {
                                @Override
                                public void onResponse(SimpleReplyEntity response) {
                                    handleReply(response);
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
                                    Toast.makeText(activityContext, getResources().getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                                }

                                public void handleReply(SimpleReplyEntity resultReplyEntity) {
                                    super.onResponse(resultReplyEntity);
                                    // The local list is emptied only on ret 0; otherwise the tips
                                    // stay and the server text is shown.
                                    if (resultReplyEntity.getRet() == 0) {
                                        messageAdapter.clearTips();
                                    } else {
                                        Toast.makeText(activityContext, resultReplyEntity.getText(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    Toast.makeText(activityContext, "暂无消息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Back closes the activity directly through finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
