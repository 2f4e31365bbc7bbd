/*
 * Shows the private message conversation list page by page in a pull-to-refresh recycler view.
 * initData binds the views, wires the listeners in initViews and then fetches page 1. Each fetch
 * sends the page field. A successful result records that page in loadedPage, and then replaces the
 * list for page 1 or appends to it for later pages. The scroll listener therefore always asks for
 * the page after the last one that loaded. firstLoad keeps the full-screen loading and failure
 * views in use until a request first succeeds.
 */
package com.pelmevex.app174478.activity.My.privateMessage;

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
import com.pelmevex.app174478.activity.adapter.PrivateMsgListAdapter;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.my.ResultPrivateMsgEntity;
import com.squareup.okhttp.Request;

public class MyPrivateMsgActivity extends BaseActivity {

    /**
     * Message what value that makes the handler rerun loadMessages with the current page.
     */
    public static final int TRYAGAIN =1;
    private ProfileApi<ResultPrivateMsgEntity> messageRequest;
    private PrivateMsgListAdapter adapter;
    /**
     * Page number sent with the next request. 1 is the first page, and both pull-to-refresh and
     * the initial load use it.
     */
    private int page = 1;
    /**
     * Last page that returned successfully. It is 0 until the first success, so the scroll
     * listener asks for page 1 before then.
     */
    private int loadedPage = 0;
    /**
     * Set false once a request succeeds, so only requests until then show the full-screen
     * loading view.
     */
    private boolean firstLoad = true;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;


    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_private_msg);
        ButterKnife.bind(this);
        setSlidrCanBack();
        initViews();
        // Loading runs after initViews because it needs messageRequest and the adapter.
        loadMessages();

    }

    private void initViews() {

        messageRequest = new ProfileApi<>();
        // The handler is a field initialised at construction, so it is ready before initViews
        // passes it to the adapter.
        adapter = new PrivateMsgListAdapter(context, handler);

        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉Refresh请求第一页数据
                page = 1;
                loadMessages();
            }
        });
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starts a fetch whenever scrolling stops with the adapter's last item visible. No
                // flag tracks a running request here, so each such stop sends a request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == adapter.getItemCount()) {
                    // 自动加载数据
                    adapter.setFooterState(1);
                    // The page after the last one loaded is requested, e.g. 2 after page 1, and 2
                    // again after page 2 failed.
                    page = loadedPage + 1;
                    loadMessages();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastPosition = mLayoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadMessages() {
        // Unlike the tip list, the page is passed as an int.
        messageRequest.loadDialogs(page, new DefaultResultCallback<ResultPrivateMsgEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The full-screen loading view is shown for every request while firstLoad stays
                // true. That includes retries after failures, because only a success clears it.
                if (firstLoad) {
                    loadingView.showLoading(true);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh spinner when the request ends, whatever its outcome.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(ResultPrivateMsgEntity response) {
                handleListResult(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                Toast.makeText(context, getResources().getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                // The footer becomes 3 on every failure. Before any success, the full-screen
                // failure view also appears, and its click retries with the same page.
                adapter.setFooterState(3);
                if (firstLoad) {
                    loadingView.showFailed(true);
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMessages();
                        }
                    });
                }

            }

            public void handleListResult(ResultPrivateMsgEntity messageResult) {
                super.onResponse(messageResult);
                loadingView.dismissLoadingView();
                if (messageResult.getRet() == 0) {
                    // This is the only place firstLoad is cleared, so the loading and failure
                    // views stop appearing once any page has loaded.
                    firstLoad = false;
                    // For example, after page 2 succeeds, loadedPage is 2 and the next scroll to
                    // the bottom asks for page 3.
                    loadedPage = page;
                    int listSize = messageResult.getData().size();
                    // Page 1 replaces the whole list. An empty page 1 also shows the empty view,
                    // while empty later pages only change the footer.
                    if (page == 1) {
                        adapter.clear();
                        if (listSize == 0) {
                            loadingView.showEmpty(true);
                        }
                    }
                    adapter.addData(messageResult.getData());
                    // The footer follows this batch's size: 10 or more items set state 1 and fewer
                    // set state 2.
                    updateFooterState(listSize);
                } else {
                    Toast.makeText(context, messageResult.getText(), Toast.LENGTH_SHORT).show();
                    adapter.setFooterState(3);
                    // The server refused the request: its text is shown and the footer becomes 3,
                    // and before any success the failure view offers a retry.
                    if (firstLoad) {
                        loadingView.showFailed(true);
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMessages();
                            }
                        });
                    }
                }
            }
        });
    }

    private void updateFooterState(int size) {
        // For example, a batch of 12 sets state 1, and a batch of 0 or 9 sets state 2.
        if (size >= 10) {
            adapter.setFooterState(1);
        } else if (size >= 0 && size < 10) {
            adapter.setFooterState(2);
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Created at construction and given to the adapter. A TRYAGAIN message reloads the current
     * page.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TRYAGAIN:
                    loadMessages();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
