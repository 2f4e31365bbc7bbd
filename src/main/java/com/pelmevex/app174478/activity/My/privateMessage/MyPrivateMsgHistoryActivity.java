/*
 * Shows one private conversation's messages in a vertical RecyclerView and fetches them page by
 * page through ProfileApi.loadConversation. Each successful page goes to the adapter, which shares
 * the entries list. The page then either advances or is set to 0 to stop paging. Three callers
 * start loadHistory: initData once, the scroll listener when the list comes to rest on its last
 * row, and the handler when the adapter asks for a retry. The loading flag is set before each
 * request and cleared in the callback's onAfter, and the scroll trigger checks it so it does not
 * start a second request while one is in flight.
 */
package com.pelmevex.app174478.activity.My.privateMessage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.squareup.okhttp.Request;
import java.util.ArrayList;
import java.util.List;

import com.pelmevex.app174478.activity.adapter.PrivateMsgHistoryAdapter;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.RequestPrivateMsgContentEntity;

/**
 * The messages of one private conversation. Started with the conversation id in "plid", the other
 * user's name in "username" (the page title), id in "touid" and avatar in "icon", all as text.
 * Pages are 1-based and load as the list is scrolled to its end.
 */
public class MyPrivateMsgHistoryActivity extends BaseActivity {

    /**
     * A page with at least this many messages counts as full, so another may follow; fewer ends
     * paging.
     */
    private static final int PAGE_SIZE = 10;

    private String plid;
    private String userName;
    private String toUid;
    private String icon;
    /**
     * 1-based page to request next; 0 means the last page has arrived, and the scroll listener
     * stops asking.
     */
    private int page = 1;
    /**
     * True from the moment a request is sent until its onAfter runs; only the scroll listener
     * checks it.
     */
    private boolean loading = false;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PrivateMsgHistoryAdapter adapter;
    /**
     * The adapter receives this same list in its constructor and adds rows to it through
     * insertItems.
     */
    private List<RequestPrivateMsgContentEntity.PrivateMsgContentEntity> entries = new ArrayList<>();
    private ProfileApi<RequestPrivateMsgContentEntity> historyRequest;

    /**
     * The adapter's retry text sends message 1, which reloads the current page.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Shows footer state 1 and reloads the page that failed; page only changes on
                // success, so the same page is asked for again.
                adapter.setFooterState(1);
                loadHistory();
            }
            // Returning false lets the handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        plid = intent.getStringExtra("plid");
        userName = intent.getStringExtra("username");
        toUid = intent.getStringExtra("touid");
        icon = intent.getStringExtra("icon");
        historyRequest = new ProfileApi<>();
        setContentView(R.layout.activity_private_msg_history);
        setSlidrCanBack();
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(userName) ? "私信" : userName);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new PrivateMsgHistoryAdapter(this, entries, handler);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last visible row seen during the
                // scroll is the adapter's final row, no request is running and paging has not
                // ended. Example: with 11 rows and last visible position 10, 10 + 1 == 11, so a
                // load starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == adapter.getItemCount()
                        && !loading && page > 0) {
                    adapter.setFooterState(1);
                    loadHistory();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll step, so the idle check uses the position where the
                // fling came to rest.
                lastPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // The first page is loaded after the adapter is attached, because the callbacks write to
        // it.
        loadHistory();
    }

    /**
     * Loads the current page. A full page moves page on; a shorter one ends paging (page 0).
     */
    private void loadHistory() {
        int conversationId;
        try {
            // plid arrives as text; if it is absent or not a number, no request is sent and the
            // footer goes to state 2, the same state as when paging ends.
            conversationId = Integer.parseInt(plid);
        } catch (Exception e) {
            adapter.setFooterState(2);
            return;
        }
        loading = true;
        historyRequest.loadConversation(page, conversationId, new DefaultResultCallback<RequestPrivateMsgContentEntity>() {
            @Override
            public void onAfter() {
                super.onAfter();
                loading = false;
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A failure leaves page unchanged, so the next attempt asks for the same page;
                // footer state 3 marks the failure.
                adapter.setFooterState(3);
            }

            @Override
            public void onResponse(RequestPrivateMsgContentEntity response) {
                super.onResponse(response);
                // A non-zero ret means the server refused; its text is shown and the footer goes
                // to the failure state.
                if (response.getRet() != 0) {
                    Toast.makeText(MyPrivateMsgHistoryActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                    adapter.setFooterState(3);
                    return;
                }
                List<RequestPrivateMsgContentEntity.PrivateMsgContentEntity> data = response.getData();
                int size = data == null ? 0 : data.size();
                if (size > 0) {
                    // New messages are inserted after those already held, at one past the current
                    // count.
                    adapter.insertItems(data, entries.size() + 1);
                }
                // Example: 10 messages move page from 3 to 4 with footer 1; 7 messages set page to
                // 0 and footer 2, and the scroll check page > 0 then blocks further loads.
                if (size >= PAGE_SIZE) {
                    page++;
                    adapter.setFooterState(1);
                } else {
                    page = 0;
                    adapter.setFooterState(2);
                }
            }
        });
    }
}
