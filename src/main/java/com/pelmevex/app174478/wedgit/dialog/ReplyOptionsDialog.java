/*
 * Shows the same bottom sheet for one reply inside a post list item, and handles copy, delete or
 * report, and admin actions itself. The constructor takes the reply out of the post's reply list
 * by index; initView then binds the views, sets the window and attaches the listeners. Whether the
 * fourth row deletes or reports is chosen once, by comparing the reply's author id with the
 * current user id. Deleting calls the forum API asynchronously. On success it lowers the post's
 * reply count, removes the reply at the stored index and asks the adapter to refresh. The dialog
 * closes when the request finishes, whatever the outcome.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.adapter.BaseRecyclerAdapter;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.SimpleReplyEntity;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.squareup.okhttp.Request;

/**
 * 说说评论相关的dialog
 */
public class ReplyOptionsDialog extends Dialog{
    private TextView cancelView;
    private TextView copyView;
    private TextView reportView;
    private TextView managerView;

    private Context context;

    /**
     * Post item shared with the list. A successful delete changes its reply count and reply list
     * in place, and the adapter shows the change after refresh.
     */
    private PaiRecommendEntity.DataEntity.ListEntity pai;
    /**
     * Position of the reply in pai's reply list. It is used both to read the reply here and to
     * remove it after deletion, so if the list changes in between, the entry at this index is
     * removed.
     */
    private int replyIndex;
    private int paiId;
    private PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply;
    /**
     * Adapter whose refresh() redraws the list after a successful deletion.
     */
    private BaseRecyclerAdapter callback;/**对recyclerview的回调操作*/

    public ReplyOptionsDialog(Context context, PaiRecommendEntity.DataEntity.ListEntity pai, int replyIndex, BaseRecyclerAdapter callback) {
        super(context, R.style.DialogTheme);

        this.context = context;
        this.pai = pai;
        this.paiId = pai.getId();
        this.replyIndex = replyIndex;
        // An index outside the reply list fails here, before any view is built.
        this.reply =  pai.getReplies().get(replyIndex);
        this.callback= callback;
        initView();
    }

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
        copyView = getWindow().findViewById(R.id.copy);
        cancelView = getWindow().findViewById(R.id.cancel);
        reportView = getWindow().findViewById(R.id.report);
        managerView = getWindow().findViewById(R.id.tv_manager);

        if (MyApplication.getInstance().getIsAdmin()){
            managerView.setVisibility(View.VISIBLE);
        }else managerView.setVisibility(View.GONE);
    }

    /**
     * Dialog的窗口属性
     */
    private void setWindowAttributes() {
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
                // Unlike BasicReplyDialog, this admin page is keyed by the reply id, not the post
                // id.
                String url = ApiUrls.adminSideReplyUrl+"?id="+reply.getId();
                Intent webview = new Intent(context,WebviewActivity.class);
                webview.putExtra("url",url);
                context.startActivity(webview);
                dismiss();
            }
        });

        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the reply's content as plain text, with the clip labelled "reply".
                ClipData data = ClipData.newPlainText("reply", reply.getContent());
                cm.setPrimaryClip(data);
                Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        // 自己删除自己的评论
        if (reply.getUser_id() == MyApplication.getInstance().getUid()){
            reportView.setText("删除");

            reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not dismiss; the dialog stays open until the request's onAfter
                // runs.
                deleteReply(reply.getId());
            }
            });
        }else { // 举报别人的评论
            reportView.setText("举报");

            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, ReportActivity.class);
                    // 被举报者ID
                    it.putExtra("user_id",reply.getUser_id());
                    it.putExtra("belong_type",2);
                    it.putExtra("type",2);
                    // 说说评论的父记录ID
                    it.putExtra("belong_id",paiId);
                    // 说说评论的ID
                    it.putExtra("extend_id",reply.getId());
                    // Dismissed before the report activity starts, so the sheet is already gone
                    // when that screen appears.
                    dismiss();
                    context.startActivity(it);
                }
            });
        }
    }

    /**
     * 删除评论
     */
    private void deleteReply(int replyId) {
        // A new API instance is made for each delete; the result arrives only through the callback
        // below.
        ForumApi<SimpleReplyEntity> forumApi = new ForumApi<>();
        forumApi.deleteSideReply(replyId, new DefaultResultCallback<SimpleReplyEntity>(){
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Request request, Exception e) {
                // The failure toast is wrapped in try/catch, as are the UI steps in the other
                // callbacks, so an exception there is printed rather than thrown out of the
                // callback.
                super.onError(request, e);
                try {
                    Toast.makeText(context,"删除失败", Toast.LENGTH_SHORT).show();
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }

            @Override
            public void onResponse(SimpleReplyEntity response) {
                super.onResponse(response);
                try {
                    // Only ret 0 counts as success; any other value shows the failure toast and
                    // leaves the post untouched.
                    if (response.getRet()==0)
                    {
                        Toast.makeText(context,"删除成功", Toast.LENGTH_SHORT).show();
                        //刷新当前item,移除item内的该条评论
                        pai.setReply_num(pai.getReply_num()-1);
                        pai.getReplies().remove(replyIndex);
                        // Refresh runs on the adapter passed in, so it redraws from the changed
                        // pai.
                        callback.refresh();
                    }
                    else {
                        Toast.makeText(context,"删除失败", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // Dismissal happens here after success or error, not in the click handler.
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
