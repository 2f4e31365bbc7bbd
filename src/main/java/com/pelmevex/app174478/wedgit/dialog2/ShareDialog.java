/*
 * Shows a bottom sheet for sharing one item. The constructor builds the layout and a horizontal
 * row of share targets, backed by a WebviewShareAdapter that shares this dialog's handler. That
 * adapter sends message 1 after each action, and the handler dismisses the sheet. showDialog
 * stores the URL, hands the share data to the adapter and shows the sheet, so it must be called
 * rather than plain show. Without it, shareUrl stays empty and the adapter has no entity. The
 * follow, report and delete rows have no click handling of their own; callers reach them through
 * the getters.
 */
package com.pelmevex.app174478.wedgit.dialog2;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.webview.WebviewShareEntity;
import com.pelmevex.app174478.wedgit.dialog2.adapter.WebviewShareAdapter;

/**
 * Bottom share sheet of a Pai item or topic: a row of share targets, then a row of actions
 * (follow, copy link, report, delete) and a cancel button. Follow, report and delete start hidden
 * and are switched on by the caller, who also attaches their click handlers; copy link copies the
 * shared URL.
 */
public class ShareDialog extends Dialog {

    /**
     * Kept so the copy-link click can reach the clipboard service and show a toast.
     */
    private Context context;
    private RecyclerView shareRecyclerView;
    private WebviewShareAdapter shareAdapter;
    private LinearLayout followLayout;
    private TextView followText;
    private LinearLayout copyUrlLayout;
    private LinearLayout reportLayout;
    private LinearLayout deleteLayout;
    /**
     * Empty until showDialog runs. Never null afterwards, because showDialog maps null to "".
     */
    private String shareUrl = "";

    /**
     * Handler(Callback) binds to the looper of the thread that builds the dialog, so the dialog
     * must be created on a looper thread, normally the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 comes from WebviewShareAdapter after its share or copy action. Any other
            // code is ignored.
            if (msg.what == 1) {
                dismiss();
            }
            return false;
        }
    });

    public ShareDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        // Must run before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.dialog_share);
        shareRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        shareRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Passing the same handler is what lets the adapter close this sheet.
        shareAdapter = new WebviewShareAdapter(context, handler);
        shareRecyclerView.setAdapter(shareAdapter);
        followLayout = (LinearLayout) findViewById(R.id.ll_follow);
        followText = (TextView) findViewById(R.id.tv_follow);
        copyUrlLayout = (LinearLayout) findViewById(R.id.ll_copy_url);
        reportLayout = (LinearLayout) findViewById(R.id.ll_report);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        copyUrlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's own getContext may be a themed wrapper, so the stored context is
                // used for the system service and the toast.
                ClipboardManager clipboardManager = (ClipboardManager) ShareDialog.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", "" + shareUrl));
                // Closes the sheet before the toast. The toast is shown through the context, not
                // the dialog window, so it still appears.
                dismiss();
                Toast.makeText(ShareDialog.this.context, "拷贝链接成功", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A tap outside the sheet closes it like the cancel button.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // The sheet sits at the bottom, spans the full width and is only as tall as its
            // content.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Fills the sheet for one item and shows it.
     *
     * @param type what is shared: 1 a Pai item, 4 a topic
     */
    public void showDialog(String id, String title, String url, String content, String imageUrl, int type) {
        // A null URL becomes "", so the copied text is never the string "null" that "" + null
        // would produce.
        shareUrl = url == null ? "" : url;
        WebviewShareEntity entity = new WebviewShareEntity(shareUrl, title, "", imageUrl, "", 0);
        entity.setWebviewUrl(shareUrl);
        // No thumbnail bitmap is passed for these items.
        shareAdapter.setShareData(entity, null);
        // The data is set before show so the first draw already has it.
        show();
    }

    /**
     * 0 not followed, 1 followed; sets the follow item's label.
     */
    public void setFollowState(int followState) {
        // Any value other than 1 is treated as not followed. For example, 0 or 2 both give the
        // follow label.
        followText.setText(followState == 1 ? "取消关注" : "关注");
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setReportVisibility(int visibility) {
        reportLayout.setVisibility(visibility);
    }

    public void setDeleteVisibility(int visibility) {
        deleteLayout.setVisibility(visibility);
    }

    /**
     * Returns the live view so the caller can attach the follow click handler.
     */
    public LinearLayout getFollowLayout() {
        return followLayout;
    }

    /**
     * The copy-link row already has a listener. Calling setOnClickListener on the returned view
     * replaces it, dropping the built-in copy.
     */
    public LinearLayout getCopyUrlLayout() {
        return copyUrlLayout;
    }

    public LinearLayout getReportLayout() {
        return reportLayout;
    }

    public LinearLayout getDeleteLayout() {
        return deleteLayout;
    }

    /**
     * Gives callers the share row itself, for example to hide it.
     */
    public RecyclerView getShareRecyclerView() {
        return shareRecyclerView;
    }
}
