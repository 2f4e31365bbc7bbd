/*
 * The same bottom action sheet layout used for a post's options, but this one only reports taps.
 * Each option except cancel calls one ActionListener method and leaves closing the dialog to that
 * listener. setOptions must be called after construction to hide the options that don't apply and
 * to set the listener. Until then every option is visible and only cancel does anything.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;

public class PaiItemDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private LinearLayout root;
    private LinearLayout managerView;
    private LinearLayout copyView;
    private LinearLayout blacklistView;
    private LinearLayout deleteView;
    private LinearLayout reportView;
    private LinearLayout cancelView;

    public PaiItemDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_pai_item, null);
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setLayout(ResourceUtil.getScreenWidth(this.context), WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    /**
     * Called from the constructor once the layout is inflated, so setOptions can change visibility
     * right after construction.
     */
    private void bindViews() {
        managerView = (LinearLayout) root.findViewById(R.id.pai_item_manager);
        copyView = (LinearLayout) root.findViewById(R.id.pai_item_copy);
        blacklistView = (LinearLayout) root.findViewById(R.id.pai_item_blacklist);
        deleteView = (LinearLayout) root.findViewById(R.id.pai_item_delete);
        reportView = (LinearLayout) root.findViewById(R.id.pai_item_report);
        cancelView = (LinearLayout) root.findViewById(R.id.pai_item_cancel);
        managerView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        blacklistView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pai_item_manager: {
                //管理员
                if (listener != null) listener.onManager();
                break;
            }
            case R.id.pai_item_copy: {
                //复制
                if (listener != null) listener.onCopy();
                break;
            }
            case R.id.pai_item_blacklist: {
                //加入黑名单
                if (listener != null) listener.onBlacklist();
                break;
            }
            case R.id.pai_item_delete: {
                //删除
                if (listener != null) listener.onDelete();
                break;
            }
            case R.id.pai_item_report: {
                //举报
                if (listener != null) listener.onReport();
                break;
            }
            case R.id.pai_item_cancel: {
                //取消
                dismiss();
                break;
            }
        }
    }

    /**
     * On one's own post, blacklist and report are hidden; on others' posts, delete is hidden;
     * non-admins lose the manager option. Only GONE is ever set here, so a second call cannot
     * bring back an option that the first call hid.
     */
    public void setOptions(boolean isUserSelf, boolean isAdmin, ActionListener mListener) {
        if (isUserSelf) {
            blacklistView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        if (!isAdmin){
            managerView.setVisibility(View.GONE);
        }
        listener = mListener;
    }

    /**
     * One callback for each option except cancel, which the dialog handles itself by dismissing.
     */
    public interface ActionListener{
        void onManager();
        void onCopy();
        void onBlacklist();
        void onDelete();
        void onReport();
    }
    /**
     * Public, and set by setOptions. Each click checks it for null, so with no listener set the
     * option taps are ignored and the sheet stays open.
     */
    public ActionListener listener;

}
