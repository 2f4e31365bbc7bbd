package com.pelmevex.app174478.wedgit.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.ForumShareEntity;
import com.pelmevex.app174478.entity.webview.WebviewShareEntity;
import com.pelmevex.app174478.wedgit.dialog2.adapter.ForumShareDetailAdapter;
import com.pelmevex.app174478.wedgit.dialog2.adapter.WebviewShareAdapter;

/**
 * Bottom sheet of a forum thread: a row of share targets, a row of thread actions (collect,
 * author only, jump to page, report, sort, refresh, copy link, and manage for admins; see
 * ForumShareDetailAdapter) and a cancel button. Thread actions are passed on to the listener:
 * refresh (onRefresh), author-only filter (onAuthorFilterChanged: the thread screen's orderType,
 * sent as isSeeMaster), sort order (onOrderChanged: its filterType, sent as replyOrder), jump to
 * page (onJumpToPage) and a changed collect state (onCollectChanged).
 */
public class ForumShareDialog extends Dialog {

    private Context context;
    private ForumShareEntity shareEntity;
    private RecyclerView shareRecyclerView;
    private WebviewShareAdapter shareAdapter;
    private ForumShareDetailAdapter detailAdapter;
    private ShareActionListener listener;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismiss();
                    break;
                case 2:
                    dismiss();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    break;
                case 3:
                    dismiss();
                    if (listener != null) {
                        listener.onAuthorFilterChanged(msg.arg1);
                    }
                    break;
                case 4:
                    dismiss();
                    if (listener != null) {
                        listener.onOrderChanged(msg.arg1);
                    }
                    break;
                case 5:
                    dismiss();
                    if (listener != null) {
                        listener.onJumpToPage();
                    }
                    break;
                case 6:
                    if (listener != null) {
                        listener.onCollectChanged(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public ForumShareDialog(Context context, ForumShareEntity shareEntity) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.shareEntity = shareEntity;
        setContentView(R.layout.dialog_forum_share);
        shareRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        shareRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        shareAdapter = new WebviewShareAdapter(context, handler);
        shareRecyclerView.setAdapter(shareAdapter);
        RecyclerView detailRecyclerView = (RecyclerView) findViewById(R.id.rv_detail);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        detailAdapter = new ForumShareDetailAdapter(context, handler, shareEntity);
        detailRecyclerView.setAdapter(detailAdapter);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        updateShareData();
    }

    public interface ShareActionListener {
        /**
         * Refresh the thread.
         */
        void onRefresh();

        /**
         * New filter (1 author only, 0 all).
         */
        void onAuthorFilterChanged(int type);

        /**
         * New sort order (1 newest first, 0 oldest first).
         */
        void onOrderChanged(int type);

        /**
         * Open the jump-to-page box.
         */
        void onJumpToPage();

        /**
         * New collect state (1 collected, 0 not).
         */
        void onCollectChanged(int isCollect);
    }

    public void setListener(ShareActionListener listener) {
        this.listener = listener;
    }

    private void updateShareData() {
        if (shareEntity == null) {
            return;
        }
        WebviewShareEntity entity = new WebviewShareEntity(shareEntity.getLink(), shareEntity.getTitle(), "",
                shareEntity.getImageUrl(), "", shareEntity.getIsCollect());
        entity.setWebviewUrl(shareEntity.getLink());
        shareAdapter.setShareData(entity, shareEntity.getBitmap());
    }

    @Override
    public void show() {
        updateShareData();
        super.show();
    }

    /**
     * Syncs the author-only and sort items with the page (orderType 1 = author only, filterType 1
     * = newest first).
     */
    public void updateStatus(int orderType, int filterType) {
        detailAdapter.setAuthorOnly(orderType == 1);
        detailAdapter.setSortAscending(filterType == 1);
        detailAdapter.refresh();
    }

    /**
     * Redraws the collect item from the entity's collect flag.
     */
    public void updateCollectState() {
        detailAdapter.refresh();
    }

    public void hideShareItems() {
        shareRecyclerView.setVisibility(View.GONE);
    }

    public void restoreItems() {
        shareRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the copy-link action (the page may not be opened outside the app).
     */
    public void refreshShareList() {
        detailAdapter.removeCopyUrlItem();
    }

    /**
     * Brings the copy-link action back.
     */
    public void refreshForumList() {
        detailAdapter.addCopyUrlItem();
    }
}
