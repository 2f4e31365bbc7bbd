/*
 * Lets a user who signed in through a third-party account pick a username and gender, accept the
 * terms, and register a linked local account. initViews pre-fills the name and gender from the
 * launching Intent, and bindListeners wires the terms link, the gender icons, the username icon
 * swap and a focus listener. Leaving the username field triggers a server-side name check. The
 * next button runs client checks, then bindAndRegister. On success the result is written into
 * MyApplication's global login state, a CounterModel event is posted and the avatar upload screen
 * opens. setViewEnableStatus locks the form while a submit is in flight and unlocks it on each
 * failure path.
 */
package com.pelmevex.app174478.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.UsersEntity;
import com.pelmevex.app174478.util.ActivityStack;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.WarningView;
import com.squareup.okhttp.Request;

/**
 * Description: 第三方登录绑定用户信息页面
 */
public class ThirdLoginFillUserInfoActivity extends BaseActivity implements View.OnFocusChangeListener{
    @BindView(R.id.title)
    TextView mTitleTextView;
    @BindView(R.id.username)
    EditText mUsernameEditText;

    @BindView(R.id.warningview)
    WarningView mWarningView;             //弹出警告信息的view

    @BindView(R.id.icon_username)
    ImageView icon_username;
    @BindView(R.id.tiaokuan_check)
    CheckBox tiaokuan_check;
    @BindView(R.id.tiaokuan_html)
    TextView tiaokuan_html;

    @BindView(R.id.btn_next)
    Button btn_next;

    @BindView(R.id.password_con)
    LinearLayout ll_password;

    @BindView(R.id.icon_regist_male)
    ImageView icon_regist_male;
    @BindView(R.id.icon_regist_female)
    ImageView icon_regist_female;


    @BindView(R.id.tv_female_label)
    TextView tv_female_label;
    @BindView(R.id.tv_male_label)
    TextView tv_male_label;


    /**
     * Each request object is created once in initViews and reused for every check or submit made
     * on this screen.
     */
    private AccountApi<SimpleReplyEntity> usernameCheckRequest;
    private AccountApi<UsersEntity> registerRequest;
    private ProgressDialog progressDialog;  // 加载进度条


    /**
     * The display name handed over by the third-party login; it only seeds the username field and
     * may be null if the extra is missing.
     */
    private String thirdLoginUsername;

    /**
     * Value sent as the gender argument of bindAndRegister: 1 is male and 2 is female, matching
     * the two cases in choseGender.
     */
    private int gender = 2; // 默认选择女

    /**
     * Tracks which gender icon is highlighted; submitRegister rejects the form when both flags are
     * false.
     */
    private boolean maleSelected = false;
    private boolean femaleSelected = false;

    @Override
    protected void setupBeforeCreate() {
        setBarStatus(false);
        StatusBarUtil.applyStatusBar(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist_user_info);
        ActivityStack.getInstance().addActivity(this);
        ButterKnife.bind(this);
        setSlidrCanBack();
        initViews();
    }

    private void initViews() {

        // The user can edit the pre-filled name; submitRegister reads the field again rather than
        // this value.
        thirdLoginUsername = getIntent().getStringExtra("third_login_username");
        mUsernameEditText.setText(thirdLoginUsername);

        // The dialog is shown in the register callback's onBefore and dismissed on error or on any
        // response.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.registering));

        // No password row is needed, because the account is bound to the third-party identity
        // instead.
        ll_password.setVisibility(View.GONE);
        usernameCheckRequest = new AccountApi<>();
        registerRequest = new AccountApi<>();
        mTitleTextView.setText(R.string.regist);

        tiaokuan_html.setText(Html.fromHtml(AppConfig.termsText));

        String getGender = getIntent().getStringExtra("third_login_gender");

        // Only the exact extra value 男 gives 1; a null, empty or any other value falls back to 2.
        // For example, a missing extra selects female.
        if (StringUtils.isEmpty(getGender) || !getGender.equals("男")) {
            gender = 2;
        }else{
            gender = 1;
        }

        // Goes through choseGender rather than setting the field, so that the selection flags and
        // the icons match the starting gender.
        choseGender(gender);

        bindListeners();
    }

