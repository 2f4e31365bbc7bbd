/*
 * Shows the settings screen for one chat partner, whose avatar URL and user id arrive as the
 * intent extras "headimg" and "uid". initData binds the views, hides the clear and block rows when
 * the id equals the R.string.hxadmin_uid resource, and marks the block switch through the handler
 * if the local EaseMob blacklist already holds the id. The rows then open the partner's home page,
 * open the report screen, toggle blocking, or clear the local chat history. A block change goes to
 * the server first through SocialApi.setBadman, and only a ret of 0 updates the local EaseMob
 * blacklist and the imv_open/imv_close pair, whose visibility is the switch state that onClick
 * reads.
 */
package com.pelmevex.app174478.activity.Chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.chat.Chat_BadManEntity;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.event.upload.ExtraItem;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.List;

//聊天详情
public class ChatDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.tv_chatdetail_title)
    TextView tv_chatdetail_title;//标题
    @BindView(R.id.civ_headimg)
    SimpleDraweeView civ_headimg;//头像
    @BindView(R.id.rel_home)
    RelativeLayout rel_home;

    @BindView(R.id.rel_jubao)
    RelativeLayout rel_jubao;
    @BindView(R.id.rel_black)
    RelativeLayout rel_black;//拉黑
    @BindView(R.id.rel_clear)
    RelativeLayout rel_clear;
    /**
     * Visible imv_open with invisible imv_close is the blocked look; onClick reads imv_open's
     * visibility to choose between adding and removing, so each path that changes one of the pair
     * also changes the other.
     */
    @BindView(R.id.imv_open)
    ImageView imv_open;
    @BindView(R.id.imv_close)
    ImageView imv_close;
    /**
     * Built once in initData and shared by both blacklist requests; each request's onBefore
     * overwrites the message set there before showing it.
     */
    private ProgressDialog progressDialog;
    private String headImageUrl = "";//头像地址
    private String userId = "";
    @BindView(R.id.ll_chatdetail)
    View ll_chatdetail;

    /**
     * Created in initData; the blacklist methods also create it lazily if it is still null when
     * they run.
     */
    private SocialApi<Chat_BadManEntity> requester;
    @Override
    protected void setupBeforeCreate() {

    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because binding looks the annotated ids
        // up in the inflated view tree.
        setContentView(R.layout.activity_chatdetail);
        ButterKnife.bind(this);
        setSlidrCanBack();
        headImageUrl = getIntent().getStringExtra("headimg");//头像
        userId = getIntent().getStringExtra("uid");//用户uid

        // userId must be non-null here because equals is called on it, so the activity has to be
        // started with a "uid" extra; the else branch shows both rows again explicitly.
        if (userId.equals(getResources().getString(R.string.hxadmin_uid))){//判断是否是官方号 官方号屏蔽详情功能
            rel_clear.setVisibility(View.GONE);
            rel_black.setVisibility(View.GONE);
        }else{
            rel_clear.setVisibility(View.VISIBLE);
            rel_black.setVisibility(View.VISIBLE);
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在关注...");

        initHeader();
        bindClickListeners();

        // This only reads the local blacklist. If userId is on it, it posts
        // message 1 so the switch shows the blocked state.
        checkBlackList();
        requester = new SocialApi<>();
    }

    /**
     * Scans the names one by one and stops at the first match, so a duplicate entry posts message
     * 1 only once; an empty list posts nothing and the switch keeps its layout default.
     */
    private void checkBlackList() {
        //获取黑名单列表
        List<String> blackList = EMContactManager.getInstance().getBlackListUsernames();
        for (int i = 0;i<blackList.size();i++){
            if (userId.equals(blackList.get(i))){
                handler.sendEmptyMessage(1);//消息通知主线程处理ui

                break;
            }
        }
    }
    //接收消息 主线程ui更新
    private Handler handler = new Handler(){

        // Only what == 1 is handled, and it sets the blocked look; any other code falls through to
        // the default branch and changes nothing.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    imv_open.setVisibility(View.VISIBLE);
                    imv_close.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    private void initHeader() {
        tv_chatdetail_title.setText("聊天详情");
        // Appending "" turns a null "headimg" extra into the text "null", so Uri.parse always
        // receives a non-null string.
        civ_headimg.setImageURI(Uri.parse(headImageUrl+""));
    }

    private void bindClickListeners() {
        rl_finish.setOnClickListener(this);
        rel_home.setOnClickListener(this);
        rel_jubao.setOnClickListener(this);
        rel_black.setOnClickListener(this);
        rel_clear.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Every row except the back row and the clear row routes through MyApplication's login
        // check or the blacklist state before acting.
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.rel_home://个人主页
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(ChatDetailActivity.this, PersonHomeActivity.class);
                    // The uid is passed on as a string, unlike the report branch, which needs it
                    // as a number.
                    intent.putExtra("uid", ""+userId);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(ChatDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.rel_jubao:
                try {
                    //举报：
                    if (MyApplication.getInstance().isLogin()) {
                        Intent intent  = new Intent(ChatDetailActivity.this, ReportActivity.class);
                        // Integer.valueOf throws NumberFormatException for a non-numeric uid such
                        // as "abc"; the catch below only prints the trace, so nothing opens and no
                        // message is shown.
                        intent.putExtra("user_id",Integer.valueOf(userId));
                        intent.putExtra("belong_type",3);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(ChatDetailActivity.this, LoginActivity.class));

                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                break;
            case R.id.rel_black://黑名单
                // The switch state is taken from the icon rather than from a field: blocked
                // (imv_open visible) means this tap removes, anything else means it adds.
                if (imv_open.getVisibility() == View.VISIBLE){//隐藏打开视图
                    //移除黑名单
                    removeFromBlacklist(userId);
                }else{
                    //添加到黑名单
                    addToBlacklist(userId);
                }
                break;
            case R.id.rel_clear:
                clearChatHistory();//清除聊天记录
                break;
        }
    }

    /**
     * 添加到黑名单
     */
    private void addToBlacklist(final String hxid) {
        // Both messages are read before the request so the callback can use them as captured final
        // values.
        final String successText = getResources().getString(R.string.Move_into_blacklist_success);
        final String failureText = getResources().getString(R.string.Move_into_blacklist_failure);
        if (requester == null)
            requester = new SocialApi<>();
        // The first argument "0" is the one this add path sends, and removeFromBlacklist sends
        // "1"; hxid is the same userId passed from onClick.
        requester.setBadman("0", hxid, new DefaultResultCallback<Chat_BadManEntity>() {
            @Override
            public void onResponse(Chat_BadManEntity response) {
                handleResponse(response);
            }
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                try {
                    progressDialog.setMessage("正在加入黑名单...");
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAfter() {
                super.onAfter();
            }
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            // Reached from onResponse; it first lets the base callback run, then acts on the
            // server's ret code.
            public void handleResponse(Chat_BadManEntity response) {
                super.onResponse(response);
                // On ret 0 the dialog is dismissed, the user is added to the local EaseMob
                // blacklist, and only then does the switch flip; if EaseMob throws, the switch is
                // reset to the unblocked look and the failure text is shown instead.
                if (response.getRet() == 0) {
                    try {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EMContactManager.getInstance().addUserToBlackList(hxid,false);
                        imv_open.setVisibility(View.VISIBLE);
                        imv_close.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatDetailActivity.this, successText, Toast.LENGTH_LONG).show();
                    } catch (EaseMobException e) {
                        imv_open.setVisibility(View.INVISIBLE);
                        imv_close.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                        Toast.makeText(ChatDetailActivity.this, failureText,Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any non-zero ret leaves the local blacklist and the switch untouched and
                    // shows the server text; the + "" shows "null" instead of failing when the
                    // text is missing.
                    Toast.makeText(context, response.getText()+"", Toast.LENGTH_SHORT).show();
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 移出黑名单
     */
    private void removeFromBlacklist(final String tobeRemoveUser) {
        if (requester == null)
            requester = new SocialApi<>();
        // Mirrors addToBlacklist with "1" as the first argument, and uses literal Chinese toasts
        // instead of string resources.
        requester.setBadman("1", tobeRemoveUser, new DefaultResultCallback<Chat_BadManEntity>() {
            @Override
            public void onResponse(Chat_BadManEntity response) {
                handleResponse(response);
            }
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                try {
                    progressDialog.setMessage("正在移出黑名单...");
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAfter() {
                super.onAfter();
            }
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            public void handleResponse(Chat_BadManEntity response) {
                super.onResponse(response);
                // Unlike the add path, the dialog is dismissed before ret is checked, so it closes
                // for both outcomes.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // remove user from black list
                if (response.getRet() != 0) {
                    Toast.makeText(context, response.getText()+"", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The local entry is deleted only after the server accepted the change; a ret
                    // of 1 or more returns above and leaves both sides unchanged.
                    EMContactManager.getInstance().deleteUserFromBlackList(tobeRemoveUser);
                    imv_open.setVisibility(View.INVISIBLE);
                    imv_close.setVisibility(View.VISIBLE);
                    Toast.makeText(ChatDetailActivity.this, "移出黑名单成功", Toast.LENGTH_LONG).show();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    // On an EaseMob failure the switch goes back to the blocked look, because the
                    // user is still on the local list.
                    ChatDetailActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            imv_open.setVisibility(View.VISIBLE);
                            imv_close.setVisibility(View.INVISIBLE);
                            Toast.makeText(ChatDetailActivity.this, "移出黑名单失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
    /**
     * 清空聊天记录
     *
     */
    private void clearChatHistory() {
        // The confirmation dialog is built on every tap, so the listeners below always belong to
        // the dialog that is showing.
        final TwoButtonDialog dialog = new TwoButtonDialog(context,R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.showWithButtons("是否确定清空记录?",context.getString(R.string.sure),context.getString(R.string.cancel));
        // Only the OK button touches data: it clears the local conversation keyed by userId, posts
        // the bus event, then closes the dialog.
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空聊天记录
                EMChatManager.getInstance().clearConversation(userId);
                // The main screen's unread badge counts again without this conversation.
                MyApplication.getBus().post(new ExtraItem());
                dialog.dismiss();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }
    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // Back only finishes the activity; no result is set for the caller.
        finish();
    }
}
