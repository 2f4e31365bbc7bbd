/*
 * Drives the settings screen: each row in the layout becomes a click target that opens another
 * screen, shows a confirm dialog, or starts background work. initData inflates and binds the
 * views, reads the IS_JOIN_MEET extra and the app-wide reward flag to decide which rows show, then
 * wires the listeners. Many rows check MyApplication's login state first and open LoginActivity
 * instead when the user is logged out. Cache clearing runs on a worker thread and reports back
 * through cacheHandler. Logout and the version check go through asynchronous callbacks that either
 * clear the app-wide session state or show an update dialog.
 */
package com.pelmevex.app174478.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.api.MiscApi;
import com.pelmevex.app174478.activity.Forum.ForumPublishActivity;
import com.pelmevex.app174478.activity.My.BlackListActivity;
import com.pelmevex.app174478.activity.My.SetPrivateInfoActivity;
import com.pelmevex.app174478.activity.Setting.SettingAccountActivity;
import com.pelmevex.app174478.activity.Setting.SettingEMChatActivity;
import com.pelmevex.app174478.activity.Setting.SettingNotificationActivity;
import com.pelmevex.app174478.activity.Setting.SettingRewardActivity;
import com.pelmevex.app174478.activity.Setting.SettingVideoActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.NoticeModel;
import com.pelmevex.app174478.entity.CheckVersionEntity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.login.UserStatusEntity;
import com.pelmevex.app174478.js.CookieUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.squareup.okhttp.Request;
import com.umeng.message.UTrack;

