/*
 * Lists recent contacts loaded page by page through SocialApi.loadJiaoyouMessages and lets the
 * user clear them all. initData finds the views, builds ChatFriendAdapter over the friends list
 * and starts the first load; pull-to-refresh resets lastId to 0, and stopping the scroll on the
 * last item loads the next page. Each non-empty page is appended, or replaces the list when lastId
 * is 0, and moves lastId to that page's last id. The clear button confirms, then calls
 * clearJiaoyouMessages and empties the local list. The ChatFriendHandler passed to the adapter
 * reloads on message 1103 while holding the activity only weakly.
 */
package com.pelmevex.app174478.activity.Chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.adapter.ChatFriendAdapter;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.chat.ChatFriendEntity;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/* 最近联系人列表
 */
public class ChatFriendActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private Toolbar toolbar;
    private TextView clearButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created on the first clear tap and reused afterwards; its button listeners are set again on
     * each showing.
     */
    private TwoButtonDialog confirmDialog;

    /**
     * Built at field initialisation, so it already exists when initData passes it to the adapter.
     */
    private ChatFriendHandler handler = new ChatFriendHandler(this);
    /**
     * Always modified in place and followed by notifyDataSetChanged, so the adapter sees the same
     * list object it was given.
     */
    private List<ChatFriendEntity.ChatFriendData> friends;
    private LinearLayoutManager layoutManager;
    private ChatFriendAdapter adapter;
    private SocialApi<ChatFriendEntity> friendRequester;
    private SocialApi<BaseResultEntity> deleteRequester;

    /**
     * 0 means load from the start and replace the list. After each non-empty page it becomes the
     * id of that page's last item; for example, a page ending with id 57 makes the next request
     * loadJiaoyouMessages(57).
     */
    private int lastId = 0;     //最后一条信息id
    private boolean hasMore = true;     //是否有更多数据


    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_friend);
        backButton = (ImageView) findViewById(R.id.iv_finish);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        clearButton = (TextView) findViewById(R.id.tv_clear);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Zero insets let the toolbar's content start at the left and right edges.
        toolbar.setContentInsetsAbsolute(0,0);
        setSlidrCanBack();
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        friends = new ArrayList<>();
        adapter = new ChatFriendAdapter(this, friends, handler);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        initListeners();
        // The request is asynchronous, so the loading view is shown right after it is queued and
        // before any response; loadingView comes from BaseActivity and may be null, hence the
        // check.
        loadFriends();
        if (loadingView != null)
            loadingView.showLoading();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting lastId makes the next successful page replace the list instead of
                // being appended to it.
                lastId = 0;
                loadFriends();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Set on every scroll event, so it holds the last visible position when the scroll
            // goes idle.
            private int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //上拉加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastPosition+1 ==adapter.getItemCount()
                        && hasMore) {
                    // Footer state 1103 is set before the request starts; the response later sets
                    // 1104, 1105 or 1106.
                    adapter.setFooterState(1103);
                    loadFriends();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //保存最后一项的位置
                lastPosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });//设置列表滚动监听

    }

    /**
     * 加载列表
     */
    private void loadFriends() {
        if (friendRequester == null)
            friendRequester = new SocialApi<>();
        friendRequester.loadJiaoyouMessages(lastId, new DefaultResultCallback<ChatFriendEntity>() {
            @Override
            public void onResponse(ChatFriendEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Runs after every request, successful or not, so the pull-to-refresh spinner
                // always stops.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // With a loading view, a failure shows its error state and a tap retries with the
                // current lastId; without one, footer state 1106 is set instead.
                super.onError(request, e);
                //设置错误布局
                if (loadingView != null) {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFriends();
                        }
                    });
                } else
                    adapter.setFooterState(1106);
            }

            public void handleResponse(ChatFriendEntity response) {
                super.onResponse(response);
                // Only ret 0 and ret 1 are handled; any other code leaves the list, footer and
                // loading view as they are.
                switch (response.getRet()) {
                    case 0:
                        if (loadingView != null)
                            loadingView.dismissLoading();
                        // A non-empty page clears the old rows first only when lastId is 0, which
                        // happens on the first load, after refresh and after a full delete.
                        if (response.getData() != null && response.getData().size() > 0) {
                            //判断是不是刷新
                            if (lastId == 0)
                                friends.clear();
                            clearButton.setVisibility(View.VISIBLE);
                            friends.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                            adapter.setFooterState(1104);
                            // The next request starts after this page's last id: a page ending
                            // with id 57 sets lastId to 57.
                            lastId = response.getData().get(response.getData().size()-1).getId();
                        } else {
                            //刷新时没有数据，清空旧列表
                            if (lastId == 0) {
                                // Only a refresh with no data empties the list; an empty later
                                // page keeps the rows already shown.
                                friends.clear();
                                adapter.notifyDataSetChanged();
                            }
                            adapter.setFooterState(1105);
                            // The empty view appears only when the adapter's single remaining item
                            // has view type 1203.
                            if (adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 1203) {
                                loadingView.showEmpty(R.mipmap.icon_empty, "加照片，填资料，寻找有缘人哦～",true);
                            }
                        }
                        break;
                    case 1:
                        if (loadingView != null) {
                            loadingView.showFailed();
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFriends();
                                }
                            });
                        } else {
                            adapter.setFooterState(1106);
                        }
                        // The server's text is shown as-is for ret 1.
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //退出
            case R.id.iv_finish:
                finish();
                break;
            //清空列表记录
            case R.id.tv_clear:
                // Listeners are set on each tap, replacing the ones from the previous showing of
                // the reused dialog.
                if (confirmDialog == null) {
                    confirmDialog = new TwoButtonDialog(this);
                }
                confirmDialog.showWithButtons("确定清空？","确定","取消");
                confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAllFriends();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Sends the current lastId with the clear request; on ret 0 it shows the empty view, resets
     * lastId to 0, hides the clear button and lets a tap on the empty view load from the start.
     */
    private void deleteAllFriends() {
        if (deleteRequester == null)
            deleteRequester = new SocialApi<>();
        deleteRequester.clearJiaoyouMessages(lastId, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity response) {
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
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (loadingView != null) {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteAllFriends();
                        }
                    });
                }
            }

            public void handleResponse(BaseResultEntity response) {
                super.onResponse(response);
                switch (response.getRet()) {
                    case 0:
                        Toast.makeText(ChatFriendActivity.this,"删除成功", Toast.LENGTH_SHORT).show();
                        loadingView.showEmpty(R.mipmap.icon_empty, "加照片，填资料，寻找有缘人哦～",true);
                        lastId = 0;
                        clearButton.setVisibility(View.GONE);
                        loadingView.setOnEmptyClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadFriends();
                            }
                        });
                        break;
                    case 1:
                        Toast.makeText(ChatFriendActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // The local list is emptied as soon as the request is queued, whatever the server later
        // answers.
        friends.clear();
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyclerView.setAdapter(null);
        // Dropping pending messages stops ChatFriendHandler from calling loadFriends after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        friendRequester = null;
        deleteRequester = null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Holds the activity through a WeakReference and ignores messages once it is collected or
     * finishing; only 1103 triggers a load, which uses whatever lastId holds then.
     */
    public class ChatFriendHandler extends Handler{

        private WeakReference<ChatFriendActivity> activityRef;

        ChatFriendHandler(ChatFriendActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatFriendActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 1103:
                        activity.loadFriends();
                        break;
                }
            }
        }
    }
}
