/*
 * Second registration step: collects a username, password, gender and terms acceptance, checks
 * them locally and through the account API, and submits the registration with a phone number
 * passed in by the launching intent. initData binds the views, applies the default gender and
 * wires the listeners. Losing focus on a text field runs that field's check, and the next button
 * runs validateInput, which calls doRegist only when every check passes. doRegist shows a progress
 * dialog and disables the form through setFormEnabled. Its callback either stores the new user
 * session in MyApplication and opens the avatar upload screen, or re-enables the form and shows a
 * toast.
 */
package com.pelmevex.app174478.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.UsersEntity;
import com.pelmevex.app174478.util.ActivityStack;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.wedgit.WarningView;
import com.squareup.okhttp.Request;

/**
 * The activity is the focus listener for both text fields, so a single onFocusChange dispatches by
 * view id.
 */
public class RegistUserInfoActivity extends BaseActivity implements View.OnFocusChangeListener {

    @BindView(R.id.title)
    TextView mTitleTextView;

    @BindView(R.id.username)
    EditText mUsernameEditText;
    @BindView(R.id.password)
    EditText mPasswordEditText;

    @BindView(R.id.warningview)
    WarningView mWarningView;
    @BindView(R.id.tiaokuan_check)
    CheckBox tiaokuan_check;

    @BindView(R.id.tiaokuan_html)
    TextView tiaokuan_html;

    @BindView(R.id.icon_regist_male)
    ImageView icon_regist_male;
    @BindView(R.id.icon_regist_female)
    ImageView icon_regist_female;
    @BindView(R.id.tv_female_label)
    TextView tv_female_label;
    @BindView(R.id.tv_male_label)
    TextView tv_male_label;
    @BindView(R.id.rl_view_password)
    RelativeLayout rl_view_password;
    @BindView(R.id.icon_view_password)
    ImageView icon_view_password;
    @BindView(R.id.icon_username)
    ImageView icon_username;
    @BindView(R.id.icon_password)
    ImageView icon_password;
    @BindView(R.id.btn_next)
    Button btn_next;

    /**
     * These flags are kept in step with gender by choseGender, and validateInput refuses to submit
     * while both are false.
     */
    private boolean isMaleSelected = false;
    private boolean isFemaleSelected = false;
    /**
     * Tracks whether the password field is masked; the eye toggle flips it and swaps the
     * transformation method and icon in the same step.
     */
    private boolean passwordHidden = true;

    //API service
    private AccountApi<UsersEntity> registApi;
    /**
     * There is one API object per request type, each typed by the entity its reply is parsed into.
     */
    private AccountApi<SimpleReplyEntity> usernameCheckApi;

    /**
     * validateInput fills these just before doRegist reads them, so the trimmed values are the
     * ones sent.
     */
    private String username, password, phoneNumber;
    private ProgressDialog progressDialog;

    /**
     * Sent with the registration and forwarded to the avatar screen; 1 and 2 are the only codes
     * that choseGender maps to icons.
     */
    private int gender = 2;//default is female

