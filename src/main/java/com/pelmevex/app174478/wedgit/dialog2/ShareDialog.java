package com.pelmevex.app174478.wedgit.dialog2;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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

    private Context context;
    private RecyclerView shareRecyclerView;
    private WebviewShareAdapter shareAdapter;
    private LinearLayout followLayout;
    private TextView followText;
    private LinearLayout copyUrlLayout;
    private LinearLayout reportLayout;
    private LinearLayout deleteLayout;
    private String shareUrl = "";

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                dismiss();
            }
            return false;
        }
    });

    public ShareDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#f5f5f5"));

        shareRecyclerView = new RecyclerView(context);
        shareRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        shareAdapter = new WebviewShareAdapter(context, handler);
        shareRecyclerView.setAdapter(shareAdapter);
        root.addView(shareRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout actionRow = new LinearLayout(context);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(actionRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        followLayout = createAction(actionRow, "关注");
        followText = (TextView) followLayout.getChildAt(0);
        copyUrlLayout = createAction(actionRow, context.getString(R.string.forum_copy_url));
        reportLayout = createAction(actionRow, context.getString(R.string.forum_report));
        deleteLayout = createAction(actionRow, "删除");
        followLayout.setVisibility(View.GONE);
        reportLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        copyUrlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) ShareDialog.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", "" + shareUrl));
                dismiss();
                Toast.makeText(ShareDialog.this.context, "拷贝链接成功", Toast.LENGTH_SHORT).show();
            }
        });

        TextView cancel = new TextView(context);
        cancel.setText(R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(Color.parseColor("#333333"));
        cancel.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = dp(8);
        root.addView(cancel, cancelParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private LinearLayout createAction(LinearLayout row, String title) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(dp(8), dp(15), dp(8), dp(15));
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(Color.parseColor("#666666"));
        layout.addView(text);
        row.addView(layout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return layout;
    }

    /**
     * Fills the sheet for one item and shows it.
     *
     * @param type what is shared: 1 a Pai item, 4 a topic
     */
    public void showDialog(String id, String title, String url, String content, String imageUrl, int type) {
        shareUrl = url == null ? "" : url;
        WebviewShareEntity entity = new WebviewShareEntity(shareUrl, title, "", imageUrl, "", 0);
        entity.setWebviewUrl(shareUrl);
        shareAdapter.setShareData(entity, null);
        show();
    }

    /**
     * 0 not followed, 1 followed; sets the follow item's label.
     */
    public void setFollowState(int followState) {
        followText.setText(followState == 1 ? "取消关注" : "关注");
    }

    public void setReportVisibility(int visibility) {
        reportLayout.setVisibility(visibility);
    }

    public void setDeleteVisibility(int visibility) {
        deleteLayout.setVisibility(visibility);
    }

    public LinearLayout getFollowLayout() {
        return followLayout;
    }

    public LinearLayout getCopyUrlLayout() {
        return copyUrlLayout;
    }

    public LinearLayout getReportLayout() {
        return reportLayout;
    }

    public LinearLayout getDeleteLayout() {
        return deleteLayout;
    }

    public RecyclerView getShareRecyclerView() {
        return shareRecyclerView;
    }
}
