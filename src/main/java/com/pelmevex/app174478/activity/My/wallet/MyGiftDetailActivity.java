/*
 * Shows the gift records as a paged list, with pull-to-refresh and with the next page loading when
 * the list is scrolled to its end. initData sets up the views and the list, then calls loadGifts
 * for page 1. Idle scrolling onto the last item (while hasMore holds) and pull-to-refresh both
 * call loadGifts again, and the adapter's handler can also send message 1103 for it. The shared
 * page field decides two things: which page is requested, and whether a result replaces the list
 * or is appended to it. page advances only after a response that has items.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.adapter.GiftDetailAdapter;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.wallet.MyGiftDetailEntity;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;

public class MyGiftDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private GiftDetailAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter gets this handler, which holds the activity only through a WeakReference, so a
     * queued message keeps no strong reference to the activity.
     */
    private ActivityHandler handler = new ActivityHandler(this);
    private LinearLayoutManager layoutManager;

    /**
     * Next page to request. It starts at 1, pull-to-refresh sets it back to 1, and it goes up only
     * after a non-empty success. For example, after page 1 returns items it becomes 2, and an
     * empty reply leaves it at 2.
     */
    private int page = 1;
    /**
     * Gates the load-more check in the scroll listener and starts true.
     */
    private boolean hasMore = true;

    /**
     * Created lazily on the first loadGifts call and reused for every later page.
     */
    private ShopApi<MyGiftDetailEntity> dataLoader;


    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_gift_detail);
        setSlidrCanBack();
        findViews();
        toolbar.setContentInsetsAbsolute(0,0);
        initRecyclerView();
        loadGifts();
        // loadingView comes from BaseActivity and may be null, so every use of it in this class is
        // null-checked.
        if (null != loadingView) {
            loadingView.setLoading(false);
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
    }

    private void initRecyclerView() {
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        layoutManager = new LinearLayoutManager(context);
        adapter = new GiftDetailAdapter(this, handler);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll event and read when scrolling stops, so the check uses the
            // last position seen during the fling.
            private int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has settled and the last visible position is the
                // adapter's final index. For example, with getItemCount() 11,
                // findLastVisibleItemPosition() must return 10, and 10 + 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1) == adapter.getItemCount()
                        && hasMore) {
                    // Footer state 1103 is set before the request starts. The same number is the
                    // message code that ActivityHandler answers by calling loadGifts.
                    adapter.setFooterState(1103);
                    loadGifts();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page makes handleEntity replace the list instead of appending to it.
                page = 1;
                loadGifts();
            }
        });
    }

    private void loadGifts() {
        if (dataLoader == null) {
            this.dataLoader = new ShopApi<>();
        }

        // The page value is read once when the request is built and again in handleEntity when the
        // reply arrives.
        dataLoader.loadGiftList(page, new DefaultResultCallback<MyGiftDetailEntity>() {
            @Override
            public void onAfter() {
                super.onAfter();
                // Clears the pull-to-refresh spinner if it is showing, whatever the outcome of the
                // request.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(MyGiftDetailEntity response) {
                handleEntity(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);

                // On a request failure, the full-screen failure view offers a tap-to-retry of the
                // same page. Without that view, the footer is set to state 1106 instead.
                if (loadingView != null) {
                    loadingView.showFailed(false);
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadGifts();
                        }
                    });
                } else {
                    adapter.setFooterState(1106);
                }
            }

            // Calls super.onResponse so the base callback still sees the entity, then branches on
            // getRet(). Only 0 takes the success path; any other value shows the same failure UI
            // as onError and also toasts the server's text.
            public void handleEntity(MyGiftDetailEntity entity) {
                super.onResponse(entity);

                switch (entity.getRet()) {
                    case 0:
                        // hide loading any way...
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }

                        if (entity.getData() != null && entity.getData().size() > 0) {
                            // check for contents
                            if (page == 1) {
                                adapter.replaceGifts(entity.getData());
                            } else {
                                adapter.appendGifts(entity.getData());
                            }

                            // page is incremented only here, so a retry after an empty or failed
                            // reply asks for the same page again.
                            adapter.setFooterState(1104);
                            page++;
                        } else {
                            // empty data
                            adapter.setFooterState(1105);

                            if (adapter.getItemCount() == 1 &&
                                    adapter.getItemViewType(0) == 1203) {
                                // 如果第一条就是empty view
                                loadingView.showEmpty(R.mipmap.draft_empty, "还没有任何记录哦～", false);
                            }
                        }
                        break;

                    default:
                        if (loadingView != null) {
                            loadingView.showFailed(false);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadGifts();
                                }
                            });
                        } else {
                            adapter.setFooterState(1106);
                        }

                        Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void backClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // ActivityHandler separately drops all queued messages once its activity is gone or
        // finishing.
        handler = null;
        recyclerView.setAdapter(null);
    }

    /**
     * Relays adapter messages back to the activity without holding it strongly.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<MyGiftDetailActivity> activityRef;

        ActivityHandler(MyGiftDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyGiftDetailActivity activity = activityRef.get();

            if (activity == null || activity.isFinishing()) {
                // Passing null removes every pending callback and message for this handler.
                removeCallbacksAndMessages(null);

            } else if (activityRef != null) {
                // Only what 1103 is acted on; other codes are ignored.
                switch (msg.what) {
                    case 1103:
                        activity.loadGifts();
                        break;
                }
            }
        }
    }
}