    private void bindListeners(){

        tiaokuan_html.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the bundled terms page in WebviewActivity; ischeck false is passed as an
                // option to that screen.
                bundle.putString("url","file:///android_asset/mianzeshenming.html");
                bundle.putBoolean("ischeck", false);
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Routes focus changes to onFocusChange below, which checks the name when the field loses
        // focus.
        mUsernameEditText.setOnFocusChangeListener(ThirdLoginFillUserInfoActivity.this);


        icon_regist_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseGender(1);
            }
        });

        icon_regist_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseGender(2);
            }
        });
        // 监听用户名输入框
        mUsernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon reflects only whether the text is empty, not whether the name is valid.
                if (StringUtils.isEmpty(s.toString())) {
                    icon_username.setBackgroundResource(R.mipmap.icon_regist_username_normal);

                } else {
                    icon_username.setBackgroundResource(R.mipmap.icon_regist_username_entered);

                }
            }
        });

    }

    @OnClick({R.id.rl_finish, R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.btn_next:
                // Locks the form before validating so that a second tap cannot start a parallel
                // registration. Every exit path must call setViewEnableStatus(true) again.
                setViewEnableStatus(false);
                submitRegister();
                break;
        }
    }

    /**
     * 执行注册操作
     */
    private void submitRegister() {
        // Checks run in a fixed order and stop at the first failure: terms accepted, name present,
        // name valid, gender chosen. Only that first failure's warning is shown.
        String username = mUsernameEditText.getText().toString().trim();

        // 在提交注册之前做客户端验证
        if (!tiaokuan_check.isChecked()) {
            mWarningView.showWarning(getResources().getString(R.string.input_tiaokuan));
            setViewEnableStatus(true);
            return;
        }else if(StringUtils.isEmpty(username)){
            mWarningView.showWarning(getResources().getString(R.string.input_username));
            setViewEnableStatus(true);
            return;
        }else if(!StringUtils.isValidName(username)){
            mWarningView.showWarning(getString(R.string.warn_name));
            setViewEnableStatus(true);
            return;
        }else if(femaleSelected == false && maleSelected == false){
            mWarningView.showWarning(getString(R.string.warn_regist_select_gender));
            setViewEnableStatus(true);
            return;
        }


        // Phone and the third-party identifiers come from the launching Intent and are forwarded
        // unvalidated to the register call.
        String phone = getIntent().getExtras().getString("phone");
        //第三方登录传入的参数
        String login = getIntent().getStringExtra("third_login_type");
        String openid = getIntent().getStringExtra("third_login_open_id");

        String unionid = getIntent().getStringExtra("third_login_unionId");
        // Declared final so the anonymous callback can pass it to the avatar screen after
        // registration succeeds.
        final String avater_url = getIntent().getStringExtra("third_login_usericon");


        // 执行注册
        registerRequest.bindAndRegister(1, login, openid,username,"",phone,gender,unionid,
                new DefaultResultCallback<UsersEntity>() {

                    // The progress dialog appears only once the request is actually being sent,
                    // after all client checks have passed.
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        progressDialog.show();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        // A transport failure unlocks the form so the user can retry.
                        setViewEnableStatus(true);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(UsersEntity response) {
                        handleLoginResult(response);
                    }

                    public void handleLoginResult(final UsersEntity entity) {
                        super.onResponse(entity);

                        // A ret of 0 means success; any other value carries a server message in
                        // getText that is shown as a toast.
                        int ret = entity.getRet();
                        progressDialog.dismiss();
                        if (ret == 0) {

                            //清除第三方登录的自己app登录数据
                            MyApplication.setThird_app_token(null);
                            // Clears the global tokens tied to the third-party session before the
                            // newly registered account's data is stored.
                            MyApplication.setWap_token(null);

                            MyApplication.setAllowdomains(null);




                            // 保存App内部账号登录信息
                            MyApplication.getInstance()
                                    .setIsLogin(true);
                            // Marks the user as logged in and stores the returned user entity, its
                            // uid and its username globally. getData() is expected to be non-null
                            // when ret is 0.
                            MyApplication.getInstance()
                                    .setUserDataEntity(
                                            entity.getData());
                            MyApplication.getInstance()
                                    .setUid(
                                            entity.getData()
                                                    .getUid());
                            MyApplication
                                    .getInstance()
                                    .setUserName(
                                            ""
                                                    + entity.getData()
                                                    .getUsername());

                            // 清除注册之前保存在应用中的版块信息
                            MyApplication
                                    .getInstance()
                                    .getParentForumsList()
                                    .clear();

                            // Persists the user entity so the login survives a restart.
                            // CounterModel then notifies bus subscribers that the login state
                            // changed.
                            entity.getData().save();

                            // 通知UI层登录成功
                            MyApplication.getBus().post(new CounterModel());


                            Toast.makeText(
                                    ThirdLoginFillUserInfoActivity.this,
                                    ""
                                            + ThirdLoginFillUserInfoActivity.this.getString(R.string.register_success),
                                    Toast.LENGTH_SHORT).show();

                            // The activity is not finished here and the form stays disabled, so
                            // returning to this screen cannot submit the same registration twice.
                            Intent intent = new Intent(
                                    context,
                                    RegistUploadAvatarActivity.class);

                            intent.putExtra("THIRD_AVATER",avater_url);

                            startActivity(intent);
                        } else {
                            // A server rejection such as a taken name unlocks the form and shows
                            // the server text.
                            String text = entity.getText();
                            setViewEnableStatus(true);
                            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation only runs when the username field loses focus, not on each keystroke.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.username:
                    checkUsername();
                    break;
                default:
                    break;
            }
        }
    }




    private void checkUsername() {
        String username = mUsernameEditText.getText().toString().trim();

        // An empty name is skipped silently; submitRegister reports it later.
        if (StringUtils.isEmpty(username)) {
            return;
        }
        if(!StringUtils.isValidName(username)){
            mWarningView.showWarning(getString(R.string.warn_name));
            return;
        }
        // The server check only warns the user; it does not disable the next button or block
        // submitRegister.
        usernameCheckRequest.checkUsername(username,
                new DefaultResultCallback<SimpleReplyEntity>() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                    }

                    @Override
                    public void onResponse(SimpleReplyEntity response) {
                        handleUsernameCheck(response);
                    }

                    public void handleUsernameCheck(SimpleReplyEntity entity) {
                        super.onResponse(entity);

                        int ret = entity.getRet();
                        // A non-zero ret shows the server's reason in the warning view. On ret 0
                        // nothing is shown.
                        if (ret != 0) {
                            mWarningView.showWarning(entity.getText());
                        }
                    }
                });

    }

    /**
     * 设置输入框及按钮是否可用
     */
    public void setViewEnableStatus(boolean enable) {
        // Covers every input the user can touch, including the terms link and both gender icons,
        // so that nothing can change while a request is pending.
        mUsernameEditText.setEnabled(enable);
        tiaokuan_check.setEnabled(enable);
        tiaokuan_html.setEnabled(enable);
        icon_regist_female.setEnabled(enable);
        icon_regist_male.setEnabled(enable);
        btn_next.setEnabled(enable);
    }


    public void choseGender(int chosenGender) {
        // The gender is stored before the switch, so a value other than 1 or 2 updates gender but
        // leaves both flags and all icons unchanged.
        gender = chosenGender;
        switch (chosenGender) {
            case 1:
                maleSelected = true;
                femaleSelected = false;

                icon_regist_male.setBackgroundResource(R.mipmap.icon_regist_male_selected);
                icon_regist_female.setBackgroundResource(R.mipmap.icon_regist_female_unselected);
                tv_male_label.setTextColor(ContextCompat.getColor(context, R.color.color_male_selected));
                tv_female_label.setTextColor(ContextCompat.getColor(context, R.color.color_gender_unselected));
                break;
            case 2:
                femaleSelected = true;
                maleSelected = false;
                icon_regist_female.setBackgroundResource(R.mipmap.icon_regist_female_selected);
                icon_regist_male.setBackgroundResource(R.mipmap.icon_regist_male_unselected);
                tv_female_label.setTextColor(ContextCompat.getColor(context, R.color.color_female_selected));
                tv_male_label.setTextColor(ContextCompat.getColor(context, R.color.color_gender_unselected));
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initData so the activity stack does not keep a
        // destroyed activity.
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly, so back behaves the same as the rl_finish button.
        finish();
    }
}
