/*
 * Links a third-party login identity, received through intent extras, to an existing username and
 * password account, then logs in with that identity. attemptBind checks the form and calls
 * bindPlatformAccount. A reply with ret 0 leads to bindAndLogin, which calls loginThirdParty and,
 * on ret 0, fills the user state in MyApplication, saves the user, posts a CounterModel and calls
 * finishAll on ActivityStack. The register link instead forwards the same extras to
 * ThirdLoginBindPhoneActivity.
 */
package com.pelmevex.app174478.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.UsersEntity;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.util.ActivityStack;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.dd.processbutton.iml.ActionProcessButton;
import com.squareup.okhttp.Request;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view fields are filled by ButterKnife.bind in initData and are null before that call.
     */
    @BindView(R.id.edit_username)
    EditText edit_username;
    @BindView(R.id.edit_password)
    EditText edit_password;
    @BindView(R.id.btn_login)
    ActionProcessButton btn_login;
    @BindView(R.id.tv_forget)
    TextView tv_forget;
    @BindView(R.id.tv_regist)
    TextView tv_regist;
    @BindView(R.id.btn_finish)
    RelativeLayout btn_finish;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_view_password)
    RelativeLayout rl_view_password;
    @BindView(R.id.icon_view_password)
    ImageView icon_view_password;
    @BindView(R.id.icon_username)
    ImageView icon_username;
    @BindView(R.id.icon_password)
    ImageView icon_password;

    /**
     * One dialog is shared by both requests, and its message changes from the bind step to the
     * login step.
     */
    private ProgressDialog progressDialog;
    /**
     * Created once in initData, so bindAndLogin can show it and its onAfter can cancel it.
     */
    private Toast toast;

    /**
     * 密码是否隐藏
     */
    private boolean passwordHidden = true;

    /* 第三方登录信息 */
    private String thirdLoginOpenId = "";
    /**
     * These start empty, but initViews overwrites every one with getStringExtra, which returns
     * null for any extra that is absent.
     */
    private String thirdLoginType = "";
    private String thirdLoginUnionId = "";
    private String thirdLoginUsername = "";
    private String thirdLoginNickname = "";


    /**
     * Separate API objects per reply type: one for the bind reply and one for the user returned by
     * login.
     */
    private AccountApi<SimpleReplyEntity> bindRequest = new AccountApi<>();
    private AccountApi<UsersEntity> usersRequest = new AccountApi<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_account);
        ActivityStack.getInstance().addActivity(this);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        toast = Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT);
        initViews();
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        // Removes the toolbar's default start and end content insets.
        toolbar.setContentInsetsAbsolute(0, 0);
        String hasFindPass = context.getString(R.string.has_find_password);
        // ENDLESS mode makes setFormEnabled's progress value of 1 show a continuous animation
        // rather than a measured amount.
        btn_login.setMode(ActionProcessButton.Mode.ENDLESS);


        // The forgot-password link is visible and clickable only when the has_find_password string
        // is exactly "true". Otherwise it is GONE and has no listener.
        if (hasFindPass.equals("true")) {
            tv_forget.setVisibility(View.VISIBLE);
            tv_forget.setOnClickListener(this);
        } else {
            tv_forget.setVisibility(View.GONE);
        }
        thirdLoginOpenId = getIntent().getStringExtra("third_login_open_id");
        thirdLoginType = getIntent().getStringExtra("third_login_type");
        thirdLoginUnionId = getIntent().getStringExtra("third_login_unionId");
        thirdLoginUsername = getIntent().getStringExtra("third_login_username");
        thirdLoginNickname = getIntent().getStringExtra("third_login_nickname");

        LogUtil.info("BindAccountActivity", "initView===>>>mUnionId: " + thirdLoginUnionId +
                "\nthirdLoginNickname===>" + thirdLoginNickname);
        initListeners();
    }

    private void initListeners() {
        tv_regist.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        rl_view_password.setOnClickListener(this);

        edit_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Switches the icon between its normal and entered image depending on whether the
                // field is empty. The password watcher below does the same for its icon.
                if (StringUtils.isEmpty(s.toString())) {
                    icon_username.setBackgroundResource(R.mipmap.icon_regist_username_normal);
                } else {
                    icon_username.setBackgroundResource(R.mipmap.icon_regist_username_entered);
                }
            }
        });
        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    icon_password.setBackgroundResource(R.mipmap.icon_regist_pwd_normal);
                } else {
                    icon_password.setBackgroundResource(R.mipmap.icon_regist_pwd_entered);
                }
            }
        });
    }

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                finish();
                break;
            case R.id.rl_view_password:
                // Toggles the field between plain text and masked text and swaps the eye icon to
                // match. passwordHidden starts true because the field starts masked.
                if (passwordHidden) {
                    passwordHidden = false;
                    icon_view_password.setBackgroundResource(R.mipmap.icon_regist_show_password);
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    passwordHidden = true;
                    icon_view_password.setBackgroundResource(R.mipmap.icon_regist_hide_password);
                    edit_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;
            case R.id.btn_login:
                attemptBind();
                break;
            case R.id.tv_regist:
                // Passes all five third-party extras on, so the phone-binding screen receives the
                // same identity. This screen is finished before the new one starts.
                Intent intent = new Intent(context, ThirdLoginBindPhoneActivity.class);
                LogUtil.info("ThirdLoginBindPhoneActivity", "tv_bind_account===>>>mUnionId: " +
                        thirdLoginUnionId);
                intent.putExtra("third_login_username", thirdLoginUsername);
                intent.putExtra("third_login_unionId", thirdLoginUnionId);
                intent.putExtra("third_login_open_id", thirdLoginOpenId);
                intent.putExtra("third_login_type", thirdLoginType);
                intent.putExtra("third_login_nickname", thirdLoginNickname);
                finish();
                context.startActivity(intent);
                break;
            case R.id.tv_forget:
                Intent findPass = new Intent(context, WebviewActivity.class);
                findPass.putExtra("url", context.getString(R.string.find_password_url));
                context.startActivity(findPass);
                break;
        }
    }

    /* 绑定第三方登录 */
    private void attemptBind() {
        final String username = edit_username.getText().toString().trim();
        final String password = edit_password.getText().toString().trim();

        // Both inputs were trimmed, so an all-space value counts as empty. The checks stop at the
        // first failure in this order: username empty, password empty, name not valid by
        // StringUtils.isValidName. Only a form that passes all three sends a request.
        if (StringUtils.isEmpty(username)) {
            Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isValidName(username)) {
            Toast.makeText(this, "" + context.getString(R.string.warn_name), Toast.LENGTH_SHORT).show();
        } else {
            // An empty union id is sent as null rather than as an empty string. The field keeps
            // this null, so bindAndLogin sends null too.
            if (StringUtils.isEmpty(thirdLoginUnionId)) {
                thirdLoginUnionId = null;
            }
            bindRequest.bindPlatformAccount(thirdLoginOpenId, thirdLoginUnionId, thirdLoginType,
                    "" + username, "" + password, thirdLoginNickname, new
                            DefaultResultCallback<SimpleReplyEntity>() {
                                @Override
                                public void onResponse(SimpleReplyEntity response) {
                                    handleReply(response);
                                }

                                @Override
                                public void onBefore(Request request) {
                                    // Locks the form and shows the dialog before the request.
                                    // onAfter unlocks the form and dismisses the dialog.
                                    super.onBefore(request);
                                    setFormEnabled(false);
                                    progressDialog.setMessage("正在绑定账号");
                                    progressDialog.show();
                                }

                                @Override
                                public void onAfter() {
                                    super.onAfter();
                                    setFormEnabled(true);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    // A failed bind request only runs the base handler and shows
                                    // no message here, unlike the login step.
                                    super.onError(request, e);

                                }

                                public void handleReply(SimpleReplyEntity reply) {
                                    // Calls the base onResponse directly because this class's
                                    // onResponse routes here. ret 0 means the bind succeeded and
                                    // login follows. Any other value shows the reply text.
                                    super.onResponse(reply);
                                    if (reply.getRet() == 0) {
                                        bindAndLogin();
                                    } else {
                                        String errMsg = reply.getText();
                                        Toast.makeText(BindAccountActivity.this, "" + errMsg,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
        }
    }

    private void bindAndLogin() {
        // Logs in with the same open id, type and union id that were just bound; no password is
        // sent.
        usersRequest.loginThirdParty(thirdLoginOpenId, thirdLoginType, thirdLoginUnionId, new
                DefaultResultCallback<UsersEntity>() {
                    @Override
                    public void onResponse(UsersEntity response) {
                        handleUser(response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        setFormEnabled(false);
                        // Shows the bind-success toast. The dialog's message is changed and the
                        // dialog shown only if it is still showing at this point.
                        toast.show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage("绑定账号成功，正在登录");
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Whatever the outcome, re-enables the form and hides both the dialog and
                        // the success toast.
                        setFormEnabled(true);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (toast != null) {
                            toast.cancel();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        // A failed login request shows the generic http_request_failed string
                        // rather than any server text.
                        String errMsg = context.getString(R.string.http_request_failed);
                        Toast.makeText(BindAccountActivity.this, "" + errMsg, Toast.LENGTH_SHORT).show();
                    }

                    public void handleUser(UsersEntity reply) {
                        super.onResponse(reply);
                        // On ret 0 the session switches to this user. The three tokens are cleared
                        // to null, then the login flag, user data, uid and username are set, the
                        // parent forum list is emptied and the user is saved. A CounterModel
                        // carrying the user's has_received value is posted before finishAll and
                        // finish close the screens.
                        if (reply.getRet() == 0) {
                            MyApplication.setThird_app_token(null);
                            MyApplication.setWap_token(null);
                            MyApplication.setAllowdomains(null);
                            MyApplication.getInstance().setIsLogin(true);
                            MyApplication.getInstance().setUserDataEntity(reply.getData());
                            MyApplication.getInstance().setUid(reply.getData().getUid());
                            MyApplication.getInstance().setUserName("" + reply.getData().getUsername());
                            MyApplication.getInstance().getParentForumsList().clear();
                            reply.getData().save();
                            CounterModel counterModel = new CounterModel();
                            counterModel.setHasReceived(reply.getData().getHas_received());
                            MyApplication.getBus().post(counterModel);
                            ActivityStack.getInstance().finishAll();
                            finish();
                        } else {
                            String errMsg = reply.getText();
                            Toast.makeText(BindAccountActivity.this, "" + errMsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Progress 1 runs the button's endless animation during a request, and 0 returns the button to
     * normal. All five inputs follow the same enabled flag.
     */
    private void setFormEnabled(boolean enabled) {
        if (enabled) {
            btn_login.setProgress(0);
        } else {
            btn_login.setProgress(1);
        }
        edit_username.setEnabled(enabled);
        edit_password.setEnabled(enabled);
        btn_login.setEnabled(enabled);
        tv_regist.setEnabled(enabled);
        tv_forget.setEnabled(enabled);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed from ActivityStack so the stack stops holding this activity once it is
        // destroyed.
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen, just as the close button does.
        finish();
    }
}
