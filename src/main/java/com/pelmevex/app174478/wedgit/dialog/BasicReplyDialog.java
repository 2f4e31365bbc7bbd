/*
 * Shows a full-width sheet pinned to the bottom of the screen with actions for replies to the post
 * whose id is given at construction. The constructor calls initView, which sets the layout, finds
 * the four text views, sizes the window and wires cancel and admin clicks. Copy and report get no
 * handler here: the caller supplies them through the setters after construction. The admin row
 * appears only when the app reports the current user as an admin, and opens a web page for the
 * post id.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.callback.ApiUrls;

/**
 * 说说评论相关的dialog
 */
public class BasicReplyDialog extends Dialog{
    TextView cancelView;
    TextView copyView;
    TextView reportView;
    TextView managerView;

    Context context;

    /**
     * Post id, appended as the id query parameter of the admin page URL.
     */
    int paiId;

    public BasicReplyDialog(Context context, int paiId) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.paiId = paiId;
        initView();
    }

    /**
     * Order matters: views can only be found after setContentView, and the listeners need the
     * bound views.
     */
    public void initView() {
        setContentView(R.layout.pai_reply_dialog);
        bindViews();
        setWindowAttributes();
        bindClickListeners();
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        LayoutInflater.from(context).inflate(R.layout.pai_reply_dialog,null);
        // Lookups go through the window, so they resolve against the layout just set by
        // setContentView.
        copyView = getWindow().findViewById(R.id.copy);
        cancelView = getWindow().findViewById(R.id.cancel);
        reportView = getWindow().findViewById(R.id.report);
        managerView = getWindow().findViewById(R.id.tv_manager);

        // Visibility is decided once, at construction; a later change in admin status does not
        // update an existing dialog.
        if (MyApplication.getInstance().getIsAdmin()){
            managerView.setVisibility(View.VISIBLE);
        }else managerView.setVisibility(View.GONE);
    }

    /**
     * Dialog的窗口属性
     */
    private void setWindowAttributes() {
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // screen bottom.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 绑定点击事件监听
     */
    private void bindClickListeners() {

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        managerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For paiId 42 this gives the admin reply URL followed by "?id=42".
                String url = ApiUrls.adminSideReplyUrl+"?id="+paiId;
                Intent webview = new Intent(context,WebviewActivity.class);
                webview.putExtra("url",url);
                context.startActivity(webview);
                dismiss();
            }
        });
    }


    /**
     * Copy has no built-in handler, so tapping it does nothing until this is called.
     */
    public void setCopyClickListener(View.OnClickListener listener) {
        copyView.setOnClickListener(listener);
    }

    public void setReportClickListener(View.OnClickListener listener) {
        reportView.setOnClickListener(listener);
    }

    public TextView getReportView() {
        return reportView;
    }
}
