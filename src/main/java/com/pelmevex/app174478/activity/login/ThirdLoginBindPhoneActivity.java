/*
 * Lets a user who came from a third-party login attach a phone number to that identity. It reads
 * the third-party details from the launching intent, asks the server whether an image captcha is
 * required, sends an SMS code and verifies it, then opens ThirdLoginFillUserInfoActivity. The
 * captchaRequired field, set by loadVerifyCodeStatus, decides which sending method the SMS button
 * calls. The button moves between three states in updateSmsButton, and while the 60-second
 * countdown timer exists every state change is ignored until the timer clears itself. The
 * third_login_* extras received here are passed on: all of them to the profile screen, and all but
 * the icon to BindAccountActivity.
 */
package com.pelmevex.app174478.activity.login;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.login.VerifyCodeEntiry;
import com.pelmevex.app174478.util.ActivityStack;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.PhoneBindDialog;
import com.pelmevex.app174478.wedgit.WarningView;
import com.squareup.okhttp.Request;

/**
 * 第三方登录后绑定手机号
 */

public class ThirdLoginBindPhoneActivity extends BaseActivity {
    /**
     * Extra key under which the trimmed, verified phone number goes to
     * ThirdLoginFillUserInfoActivity.
     */
    public static final String KEY_PHONE = "phone";
    @BindView(R.id.title)
    TextView mTitleTextView;

    @BindView(R.id.phone)
    EditText mPhoneEditText;

    @BindView(R.id.sms_code)
    EditText mSmsEditText;

    @BindView(R.id.sms)
    Button mSmsButton;

    @BindView(R.id.warningview)
    WarningView mWarningView;

    @BindView(R.id.rl_check)
    RelativeLayout rl_check;

    @BindView(R.id.imv_check)
    ImageView imv_check;

    @BindView(R.id.et_check)
    EditText et_check;

    @BindView(R.id.view_check)
    View checkView;

    @BindView(R.id.tv_bind_tip)
    TextView tv_bind_tip;

    @BindView(R.id.ll_bind_acount)
    LinearLayout ll_bind_account;

    /**
     * Non-null only while the resend countdown runs, and it works as a lock: updateSmsButton does
     * nothing while it is set. onFinish clears it and onDestroy cancels it.
     */
    private CountDownTimer smsCountDownTimer;

    private AccountApi<VerifyCodeEntiry> verifyCodeRequest;
    private AccountApi<SimpleReplyEntity> bindRequest;

    /**
     * Stays 0 until the server's answer is parsed. A value of 1 shows the captcha row and routes
     * the SMS button through sendSmsCodeWithCaptcha. With any value other than 0 or 1, onClick
     * sends nothing.
     */
    private int captchaRequired = 0;
    private String unionId;
    private String openId;
    private String loginType;
    private String nickname;
    private String gender;
    private String username;
    private PhoneBindDialog tipDialog;
    private String userIcon;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout has to be set and ButterKnife bound before initViews, because that
        // method touches the bound views straight away.
        setContentView(R.layout.activity_regist_identify_phone);

        // Registered here and again in onResume, and removed in onDestroy.
        ActivityStack.getInstance().addActivity(this);
        setSlidrCanBack();
        ButterKnife.bind(this);

        // initViews creates verifyCodeRequest, so it must run before loadVerifyCodeStatus, which
        // uses that object.
        initViews();
        // None of these extras are null-checked here. A missing extra stays null and is passed on
        // as null to the next activity.
        unionId = getIntent().getStringExtra("third_login_unionId");
        LogUtil.info("ThirdLoginBindPhoneActivity", "init===>>mUnionId: " + unionId);

