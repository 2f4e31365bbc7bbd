/*
 * Shows the user's message list in a pull-to-refresh recycler view, fetched through ProfileApi,
 * and clears it with a delete request after a confirmation dialog. initData binds the views, and
 * then initViews wires the refresh, scroll, back and clear listeners and starts the first fetch.
 * loadMessages handles every fetch. The shared page field decides whether a result replaces the
 * list (page 0) or is appended to it. The isLoading flag stops the scroll listener from starting a
 * second fetch while one is running. The handler given to the adapter reruns loadMessages when it
 * receives a TRYAGAIN message.
 */
package com.pelmevex.app174478.activity.My.mypai;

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
import com.pelmevex.app174478.activity.adapter.PaiMessageAdapter;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.my.ResultTipMessageEntity;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;

public class PaiMessageActivity extends BaseActivity {

    /**
     * Message what value that makes the handler rerun loadMessages with the current page.
     */
    public static final int TRYAGAIN =1;
    @BindView(R.id.rl_clear_msg)
    RelativeLayout rl_clear_msg;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    /**
     * Set to this activity in initData before initViews runs, and used for the toasts, the layout
     * manager and the dialog.
     */
    Context activityContext;
    /**
     * Page argument sent with each list request. At 0 a successful result replaces the list and a
     * failure shows the full-screen failure view. Pull-to-refresh resets it to 0, and the scroll
     * listener derives it from the adapter count.
     */
    int page = 0;
    /**
     * Cleared in onBefore of the very first request, so only that request shows the full-screen
     * loading view, whether or not it succeeds.
     */
    private boolean firstLoad = true;
    /**
     * True from the start of loadMessages until onAfter. Only the scroll listener checks it, so
     * pull-to-refresh can still start a fetch while another one runs.
     */
    private boolean isLoading = false;

    PaiMessageAdapter adapter;
    /**
     * tipRequest fetches the list and replyRequest sends the delete. Both are created in initViews
     * before any listener can use them.
     */
    ProfileApi<ResultTipMessageEntity> tipRequest;
    ProfileApi<SimpleReplyEntity> replyRequest;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The content view has to be set before ButterKnife.bind, so the annotated ids resolve.
        // initViews then relies on those bound fields.
        setContentView(R.layout.activity_pai_message);
        ButterKnife.bind(this);
        setSlidrCanBack();
        activityContext = this;
        initViews();
    }

    private void initViews() {
        tipRequest = new ProfileApi<>();
        replyRequest = new ProfileApi<>();
        // The handler field is initialised when the activity is constructed, so it already exists
        // when the adapter receives it here.
        adapter = new PaiMessageAdapter(this, handler);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉Refresh请求第一页数据
                page = 0;
                loadMessages();
            }
        });
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starts a fetch when scrolling stops with the adapter's last item visible and no
                // fetch is running. lastPosition is only updated in onScrolled, so before any
                // scroll it is 0 and matches only a one-item adapter.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && lastPosition + 1 == adapter.getItemCount()) {
                    // 自动加载数据
                    adapter.setFooterState(1);
                    // page becomes the adapter count less one. For example, 11 items give page 10,
                    // so the value grows with the number of items already shown rather than
                    // counting pages.
                    page = adapter.getItemCount() - 1;
                    loadMessages();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastPosition = mLayoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Starts the initial fetch with page 0 after the adapter and the refresh listener are in
        // place.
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
        // Set before the request goes out, so that scroll events during the call do not queue
        // another fetch.
        isLoading = true;
        // The page is sent as a string, e.g. "0" for the first fetch or "10" after an 11-item
        // list.
        tipRequest.loadMessageList(1, page + "", new DefaultResultCallback<ResultTipMessageEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                if (firstLoad) {
                    loadingView.showLoading();
                    firstLoad = false;
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh spinner and releases isLoading once the request ends,
                // so the next scroll to the bottom can fetch again.
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onResponse(ResultTipMessageEntity response) {
                handleTipResult(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                Toast.makeText(activityContext, getResources().getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                // Footer state 3 is set on every network failure. Only a page 0 failure also swaps
                // in the full-screen failure view, whose click retries with whatever page holds
                // then.
                adapter.setFooterState(3);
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

            public void handleTipResult(ResultTipMessageEntity messageResult) {
                // onResponse forwards the result here, so the base handling is
                // reached through super.
                super.onResponse(messageResult);
                loadingView.dismissLoadingView();
                // A ret of 0 means success. Page 0 clears the adapter before adding the batch, so
                // a refresh replaces the list instead of appending to it.
                if (messageResult.getRet() == 0) {
                    int listSize = messageResult.getData().size();
                    if (page == 0) {
                        adapter.clearData();
                    }
                    adapter.addData(messageResult.getData());
                    // The footer is set from the size of this batch only, not from the total list
                    // size.
                    updateFooterState(listSize);
                } else {
                    // When the server refuses the request, its text is shown and the footer
                    // becomes 3, as it does for a network error.
                    Toast.makeText(activityContext, messageResult.getText(), Toast.LENGTH_SHORT).show();
                    adapter.setFooterState(3);
                    if (page == 0) {
                        loadingView.showFailed(false);
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // page is reset to 0 before retrying, so the retry replaces the
                                // list even if a scroll has changed page in the meantime.
                                page = 0;
                                loadMessages();
                            }
                        });
                    }
                }
            }
        });
    }

    private void updateFooterState(int size) {
        // Ten or more items set footer state 1, the same state used when an automatic load starts.
        // Fewer set state 2. For example, a batch of 10 gives 1 and a batch of 7 gives 2.
        if (size >= 10) {
            adapter.setFooterState(1);
        } else if (size >= 0 && size < 10) {
            adapter.setFooterState(2);
        }
    }

    /**
     * 清空消息前弹出确认框
     */
    private void showClearDialog() {
        // Touching outside does not dismiss the dialog, so only the OK or cancel button closes it.
        final TwoButtonDialog dialog = new TwoButtonDialog(activityContext, R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showWithButtons(activityContext.getString(R.string.isclear),
                activityContext.getString(R.string.sure), activityContext.getString(R.string.cancel));
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An adapter count of 1 counts as no messages and only shows a toast. Above 1, a
                // delete request is sent with the mid of the item getMessageItem returns. Success
                // clears the adapter without reloading, and failure shows the server text.
                if (adapter.getItemCount() - 1 != 0) {
                    /*清除操作*/
                    replyRequest.deleteMessage(1, adapter.getMessageItem().getMid(), new DefaultResultCallback<SimpleReplyEntity>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();

                        }

                        @Override
                        public void onResponse(SimpleReplyEntity response) {
                            handleClearResult(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            super.onError(request, e);
                            Toast.makeText(activityContext, getResources().getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();

                        }

                        public void handleClearResult(SimpleReplyEntity messageResult) {
                            super.onResponse(messageResult);
                            if (messageResult.getRet() == 0) {
                                adapter.clearData();
                            } else {
                                Toast.makeText(activityContext, messageResult.getText(), Toast.LENGTH_SHORT).show();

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

    @Override
    public void onBackPressed() {
        // Back simply finishes the activity, with no further state to save or restore.
        finish();
    }

    /**
     * Built when the activity is constructed and handed to the adapter in initViews. Any message
     * whose what is TRYAGAIN refetches with the current page.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TRYAGAIN:
                    loadMessages();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

}