import java.io.File;
import java.util.List;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by the push-alias removal callback in logoutUser.
     */
    private static final String TAG = SettingActivity.class.getSimpleName();

    @BindView(R.id.tv_setting_login_or_logout) TextView tv_setting_login_or_logout;
    @BindView(R.id.rl_setting_login_or_logout) RelativeLayout rl_setting_login_or_logout;
    @BindView(R.id.rl_finish) RelativeLayout rl_finish;
    @BindView(R.id.tool_bar) Toolbar toolbar;
    @BindView(R.id.setting_message) RelativeLayout setting_message;
    @BindView(R.id.setting_notification) RelativeLayout setting_notification;
    @BindView(R.id.setting_read_history) RelativeLayout setting_read_history;
    @BindView(R.id.setting_black_list) RelativeLayout setting_black_list;
    @BindView(R.id.setting_clear_cache) RelativeLayout setting_clear_cache;
    @BindView(R.id.setting_app_info) RelativeLayout setting_app_info;
    @BindView(R.id.setting_feed_back) RelativeLayout setting_feed_back;
    /**
     * Hidden in initViews; a what-0 message to cacheHandler is the only code here that sets its
     * text.
     */
    @BindView(R.id.setting_cache_num) TextView setting_cache_num;
    @BindView(R.id.rl_setting_reward) RelativeLayout rl_setting_reward;
    @BindView(R.id.rl_setting_video) RelativeLayout rl_setting_video;
    @BindView(R.id.setting_update)
    RelativeLayout setting_update;
    @BindView(R.id.setting_clear_chat) RelativeLayout setting_clear_chat;

    @BindView(R.id.rl_setting_private)
    RelativeLayout rl_setting_private;//个人信息
    @BindView(R.id.rl_setting_account)
    RelativeLayout rl_setting_account;//账号设置
    /**
     * Created on the first checkVersion call and reused for every later check.
     */
    private MiscApi<CheckVersionEntity> versionRequest;
    /**
     * Rebuilt on each check that reports ret 0 while showDialog is true.
     */
    private AlertDialog.Builder updateDialogBuilder;
    /**
     * Spinner shown when a cache-clearing thread starts and dismissed by cacheHandler's what-1
     * message.
     */
    private ProgressDialog clearCacheDialog;
    private ProgressDialog checkUpdateDialog;
    /**
     * Holds only the most recently started cache-clearing thread; each confirmation replaces it.
     */
    Thread cacheThread;
    /**
     * Created the first time updateUserStatus runs.
     */
    private AccountApi<UserStatusEntity> userStatusRequest;
    /**
     * getIntExtra yields 0 when the extra is absent, and 0 hides the private-info row; any other
     * value shows it.
     */
    private int joinMeetFlag = 0;//是否是参加会议用户>  是:显示个人信息设置,否:不显示个人信息

    @Override protected void setupBeforeCreate() {

    }

    /**
     * setContentView must come before ButterKnife.bind, which looks the ids up in the inflated
     * layout, and bind must come before initViews, which dereferences the bound fields.
     */
    @Override protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setSlidrCanBack();
        joinMeetFlag = getIntent().getIntExtra("IS_JOIN_MEET",0);
        initViews();
        logSetData();
        // Both progress dialogs are built here, before any click can reach clearImageCache or
        // checkVersion, which show them.
        clearCacheDialog = new ProgressDialog(this);
        clearCacheDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        clearCacheDialog.setMessage("正在删除...");

        checkUpdateDialog = new ProgressDialog(this);
        checkUpdateDialog.setMessage(getString(R.string.check_update));
        // Only an open_reward value of exactly 1 shows the reward row; any other value, including
        // 0, hides it.
        if (MyApplication.getInstance().getBaseSettingEntity().getOpen_reward() == 1){
            rl_setting_reward.setVisibility(View.VISIBLE);
        }else {
            rl_setting_reward.setVisibility(View.GONE);
        }
        if(joinMeetFlag == 0){
            rl_setting_private.setVisibility(View.GONE);//是否参加会议用户
        }else{
            rl_setting_private.setVisibility(View.VISIBLE);//是否参加会议用户
        }
    }

    /**
     * Sets up the toolbar, hides the cache-size label and picks the login/logout label from the
     * login state at creation time, then wires the listeners.
     */
    private void initViews() {
        rl_setting_login_or_logout.setOnClickListener(this);
        setSupportActionBar(toolbar);
        // Zero insets let the toolbar's custom content sit flush with both edges instead of
        // leaving the default start gap.
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setting_cache_num.setVisibility(View.GONE);
        if (MyApplication.getInstance().isLogin()) {
            tv_setting_login_or_logout.setText("退出当前帐号");
        } else {
            tv_setting_login_or_logout.setText("登录");
        }
        setClickListeners();

    }

    /**
     * Three rows get their own anonymous listeners; every other row routes to this activity's
     * onClick(View) switch.
     */
    private void setClickListeners() {
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        setting_update.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                checkVersion(true);
            }
        });
        setting_clear_chat.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Clearing chat history requires a login; when logged out, gotoLogin also closes
                // this screen.
                if (MyApplication.getInstance().isLogin()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setMessage("将清空所有聊天记录");
                    builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // Removes every chat conversation held by EMChatManager. Because the
                            // dialog is not cancelable, only the two buttons can close it.
                            EMChatManager.getInstance().deleteAllConversation();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    gotoLogin();
                }
            }
        });
        setting_app_info.setOnClickListener(this);
        setting_clear_cache.setOnClickListener(this);
        setting_feed_back.setOnClickListener(this);
        setting_read_history.setOnClickListener(this);
        setting_black_list.setOnClickListener(this);
        setting_notification.setOnClickListener(this);
        setting_message.setOnClickListener(this);
        rl_setting_reward.setOnClickListener(this);
        rl_setting_video.setOnClickListener(this);
        rl_setting_private.setOnClickListener(this);
        rl_setting_account.setOnClickListener(this);
    }

    @Override protected void onResume() {
        super.onResume();

    }

    /**
     * Writes one fixed info log line and has no other effect.
     */
    private void logSetData() {
        LogUtil.info("setData", "setData了了了了了了");
    }

    /**
     * Dispatches by view id. Login-gated rows open LoginActivity when logged out; unlike
     * gotoLogin, those paths leave this screen open underneath. The two early returns exit just as
     * break would.
     */
    @Override public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_setting_account:
                //账号设置 Activity
                if(MyApplication.getInstance().isLogin()){
                    startActivity(new Intent(context, SettingAccountActivity.class));
                }else{
                    startActivity(new Intent(context, LoginActivity.class));
                }
               break;
            case R.id.setting_message: //消息设置

                if(MyApplication.getInstance().isLogin()){
                    startActivity(new Intent(this,SettingEMChatActivity.class));
                }else{
                    startActivity(new Intent(this,LoginActivity.class));
                }

                break;
            case R.id.setting_notification: //通知设置

                startActivity(new Intent(this,SettingNotificationActivity.class));

                break;
            case R.id.rl_setting_private:
                startActivity(new Intent(context, SetPrivateInfoActivity.class));
                break;
            case R.id.rl_setting_reward:
                if(MyApplication.getInstance().isLogin()){
                    startActivity(new Intent(context, SettingRewardActivity.class));
                }else{
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.rl_setting_video:
                startActivity(new Intent(context, SettingVideoActivity.class));
                break;
            case R.id.setting_black_list:
                if (!MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                startActivity(new Intent(this, BlackListActivity.class));
                break;
            case R.id.setting_read_history:
                startActivity(new Intent(this, ViewHistoryActivity.class));
                break;
            case R.id.setting_clear_cache:
                clearImageCache();
                break;
            case R.id.setting_app_info:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.setting_feed_back:
                if (!MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                // Stops with a toast when the settings entity is null or when either the feedback
                // fid or fname is empty. This means ForumPublishActivity is only started with both
                // extras present.
                if (MyApplication.getInstance().getBaseSettingEntity() == null
                    || StringUtils.isEmpty(
                    "" + MyApplication.getInstance().getBaseSettingEntity().getDefault_feedback_fid())
                    || StringUtils.isEmpty(
                    MyApplication.getInstance().getBaseSettingEntity().getDefault_feedback_fname())) {
                    Toast.makeText(SettingActivity.this, "意见反馈失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent intent = new Intent(context, ForumPublishActivity.class);
                    // Both extras are passed as strings, built by concatenating with "".
                    intent.putExtra("fid",
                        "" + MyApplication.getInstance().getBaseSettingEntity().getDefault_feedback_fid());
                    intent.putExtra("fname",
                        ""
                            + MyApplication.getInstance().getBaseSettingEntity().getDefault_feedback_fname());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Logging out asks for confirmation first. The OK handler calls logoutUser before
            // dismissing the dialog; logoutUser only starts an asynchronous logout.
            case R.id.rl_setting_login_or_logout:
                if (MyApplication.getInstance().isLogin()) {
                    final TwoButtonDialog dialog = new TwoButtonDialog(SettingActivity.this);
                    dialog.showWithButtons("确定要退出登录吗？", "确定", "取消");
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            SettingActivity.this.logoutUser();
                            dialog.dismiss();
                        }
                    });
                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    gotoLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation. On OK it shows the spinner, starts a worker thread and dismisses the
     * confirm dialog at once, without waiting for the thread.
     */
    private void clearImageCache() {
        final TwoButtonDialog dialog = new TwoButtonDialog(SettingActivity.this);
        dialog.showWithButtons("确定要清除缓存？", "确定", "取消");
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clearCacheDialog.show();
                cacheThread = new Thread(new Runnable() {
                    @Override public void run() {
                        // clear the Fresco image pipeline caches
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        // Fresco's memory and disk caches are cleared, and then clearCaches is
                        // called as well.
                        imagePipeline.clearMemoryCaches();
                        imagePipeline.clearDiskCaches();
                        imagePipeline.clearCaches();

                        // The folder is external storage + "/" + package name, with child
                        // imagepipeline_cache; for package a.b that gives
                        // <external>/a.b/imagepipeline_cache.
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName(),
                            "imagepipeline_cache");
                        deleteFilesRecursively(file);
                        // cacheHandler was created with the activity on the main thread, so
                        // handleMessage runs there and may touch the dialog. The 1000 ms delay
                        // keeps the spinner on screen for a second after the deletion finishes.
                        cacheHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                });
                cacheThread.start();
                dialog.dismiss();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes regular files only. The directories, including path itself, are left in place.
     * listFiles returns null when path is missing or is not a directory, so a missing cache folder
     * does nothing. The result of each delete is logged.
     */
    private void deleteFilesRecursively(File path) {
        File[] files = path.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteFilesRecursively(files[i]);
                } else {
                    boolean isSuccess = files[i].delete();
                    LogUtil.debug("isSuccess", "isSuccess:" + isSuccess);
                }
            }
        }
    }

    /**
     * Finishing after starting the login screen means Back from login does not return here.
     */
    private void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Calls MyApplication.logout. On success, the local session is cleared only when at least one
     * UserDataEntity row is stored; with no rows nothing is reset and the screen stays open. Any
     * exception on that path is caught and printed.
     */
    private void logoutUser() {

        MyApplication.getInstance().logout(true, new EMCallBack() {
            @Override public void onSuccess() {
                try {
                    List<UserDataEntity> userDataEntityList =
                        new Select().from(UserDataEntity.class).execute();
                    if (userDataEntityList.size() > 0) {
                        CookieUtil.removeCookie(SettingActivity.this);
                        // Alias removal has its own try, so a failure there does not stop the
                        // session reset that follows. Its callback logs only failures that carry a
                        // message.
                        try {
                            MyApplication.getInstance()
                                .getmPushAgent()
                                .removeAlias("" + MyApplication.getInstance().getUid(), "kUMessageAliasTypeUserId",
                                    new UTrack.ICallBack() {
                                        @Override public void onMessage(boolean isSuccess, String message) {
                                            if (!isSuccess && message != null) {
                                                Log.e(TAG, "removeAlias--->" + message);
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                        }
                        // Status 0 is sent to the server before the local user rows are deleted.
                        updateUserStatus(0);

                        // 清空用户信息
                        new Delete().from(UserDataEntity.class).execute();
                        MyApplication.setThird_app_token(null);
                        MyApplication.setWap_token(null);
                        MyApplication.setAllowdomains(null);
                        MyApplication.getInstance().setIsLogin(false);
                        MyApplication.getInstance().setUserDataEntity(null);
                        MyApplication.getInstance().setUid(0);
                        MyApplication.getInstance().setUserName(null);
                        MyApplication.getInstance().getParentForumsList().clear();
                        // NoticeModel is posted after the login fields are cleared, so bus
                        // subscribers see the logged-out state when they handle it.
                        MyApplication.getBus().post(new NoticeModel());
                        MyApplication.mTags.clear();
                        SettingActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void onProgress(int arg0, String arg1) {
            }

            // The toast goes through runOnUiThread, so it shows on the main thread whichever
            // thread delivers this callback.
            @Override public void onError(int arg0, String arg1) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        Toast.makeText(context, "退出登录失败……", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the fixed "230", the versionName string resource and the installed version code.
     * onBefore shows the spinner, and onError, onAfter and handleVersionResponse each dismiss it
     * if it is still showing. showDialog decides whether an update prompt may appear; the only
     * caller passes true.
     */
    private void checkVersion(final boolean showDialog) {
        if (versionRequest == null) {
            versionRequest = new MiscApi<CheckVersionEntity>();
        }
        versionRequest.checkVersion("230", ResourceUtil.getString(R.string.versionName),
            getVersionCodeString(), new DefaultResultCallback<CheckVersionEntity>() {

                @Override public void onResponse(CheckVersionEntity response) {
                    handleVersionResponse(response);
                }

                @Override public void onBefore(Request request) {
                    super.onBefore(request);
                    try {
                        // Rebuilds the spinner if the field is null. Any exception while showing
                        // it is printed rather than thrown, so the request still goes ahead.
                        if (checkUpdateDialog == null) {
                            checkUpdateDialog = new ProgressDialog(SettingActivity.this);
                            checkUpdateDialog.setMessage(context.getString(R.string.check_update));
                        }
                        checkUpdateDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override public void onError(Request request, Exception e) {
                    super.onError(request, e);
                    if (checkUpdateDialog != null && checkUpdateDialog.isShowing()) {
                        checkUpdateDialog.dismiss();
                    }
                }

                @Override public void onAfter() {
                    super.onAfter();
                    if (checkUpdateDialog != null && checkUpdateDialog.isShowing()) {
                        checkUpdateDialog.dismiss();
                    }
                }

                // When ret is 0 and showDialog is true, builds a non-cancelable dialog from the
                // response content whose positive button opens the response URL. Any non-zero ret
                // shows the response text as a toast.
                public void handleVersionResponse(final CheckVersionEntity response) {
                    super.onResponse(response);
                    if (checkUpdateDialog != null && checkUpdateDialog.isShowing()) {
                        checkUpdateDialog.dismiss();
                    }

                    if (response.getRet() == 0) {
                        if (showDialog) {
                            updateDialogBuilder = new AlertDialog.Builder(SettingActivity.this);
                            updateDialogBuilder.setTitle("发现新版本");
                            updateDialogBuilder.setMessage(response.getData().getContent() + "");
                            updateDialogBuilder.setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Concatenating with "" turns a null URL into the text
                                        // "null". If startActivity throws, for example because no
                                        // app can handle the URI, the exception is caught and
                                        // printed.
                                        Uri uri = Uri.parse("" + response.getData().getUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null);
                            updateDialogBuilder.setCancelable(false);
                            updateDialogBuilder.create().show();
                        }
                    } else {
                        Toast.makeText(context, response.getText() + "", Toast.LENGTH_SHORT)
                            .show();
                    }
                }
            });
    }

    /**
     * Back closes the screen directly through finish.
     */
    @Override public void onBackPressed() {
        finish();
    }

    /**
     * Message 0 copies the "size" string from the message bundle into the cache label; message 1
     * closes the clearing spinner if it is showing. Any other value is ignored.
     */
    Handler cacheHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setting_cache_num.setText(msg.getData().getString("size"));
                    break;
                case 1:
                    if (clearCacheDialog.isShowing()) {
                        clearCacheDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads versionCode from PackageManager; for example, code 12 gives "12". If the package
     * lookup throws NameNotFoundException, the versionCode string resource is used instead.
     */
    private String getVersionCodeString() {
        String versionCode = null;
        try {
            versionCode = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "" + ResourceUtil.getString(R.string.versionCode);
        }
        return versionCode;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the application bus when the screen is destroyed.
        MyApplication.getBus().unregister(this);
    }

    /**
     * Reports the given status through AccountApi, creating the request object on first use. The
     * response is handed to handleUserStatus, which only passes it to the default callback's
     * onResponse.
     */
    private void updateUserStatus(final int status) {
        if (userStatusRequest == null) {
            userStatusRequest = new AccountApi<UserStatusEntity>();
        }
        userStatusRequest.checkUserStatus(status, new DefaultResultCallback<UserStatusEntity>() {
            @Override  public void onResponse(final UserStatusEntity response) {
                handleUserStatus(response);
            }
            public void handleUserStatus(final UserStatusEntity response) {
                super.onResponse(response);

            }
        });
    }
}
