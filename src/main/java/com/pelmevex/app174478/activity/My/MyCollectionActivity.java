/*
 * Loads the collection list page by page and lets rows be deleted by swiping. initData wires the
 * list, pull-to-refresh and the scroll listener, then calls refresh, which resets both cursors and
 * hasMore before loadCollections. loadCollections asks for the page after the current cursors; its
 * callback clears the list on a first page, appends rows, moves the cursors and sets the footer
 * state. The loading flag covers one request, from the call until onAfter, and the scroll listener
 * starts a new page only when that flag is clear and hasMore is still true.
 */
package com.pelmevex.app174478.activity.My;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.CollectionListAdapter;
import com.pelmevex.app174478.api.PostApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.collection.CollectionEntity;
import com.squareup.okhttp.Request;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
 * The collected threads and Pai posts of the user in the "uid" extra. The list pages with two
 * cursors, the last Pai id and the last thread id shown, and a row is removed through its swipe
 * menu.
 */
public class MyCollectionActivity extends BaseActivity {

    @BindView(R.id.listView)
    SwipeMenuRecyclerView mListView;
    @BindView(R.id.coll_swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.coll_title)
    TextView collTitle;

    private CollectionListAdapter adapter;
    private PostApi<CollectionEntity> collectionRequest;
    private LinearLayoutManager layoutManager;
    private String uid;
    /**
     * Paging cursors sent with each request; "0" asks for the first page.
     */
    private String lastSideId = "0";
    private String lastPostId = "0";
    /**
     * Set to false when a page comes back empty and back to true only by refresh; while it is
     * false, scrolling starts no new page.
     */
    private boolean hasMore = true;
    /**
     * True from the start of loadCollections until the request's onAfter. Only the scroll listener
     * checks it, so scrolling cannot start a second page request while one is pending.
     */
    private boolean loading = false;

    /**
     * The adapter's retry text sends message 1.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 sets footer state 11 and requests the page after the current cursors
            // again; the cursors are not reset, so the retry continues from where the failed page
            // left off.
            if (msg.what == 1) {
                adapter.setFooterState(11);
                loadCollections();
            }
            return false;
        }
    });

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collection);
        ButterKnife.bind(this);
        setSlidrCanBack();
        // A missing extra leaves uid null, and the request later sends "" + uid, which is the text
        // "null".
        uid = getIntent().getStringExtra("uid");
        collectionRequest = new PostApi<>();
        adapter = new CollectionListAdapter(this, handler);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setSwipeMenuCreator(swipeMenuCreator);
        mListView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        mListView.setAdapter(adapter);
        // onScrolled keeps the last visible adapter position, and onScrollStateChanged checks it
        // once scrolling stops. With 20 rows plus the footer the count is 21, so a last visible
        // position of 20 gives 20 + 1 == 21 and the next page loads.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == adapter.getItemCount()
                        && hasMore && !loading) {
                    adapter.setFooterState(11);
                    loadCollections();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (loadingView != null) {
            loadingView.showLoading();
        }
        refresh();
    }

    /**
     * Resetting both cursors to "0" makes the next load a first page. The old rows are cleared
     * when its response arrives, not before, so the list stays visible during a pull-to-refresh.
     */
    private void refresh() {
        lastSideId = "0";
        lastPostId = "0";
        hasMore = true;
        loadCollections();
    }

    private void loadCollections() {
        loading = true;
        // Computed before the request because onResponse moves the cursors. The captured value
        // decides whether a result replaces or extends the list, and whether an error shows the
        // full-page failure view or only the footer state.
        final boolean firstPage = "0".equals(lastSideId) && "0".equals(lastPostId);
        collectionRequest.loadMyCollections("" + uid, lastSideId, lastPostId, new DefaultResultCallback<CollectionEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Clearing the flag here reopens scroll paging; the spinner is stopped only if a
                // pull-to-refresh is showing it.
                loading = false;
                if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                    swiperefreshlayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A failed first page replaces the screen with the failure view, and a tap on it
                // restarts from refresh; a failed later page keeps the rows and sets footer state
                // 13.
                if (firstPage && loadingView != null) {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading();
                            refresh();
                        }
                    });
                } else {
                    adapter.setFooterState(13);
                }
            }

            @Override
            public void onResponse(CollectionEntity response) {
                super.onResponse(response);
                if (loadingView != null) {
                    loadingView.dismissLoadingView();
                }
                // A non-zero ret shows the server's text and sets footer state 13 without touching
                // the cursors or hasMore, so a retry asks for the same page.
                if (response.getRet() != 0) {
                    Toast.makeText(MyCollectionActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                    adapter.setFooterState(13);
                    return;
                }
                List<CollectionEntity.DataEntity> data = response.getData();
                if (firstPage) {
                    adapter.clearItems();
                }
                // null and an empty list both end paging. Clearing on a first page ran just
                // before, so a refresh that returns nothing also empties the old list and shows
                // the empty view.
                if (data == null || data.isEmpty()) {
                    hasMore = false;
                    adapter.setFooterState(12);
                    if (firstPage && loadingView != null) {
                        loadingView.showEmpty(R.mipmap.icon_empty, "还没有收藏哦", false);
                    }
                    return;
                }
                // The cursors advance to the last Pai post (source 1) and the last thread
                // (source 0) of this page.
                for (CollectionEntity.DataEntity item : data) {
                    // An item whose source is neither 0 nor 1 moves no cursor. A page holding only
                    // threads leaves lastSideId as it was, so the next request repeats the old Pai
                    // cursor.
                    if (item.getSource() == 1) {
                        lastSideId = "" + item.getTid();
                    } else if (item.getSource() == 0) {
                        lastPostId = "" + item.getTid();
                    }
                }
                // insertItems takes a 1-based position; the item count (rows plus footer) is
                // the position right after the last row.
                adapter.insertItems(data, adapter.getItemCount());
                adapter.setFooterState(10);
            }
        });
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The footer (view type 1) gets no menu.
            if (viewType != 0) {
                return;
            }
            // 65 dp in pixels: at density 2.0 the delete button is 130 px wide, and the int cast
            // drops any fraction.
            int width = (int) (65 * getResources().getDisplayMetrics().density);
            SwipeMenuItem deleteItem = new SwipeMenuItem(MyCollectionActivity.this)
                    .setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)))
                    .setText("删除").setTextColor(Color.WHITE).setTextSize(16).setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener swipeMenuItemClickListener =
            new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge) {
                    // getAdapterPosition gives the row; getPosition gives the index of the tapped
                    // item within its menu, and the delete item is the only one, at 0. The upper
                    // bound excludes the footer at the last position: with 5 rows plus the footer
                    // the count is 6, so positions 0 to 4 can be deleted.
                    int position = menuBridge.getAdapterPosition();
                    menuBridge.closeMenu();
                    if (menuBridge.getPosition() == 0 && position >= 0 && position < adapter.getItemCount() - 1) {
                        adapter.deleteItem(position);
                    }
                }
            };

    @Override
    public void onBackPressed() {
        finish();
    }
}
