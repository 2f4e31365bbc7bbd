/*
 * A bottom sheet of actions for one post in a list, which carries out each action itself rather
 * than through a listener: admin page, copy, blacklist the author, delete, report and cancel. The
 * constructor takes the post id, the author's uid and name, the text to copy, and the adapter. It
 * keeps the adapter's data list and edits it in place before calling notifyDataChanged.
 * Blacklisting shows a BlacklistDialog and, on confirm, calls SocialApi and drops the author's
 * entries; deleting calls ForumApi and drops the post's entries when the call succeeds. Both
 * requests share one ProgressDialog.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.adapter.BaseRecyclerAdapter;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.chat.Chat_BadManEntity;
import com.pelmevex.app174478.fragment.pai.adapter.PaiListItem;
import com.pelmevex.app174478.util.ResourceUtil;
import com.easemob.chat.EMContactManager;
import com.squareup.okhttp.Request;

import java.util.List;

public class PaiActionDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private LinearLayout root;
    private LinearLayout managerView;
    private LinearLayout copyView;
    private LinearLayout blacklistView;
    private LinearLayout deleteView;
    private LinearLayout reportView;
    private LinearLayout cancelView;
    private ProgressDialog progressDialog;
    private SocialApi apiClient;
    private ForumApi deleteApi;
    /**
     * The adapter whose data list is changed here; notifyDataChanged is called on it after each
     * set of removals.
     */
    private BaseRecyclerAdapter dataHost;
    private int paiId;
    private int authorUid;
    private String authorName;
    private String content;
    /**
     * This is the same list object that dataHost.getData() returned, so removals show in the
     * adapter once it is notified.
     */
    private List<PaiListItem> items;
    public PaiActionDialog(Context context, int id, int uid, String name, String content, BaseRecyclerAdapter host) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.paiId = id;
        this.authorUid = uid;
        this.authorName = name;
        this.content = content;
        this.dataHost = host;
        items = host.getData();
        deleteApi = new ForumApi<>();
        root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_pai_item, null);
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setLayout(ResourceUtil.getScreenWidth(this.context), WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Which options appear depends on the current user. On one's own post, blacklist and report
     * are hidden; on anyone else's post, delete is hidden. The admin entry shows only when the app
     * marks the user as admin. The progress dialog starts with the blacklist message, which
     * deleteItem later replaces.
     */
    private void initViews() {
        boolean isUserSelf = authorUid == MyApplication.getInstance().getUid();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在加入黑名单...");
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
        if (isUserSelf) {
            blacklistView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        if (!MyApplication.getInstance().getIsAdmin()){
            managerView.setVisibility(View.GONE);
        }else {
            managerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pai_item_manager: {
                //管理员
                String url= ApiUrls.adminSideUrl+"?id="+paiId;
                Intent intent=new Intent(this.context,WebviewActivity.class);
                intent.putExtra("url",url);
                this.context.startActivity(intent);
                dismiss();
                break;
            }
            case R.id.pai_item_copy: {
                ClipboardManager cmb = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("onItemLongClick",content));
                Toast.makeText(this.context, "复制成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            }
            case R.id.pai_item_blacklist: {
                //加入黑名单
                if (!MyApplication.getInstance().isLogin()){
                    Intent intent=new Intent(this.context,LoginActivity.class);
                    this.context.startActivity(intent);
                    dismiss();
                    break;
                }
                if (authorUid==MyApplication.getInstance().getUid()){
                    Toast.makeText(this.context,"不能把自己加入黑名单哦",Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
                }
                // A new confirm dialog is built on each tap. The action sheet is dismissed before
                // it is shown, so only the confirmation stays on screen.
                final BlacklistDialog dialog=new BlacklistDialog(this.context);
                dialog.setContent("确定要将 "+authorName+" 加入黑名单？","加入黑名单，你将不再收到对方的私信和聊天信息，并且你不会在"+ ResourceUtil.getString(R.string.pai_name)+"看到对方的动态");
                dialog.setButtons("确定", "取消", new BlacklistDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The list is pruned right after the request is sent, not inside its
                        // callback, so the author's entries disappear whatever the server answers.
                        addToBlacklist(String.valueOf(authorUid));
                        // Walks backwards so that removing index i leaves the lower, unvisited
                        // indices in place. For authors A, B, A at indices 0 to 2: index 2 is
                        // removed, 1 stays, 0 is removed, leaving B. Only entries of type 0 or 1
                        // are compared by user id.
                        for (int i = items.size() - 1; i >= 0; i--){
                            if (items.get(i).getType() == 0 || items.get(i).getType() == 1) {
                                if (items.get(i).getEntity().getUser_id() == authorUid){
                                    items.remove(i);
                                }
                            }
                        }
                        dataHost.notifyDataChanged();
                        dialog.dismiss();
                    }
                });
                dismiss();
                dialog.show();
                break;
            }
            case R.id.pai_item_delete: {
                //删除
                dismiss();
                // The sheet is already closed, so the progress dialog shown by deleteItem appears
                // on its own.
                deleteItem(paiId);
                break;
            }
            case R.id.pai_item_report: {
                //举报
                dismiss();
                // The sheet is dismissed before these checks, so it closes on every path below.
                if (!MyApplication.getInstance().isLogin()){
                    Intent intent=new Intent(this.context,LoginActivity.class);
                    this.context.startActivity(intent);
                    break;
                }
                if (authorUid==MyApplication.getInstance().getUid()){
                    Toast.makeText(this.context,"不能举报自己哦",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The report extras carry the author's uid and the post id, along with the fixed
                // values belong_type 2 and type 1.
                Intent intent=new Intent(this.context, ReportActivity.class);
                intent.putExtra("user_id",authorUid);
                intent.putExtra("belong_type",2);
                intent.putExtra("type",1);
                intent.putExtra("belong_id",paiId);
                context.startActivity(intent);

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
     * Sends the blacklist request for uid through a SocialApi that is built on first use and
     * reused afterwards. The callback shows the shared progress dialog in onBefore, hides it in
     * onAfter and toasts a network error in onError. A response is handed to
     * handleBlacklistResult.
     */
    private void addToBlacklist(final String uid){
        if (apiClient == null) {
            apiClient=new SocialApi<>();
        }
        // Responses go through handleBlacklistResult.
        apiClient.setBadman("0", uid, new DefaultResultCallback<Chat_BadManEntity>(){
            @Override
            public void onResponse(Chat_BadManEntity response) {
                handleBlacklistResult(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // UI calls in these callbacks are wrapped so that a failure to show or hide a
                // dialog or toast is printed instead of being thrown out of the callback.
                try{
                    progressDialog.show();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try{
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try{
                    Toast.makeText(context, "网络错误，加入黑名单失败", Toast.LENGTH_SHORT).show();
                } catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            // Calls the default onResponse first. On ret 0 it also adds uid to the
            // EMContactManager blacklist and toasts success. Any other ret toasts the server's
            // text; appending an empty string turns a null text into the word null.
            public void handleBlacklistResult(Chat_BadManEntity result){
                super.onResponse(result);
                try {
                    if (result.getRet() == 0) {
                        EMContactManager.getInstance().addUserToBlackList(uid, false);
                        Toast.makeText(context, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, result.getText() + "", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the delete request for post id. onBefore switches the shared progress dialog's message
     * to the deleting text, which stays set for later use, and shows the dialog; onAfter hides it
     * if it is still showing.
     */
    private void deleteItem(final int id) {
        deleteApi.deleteSide(id, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progressDialog.setMessage("正在删除中...");
                progressDialog.show();
            }

            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleDeleteResult(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try{
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            // On ret 0, drops entries of type 0 or 1 whose entity id equals the deleted id, then
            // notifies the adapter. Otherwise it toasts the server's text and leaves the list
            // unchanged.
            public void handleDeleteResult(SimpleReplyEntity result) {
                super.onResponse(result);
                if (result.getRet() == 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if ((items.get(i).getType() == 0
                                || items.get(i).getType() == 1)
                                && items.get(i).getEntity().getId() == id) {
                            items.remove(i);
                        }
                    }
                    dataHost.notifyDataChanged();
                } else {
                    Toast.makeText(context, result.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