    @Override
    protected void setupBeforeCreate() {
        setBarStatus(false);
        StatusBarUtil.initStatusBar(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout and the ButterKnife binding must come first, because choseGender and
        // initViews dereference the bound view fields.
        setContentView(R.layout.activity_regist_user_info);
        ButterKnife.bind(this);
        // Registers this screen in the shared activity stack; onResume adds it again and onDestroy
        // removes it.
        ActivityStack.getInstance().addActivity(this);
        setSlidrCanBack();
        // Applies the default code 2, which sets isFemaleSelected, so a gender is already selected
        // before the user taps either icon.
        choseGender(gender);

        initViews();

        setupListeners();
    }

    private void initViews() {
        // Creates the API objects that checkUsername and doRegist use later, so neither may run
        // before initViews.
        usernameCheckApi = new AccountApi<>();
        registApi = new AccountApi<>();
        mTitleTextView.setText(R.string.regist_input_username_and_pwd);
        // The terms label is rendered from HTML markup held in AppConfig.
        tiaokuan_html.setText(Html.fromHtml(AppConfig.termsText));

        // One dialog is built here and reused for every submission: doRegist shows it and the
        // callbacks dismiss it. Touches outside the dialog do not cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.registering));
        progressDialog.setCanceledOnTouchOutside(false);
    }


    private void setupListeners() {
        // Tapping the terms text opens WebviewActivity on a bundled local asset, passing the url
        // and a flag in a Bundle plus a separate boolean extra.
        tiaokuan_html.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "file:///android_asset/mianzeshenming.html");
                bundle.putBoolean("ischeck", false);
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("webview_from_mianze_notice", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Both fields share this activity as focus listener, so validation runs when focus leaves
        // a field rather than on each keystroke.
        mUsernameEditText.setOnFocusChangeListener(this);
        mPasswordEditText.setOnFocusChangeListener(this);
        // Female maps to 2 and male to 1, the two codes that choseGender handles.
        icon_regist_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseGender(2);
            }
        });
        icon_regist_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseGender(1);
            }
        });

        rl_view_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HideReturnsTransformationMethod shows the characters in clear text and
                // PasswordTransformationMethod masks them. The flag and icon change together with
                // the method, so all three stay in agreement.
                if (passwordHidden) {
                    passwordHidden = false;
                    icon_view_password.setBackgroundResource(R.mipmap.icon_regist_show_password);
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordHidden = true;
                    icon_view_password.setBackgroundResource(R.mipmap.icon_regist_hide_password);
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        mUsernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than the Editable argument; the icon shows the
                // entered state whenever the field is not empty.
                if (StringUtils.isEmpty(mUsernameEditText.getText().toString())) {
                    LogUtil.log("username", "afterChanged isempty");
                    icon_username.setBackgroundResource(R.mipmap.icon_regist_username_normal);
                } else {
                    LogUtil.log("username", "afterChanged is not empty");
                    icon_username.setBackgroundResource(R.mipmap.icon_regist_username_entered);
                }

            }
        });

        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same pattern as the username watcher, but for the password icon.
                if (StringUtils.isEmpty(mPasswordEditText.getText().toString())) {
                    icon_password.setBackgroundResource(R.mipmap.icon_regist_pwd_normal);
                } else {
                    icon_password.setBackgroundResource(R.mipmap.icon_regist_pwd_entered);
                }
            }
        });
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.btn_next:
                validateInput();
                break;
            default:
                break;
        }
    }

    /**
     * 输入验证，发送注册请求
     */
    private void validateInput() {

        // Both values are trimmed, so surrounding spaces are neither validated nor sent; for
        // example, " bob " is checked and submitted as "bob".
        username = mUsernameEditText.getText().toString().trim();
        password = mPasswordEditText.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure, so only one warning shows.
        // The order is terms, username empty, username format, password empty, password format,
        // then gender. For example, an unchecked box with an empty username shows only the terms
        // warning.
        if (!tiaokuan_check.isChecked()) {
            mWarningView.showWarning(getResources().getString(R.string.input_tiaokuan));
        } else if (StringUtils.isEmpty(username)) {
            mWarningView.showWarning(getResources().getString(R.string.input_username_empty));
        } else if (!StringUtils.isValidUsername(username)) {
            mWarningView.showWarning(getString(R.string.warn_name));
        } else if (StringUtils.isEmpty(password)) {
            mWarningView.showWarning(getResources().getString(R.string.input_password));
        } else if (!StringUtils.isValidPassword(password)) {
            mWarningView.showWarning(getString(R.string.warn_password));
        } else if (!isFemaleSelected && !isMaleSelected) {
            mWarningView.showWarning(getString(R.string.warn_regist_select_gender));
        } else {
            // The launching intent must carry extras, because getExtras() is dereferenced
            // directly. The phone number is read only after every check has passed.
            phoneNumber = this.getIntent().getExtras().getString("regist_key_phone_number");
            doRegist();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {//失去焦点后才开始校验
            switch (v.getId()) {
                case R.id.username:
                    checkUsername();
                    break;
                case R.id.password:
                    checkPassword();
                    break;
                default:
                    break;
            }
        }
    }


    private void doRegist() {
        // The bind id and both third-party values are fixed at zero and empty strings, as is the
        // argument after gender. Only the username, password, phone number and gender come from
        // this screen.
        String third_app_token = "";
        String third_type = "";
        int bind_id = 0;
        registApi.bindAndRegister(bind_id, third_type, third_app_token, username, password, phoneNumber, gender, "", new DefaultResultCallback<UsersEntity>() {
            @Override
            public void onResponse(UsersEntity response) {
                // Delegates to handleRegistResult, which is declared on this anonymous callback,
                // so this refers to the callback rather than the activity.
                this.handleRegistResult(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The dialog is shown and the form disabled before the request goes out, so the
                // user cannot edit or resubmit while it is in flight. The form is re-enabled on
                // error, a non-zero ret, or a reply without user data.
                progressDialog.show();
                setFormEnabled(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Dismissal and re-enabling are wrapped so that any exception they throw is only
                // printed. The dialog is dismissed only when it exists and is showing.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    setFormEnabled(true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            public void handleRegistResult(UsersEntity usersEntity) {
                // Runs the base class response handling before this screen's own handling.
                super.onResponse(usersEntity);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // There are three outcomes. A ret of 0 with data logs the user in and moves on. A
                // ret of 0 without data, or any non-zero ret, shows a toast and re-enables the
                // form.
                if (usersEntity.getRet() == 0) {
                    if (usersEntity.getData() == null) {
                        Toast.makeText(context, "注册失败...", Toast.LENGTH_SHORT).show();
                        setFormEnabled(true);
                    } else {
                        // Clears the three static token and domain values, then records the login
                        // state, uid and username on the application instance. Appending "" turns
                        // a null username into the string "null" rather than passing null.
                        MyApplication.setThird_app_token(null);
                        MyApplication.setWap_token(null);
                        MyApplication.setAllowdomains(null);
                        MyApplication.getInstance().setIsLogin(true);
                        MyApplication.getInstance().setUid(usersEntity.getData().getUid());
                        MyApplication.getInstance().setUserName(usersEntity.getData().getUsername() + "");
                        UserDataEntity userDataEntity = usersEntity.getData();
                        // Persists the user data entity, then installs the same instance as the
                        // current user before notifying subscribers with a CounterModel on the
                        // application bus.
                        userDataEntity.save();
                        MyApplication.getInstance().setUserDataEntity(userDataEntity);
                        MyApplication.getBus().post(new CounterModel());
                        // Opens the avatar step with the chosen gender; this screen is not
                        // finished here and its form stays disabled.
                        Intent intent = new Intent(context, RegistUploadAvatarActivity.class);
                        intent.putExtra("regist_key_gender", gender);
                        startActivity(intent);
                    }
                } else {
                    // The server's text is shown unchanged in the toast.
                    String resultText = usersEntity.getText();
                    setFormEnabled(true);
                    Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 检查用户名是否合法，是否重名
     */
    private void checkUsername() {
        // Mirrors the first username checks of validateInput. Empty input is skipped silently, a
        // bad format warns locally, and only a well-formed name is sent to the server.
        String username = mUsernameEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(username)) {
            if (StringUtils.isValidUsername(username)) {
                usernameCheckApi.checkUsername(username, new DefaultResultCallback<SimpleReplyEntity>() {
                    @Override
                    public void onResponse(SimpleReplyEntity response) {
                        // Delegates to the helper declared on this callback, as the registration
                        // callback does.
                        this.handleUsernameCheckResult(response);
                    }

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
                        // A failed check request gets only the base error handling, and no warning
                        // is shown.
                        super.onError(request, e);
                    }

                    // Calls the base response handling first. A ret of 0 shows nothing; any other
                    // ret shows the server's text.
                    public void handleUsernameCheckResult(SimpleReplyEntity response) {
                        super.onResponse(response);
                        if (response.getRet() != 0) {//表示用户名不合法，用户已存在
                            mWarningView.showWarning(response.getText());
                        }
                    }
                });
            } else {
                mWarningView.showWarning(getString(R.string.warn_name));
            }
        }
    }

    private void checkPassword() {
        // Local-only counterpart of checkUsername: empty input is ignored and an invalid password
        // shows a warning, with no server request.
        String password = mPasswordEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(password)) {
            if (!StringUtils.isValidPassword(password)) {
                mWarningView.showWarning(getString(R.string.warn_password));
            }
        }
    }

    /**
     * set the icon_regist_male and female normal or selected
     *
     * @param selectedGender
     */
    public void choseGender(int selectedGender) {
        // The code is stored before the switch, so a value other than 1 or 2 changes gender but
        // leaves the flags, icons and label colours as they were.
        gender = selectedGender;
        switch (selectedGender) {
            case 1:
                isMaleSelected = true;
                isFemaleSelected = false;
                icon_regist_male.setBackgroundResource(R.mipmap.icon_regist_male_selected);
                icon_regist_female.setBackgroundResource(R.mipmap.icon_regist_female_normal);
                tv_male_label.setTextColor(ContextCompat.getColor(context, R.color.color_male_selected));
                tv_female_label.setTextColor(ContextCompat.getColor(context, R.color.color_gender_unselected));
                break;
            case 2:
                isFemaleSelected = true;
                isMaleSelected = false;
                icon_regist_female.setBackgroundResource(R.mipmap.icon_regist_female_selected);
                icon_regist_male.setBackgroundResource(R.mipmap.icon_regist_male_normal);
                tv_female_label.setTextColor(ContextCompat.getColor(context, R.color.color_female_selected));
                tv_male_label.setTextColor(ContextCompat.getColor(context, R.color.color_gender_unselected));
                break;
            default:
                break;
        }
    }

    /**
     * Enables or disables the text fields, eye icon, gender icons, terms controls and next button
     * together. doRegist disables them before the request, and the callbacks re-enable them on
     * failure.
     */
    private void setFormEnabled(boolean enabled) {
        mUsernameEditText.setEnabled(enabled);
        mPasswordEditText.setEnabled(enabled);
        icon_view_password.setEnabled(enabled);
        icon_regist_female.setEnabled(enabled);
        icon_regist_male.setEnabled(enabled);
        tiaokuan_check.setEnabled(enabled);
        tiaokuan_html.setEnabled(enabled);
        btn_next.setEnabled(enabled);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, the same path as rl_finish.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the shared stack that initData and onResume add it to.
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adds the screen again on every resume, including the first one after initData has
        // already added it.
        ActivityStack.getInstance().addActivity(this);
    }
}