        username = getIntent().getStringExtra("third_login_username");
        loginType = getIntent().getStringExtra("third_login_type");
        openId = getIntent().getStringExtra("third_login_open_id");
        nickname = getIntent().getStringExtra("third_login_nickname");
        gender = getIntent().getStringExtra("third_login_gender");
        userIcon = getIntent().getStringExtra("third_login_usericon");
        LogUtil.info("ThirdLoginBindPhoneActivity", "init===>mNickname==>" + nickname
                + "\nthird_login_gender===>" + gender);
        loadVerifyCodeStatus();
    }

    /**
     * Sets up the fixed parts of the screen. The captcha row starts hidden until the server says a
     * captcha is needed, and the SMS button starts disabled in state 1.
     */
    private void initViews() {
        tipDialog = new PhoneBindDialog(context);
        ll_bind_account.setVisibility(View.VISIBLE);
        tv_bind_tip.setText("已有" + context.getString(R.string.app_name) + "帐号");
        rl_check.setVisibility(View.GONE);
        mTitleTextView.setText(R.string.regist);
        updateSmsButton(1);

        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the ends are trimmed. "13800138000" has 11 characters and enables the
                // button, but "138 0013 8000" has 13 and keeps it disabled. During a countdown
                // both calls are ignored because of the timer guard.
                if (s.toString().trim().length() == 11) {
                    updateSmsButton(2);
                } else {
                    updateSmsButton(1);
                }
            }
        });

        verifyCodeRequest = new AccountApi<>();
        bindRequest = new AccountApi<>();
    }

    /**
     * Shows the loading view and asks the server whether the image captcha is on. Both failure
     * paths attach a retry that calls this method again.
     */
    private void loadVerifyCodeStatus() {
        loadingView.showLoading();

        verifyCodeRequest.checkImageVerifyCodeOpen(new DefaultResultCallback<VerifyCodeEntiry>() {
            @Override
            public void onResponse(VerifyCodeEntiry response) {
                super.onResponse(response);
                try {

                    // A reply with no data throws here. It is caught below, where the failure view
                    // is shown with a retry and captchaRequired keeps its old value.
                    captchaRequired = response.getData().getOpen();
                    // When the captcha is on, the row and its divider are shown, a tap on the
                    // image fetches a new captcha, and the first image is loaded at once.
                    if (captchaRequired == 1) {
                        rl_check.setVisibility(View.VISIBLE);
                        checkView.setVisibility(View.VISIBLE);
                        imv_check.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadCaptchaImage();
                            }
                        });
                        loadCaptchaImage();
                    } else {
                        rl_check.setVisibility(View.GONE);
                        checkView.setVisibility(View.GONE);
                    }
                    // The loading view is dismissed only after the reply has been parsed; on
                    // failure it stays on the failure view.
                    loadingView.dismissLoadingView();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadVerifyCodeStatus();
                        }
                    });
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            // A network failure shows the same retry view as an unparseable reply, and
            // captchaRequired keeps its previous value.
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    if (loadingView != null) {
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadVerifyCodeStatus();
                            }
                        });
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the image from the fixed ApiUrls.authCodeUrl into imv_check. It is called when the
     * captcha row first appears, when the image is tapped, and after a failed captcha send.
     */
    private void loadCaptchaImage() {
        ImageLoader.getInstance().displayImage(imv_check, ApiUrls.authCodeUrl);
    }

    /**
     * Used when captchaRequired is 0. It still passes the text of the hidden captcha field. A
     * reply with ret 0 starts the countdown; any other reply shows the server's text in the
     * warning view.
     */
    private void sendSmsCode() {
        final String phone = mPhoneEditText.getText().toString().trim();
        String input = et_check.getText().toString();
        bindRequest.sendVerifyCode(0, phone, input, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                super.onResponse(response);
                int ret = response.getRet();
                if (ret == 0) {
                    updateSmsButton(3);
                } else {
                    String text = response.getText();
                    mWarningView.showWarning(text);

                    // The dialog's OK button clears the phone field. The TextWatcher then sees
                    // fewer than 11 characters and drops the button back to state 1.
                    if (ret == 705) { //该手机已被注册,弹窗提示

                        if (StringUtils.isEmpty(text)) {
                            text = "该手机已被注册";
                        }

                        tipDialog.showWithOkButton(text, "确定");
                        tipDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPhoneEditText.setText("");
                                tipDialog.dismiss();
                            }
                        });
                    }
                }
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
                super.onError(request, e);
            }
        });
    }

    /**
     * Used when captchaRequired is 1. An empty captcha input is rejected locally and no request is
     * sent.
     */
    private void sendSmsCodeWithCaptcha() {
        final String phone = mPhoneEditText.getText().toString().trim();
        String input = et_check.getText().toString();

        if (StringUtils.isEmpty(input)) {
            mWarningView.showWarning("请先填写图片验证码");
        } else {
            bindRequest.sendVerifyCode(0, phone, input, new DefaultResultCallback<SimpleReplyEntity>() {
                @Override
                public void onResponse(SimpleReplyEntity response) {
                    super.onResponse(response);
                    try {
                        int ret = response.getRet();
                        if (ret == 0) {
                            updateSmsButton(3);
                        } else {
                            // The null check keeps text non-null before it is passed to the
                            // warning view.
                            String text = response.getText() == null ? "" : response.getText();
                            mWarningView.showWarning(text);
                            // For ret 705 the captcha input is cleared only when OK is pressed,
                            // though a new image loads straight away. For other errors the image
                            // is reloaded and the input cleared at once.
                            if (ret == 705) { //该手机已被注册,弹窗提示
                                if (StringUtils.isEmpty(text)) {
                                    text = "该手机已被注册";
                                }

                                tipDialog.showWithOkButton(text, "确定");
                                tipDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadCaptchaImage();
                                        et_check.setText("");
                                        mPhoneEditText.setText("");
                                        tipDialog.dismiss();
                                    }
                                });

                                loadCaptchaImage();
                            } else {
                                loadCaptchaImage();
                                et_check.setText("");
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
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
                    super.onError(request, e);
                }
            });
        }
    }

    /**
     * State 1 disables the button, state 2 enables it, and state 3 disables it and starts the
     * countdown. Any other number changes nothing. Every call is ignored while smsCountDownTimer
     * is non-null.
     */
    private void updateSmsButton(int state) {
        try {
            if (smsCountDownTimer == null) {
                switch (state) {
                    case 1: { // 输入不足11位
                        mSmsButton.setClickable(false);
                        mSmsButton.setBackgroundResource(R.drawable.selector_btn_send_sms);
                        mSmsButton.setText(R.string.get_sms_code);
                        break;
                    }

                    case 2: { // 等待获取验证码
                        mSmsButton.setClickable(true);
                        mSmsButton.setBackgroundResource(R.drawable.selector_btn_send_sms);
                        mSmsButton.setText(R.string.get_sms_code);
                        break;
                    }

                    case 3: { // 等待倒计时结束获取验证码
                        mSmsButton.setClickable(false);
                        mSmsButton.setBackgroundResource(R.drawable.shape_btn_sending_sms);
                        // This fixed label covers the moment before the timer's first onTick
                        // rewrites it.
                        mSmsButton.setText("(60)重新发送");
                        startSmsCountDown();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSmsCountDown() {
        // The countdown runs 60,000 ms with 1,000 ms ticks. The label shows whole seconds by
        // integer division: for example, 45,300 ms left gives 45 and "(45)重新发送".
        smsCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSmsButton.setText("(" + millisUntilFinished / 1000 + ")重新发送");
            }

            @Override
            public void onFinish() {
                // The field must be nulled before updateSmsButton, or the guard there would
                // ignore the reset to state 2.
                smsCountDownTimer = null;
                updateSmsButton(2);
            }
        };
        smsCountDownTimer.start();
    }

    /**
     * Checks the input locally in this order: the phone is empty, the phone is not 11 characters,
     * the SMS code is empty. The first failure shows a warning and returns without any request.
     */
    private void submitBindPhone() {
        final String phone = mPhoneEditText.getText().toString().trim();
        final String smsCode = mSmsEditText.getText().toString().trim();

        if (StringUtils.isEmpty(phone)) {
            mWarningView.showWarning(getResources().getString(R.string.input_phone));
            return;
        }

        if (phone.length() != 11) {
            mWarningView.showWarning(getString(R.string.mobile_num_no_full));
            return;
        }

        if (StringUtils.isEmpty(smsCode)) {
            mWarningView.showWarning(getResources().getString(R.string.input_sms_code));
            return;
        }

        // The server checks the code. The nickname is sent along with the phone and the code.
        bindRequest.checkVerifyCode(phone, smsCode, nickname, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                super.onResponse(response);
                // On success the profile screen opens with the verified phone and every
                // third-party extra. This activity is not finished, so it stays on the back stack.
                if (response.getRet() == 0) {
                    Intent intent = new Intent(context, ThirdLoginFillUserInfoActivity.class);
                    intent.putExtra(KEY_PHONE, phone);
                    intent.putExtra("third_login_unionId", unionId);
                    intent.putExtra("third_login_open_id", openId);
                    intent.putExtra("third_login_type", loginType);
                    intent.putExtra("third_login_username", username);
                    intent.putExtra("third_login_nickname", nickname);
                    intent.putExtra("third_login_gender", gender);
                    intent.putExtra("third_login_usericon", userIcon);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            // A network error is only logged; the user sees no message.
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (e != null) {
                    LogUtil.error("verify_code", "" + e.getMessage());
                }
            }
        });
    }

    @Override
    protected void setupBeforeCreate() {
        setBarStatus(false);
        StatusBarUtil.applyStatusBar(this);
    }

    /**
     * One handler for all four clickable views, dispatched by view id.
     */
    @OnClick({R.id.rl_finish, R.id.sms, R.id.next, R.id.tv_bind_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;

            case R.id.sms:
                // The captcha flag picks the sending path.
                if (captchaRequired == 1) {
                    sendSmsCodeWithCaptcha();
                } else if (captchaRequired == 0) {
                    sendSmsCode();
                }
                break;

            case R.id.next:
                submitBindPhone();
                break;

            // For users who already have an account. The user icon extra is not passed on.
            case R.id.tv_bind_account:
                Intent intent = new Intent(context, BindAccountActivity.class);
                intent.putExtra("third_login_username", username);
                intent.putExtra("third_login_unionId", unionId);
                intent.putExtra("third_login_open_id", openId);
                intent.putExtra("third_login_type", loginType);
                intent.putExtra("third_login_nickname", nickname);
                intent.putExtra("third_login_gender", gender);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen the same way as the rl_finish button.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().addActivity(this);
    }
}
