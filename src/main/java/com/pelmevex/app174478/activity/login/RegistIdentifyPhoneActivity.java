/*
 * Runs the first registration step: the user enters an 11-character phone number, requests an SMS
 * code, and submits that code before moving on to RegistUserInfoActivity with the number. On start
 * it asks the server whether an image captcha is needed. The reply, stored in captchaEnabled,
 * decides whether the captcha row is shown and which SMS request path the sms button takes. The
 * SMS button's look and clickability come from updateSmsButton, driven by the phone field's length
 * and by a 60-second CountDownTimer that blocks other state changes while it runs. An SMS reply
 * with ret 705 opens a dialog that can send the user on to LoginActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.event.UserModel;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.login.VerifyCodeEntiry;
import com.pelmevex.app174478.util.ActivityStack;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.WarningView;
import com.pelmevex.app174478.wedgit.PhoneBindDialog;
import com.squareup.okhttp.Request;

/**
 * Layout views are assigned by RegistIdentifyPhoneActivity_ViewBinding, which writes these
 * package-visible fields directly, so they are null until ButterKnife.bind runs in initData.
 */
public class RegistIdentifyPhoneActivity extends BaseActivity {

    @BindView(R.id.phone)
    EditText mPhoneEditText;
    @BindView(R.id.sms_code)
    EditText mSmsEditText;
    @BindView(R.id.sms)
    Button mSmsButton;
    @BindView(R.id.warningview)
    WarningView mWarningView;
    @BindView(R.id.title)
    TextView mTitleTextView;

    /**
     * checkView and rl_check are shown or hidden together by the captcha setting; imv_check
     * displays the captcha image and et_check holds the typed answer.
     */
    @BindView(R.id.view_check)
    View checkView;
    @BindView(R.id.rl_check)
    RelativeLayout rl_check;
    @BindView(R.id.imv_check)
    ImageView imv_check;
    @BindView(R.id.et_check)
    EditText et_check;
    public final static String KEY_ID = "id";
    public final static String KEY_NAME = "name";
    public final static String KEY_TYPE = "type";
    public final static String KEY_UNIONID = "unionid";

    /**
     * smsRequest both sends and checks SMS codes; verifyCodeRequest only asks whether the captcha
     * is on.
     */
    private AccountApi<SimpleReplyEntity> smsRequest;
    /**
     * Non-null from the start of a resend countdown until its onFinish, and updateSmsButton treats
     * that as a lock.
     */
    private CountDownTimer countDownTimer;

    private AccountApi<VerifyCodeEntiry> verifyCodeRequest;
    private PhoneBindDialog confirmDialog;

    /**
     * 1 shows the captcha row and routes the sms button to requestSmsCodeWithCaptcha. 0, which
     * holds until the server answers, routes to requestSmsCode. Any other value makes the sms
     * button do nothing.
     */
    private int captchaEnabled = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.activity_regist_identify_phone);
        setSlidrCanBack();
        ButterKnife.bind(this);
        ActivityStack.getInstance().addActivity(this);
        mTitleTextView.setText(R.string.regist);

        // Starts with the disabled button; this call and the watcher below need mSmsButton to be
        // bound already.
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
                // Only the trimmed length is checked, not whether the characters are digits: any
                // 11 characters after trimming enable the button, and 10 or 12 disable it again.
                if (s.toString().trim().length() == 11) {
                    updateSmsButton(2);
                } else {
                    updateSmsButton(1);
                }
            }
        });

        // Both request objects must exist before loadCaptchaSetting runs, because it uses
        // verifyCodeRequest at once.
        verifyCodeRequest = new AccountApi<>();
        smsRequest = new AccountApi<>();

        confirmDialog = new PhoneBindDialog(context);

        loadCaptchaSetting();
    }

    /**
     * Shows the loading view until the captcha setting arrives. On a network error, or on a reply
     * that cannot be read, the loading view turns to its failed state, and tapping it repeats this
     * whole method.
     */
    private void loadCaptchaSetting() {
        loadingView.showLoading();
        verifyCodeRequest.checkImageVerifyCodeOpen(new DefaultResultCallback<VerifyCodeEntiry>(){
            @Override
            public void onResponse(VerifyCodeEntiry response) {
                handleVerifyCodeResponse(response);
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
                try {
                    if (loadingView != null) {
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCaptchaSetting();
                            }
                        });
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            private void handleVerifyCodeResponse(VerifyCodeEntiry simpleReplyEntity){
                // The base handler runs first, before the reply is read.
                super.onResponse(simpleReplyEntity);
                try {
                    // A reply without data throws here and lands in the catch below, which shows
                    // the retryable failed state instead of the form.
                    captchaEnabled = simpleReplyEntity.getData().getOpen();
                    if (captchaEnabled==1){
                        rl_check.setVisibility(View.VISIBLE);
                        checkView.setVisibility(View.VISIBLE);
                        // Tapping the captcha image loads it again.
                        imv_check.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCaptchaImage();
                            }
                        });
                        loadCaptchaImage();
                    }
                    else{
                        rl_check.setVisibility(View.GONE);
                        checkView.setVisibility(View.GONE);
                    }
                    // Reached only after the setting has been applied without error.
                    loadingView.dismissLoadingView();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadingView != null) {
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCaptchaSetting();
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Each call displays the image at ApiUrls.authCodeUrl in imv_check again.
     */
    private void loadCaptchaImage(){
        ImageLoader.getInstance().display(imv_check, ApiUrls.authCodeUrl);
    }

    /**
     * Path used when the captcha is off. It still sends whatever et_check holds, normally empty
     * because that row is hidden. It does not check the phone length itself; the button is
     * clickable only while the phone has 11 characters.
     */
    private void requestSmsCode() {
        String mobileNumber = mPhoneEditText.getText().toString().trim();
        String code = et_check.getText().toString();
        smsRequest.sendVerifyCode(0,mobileNumber,code, new DefaultResultCallback<SimpleReplyEntity>(){
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleSmsResponse(response);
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

            private void handleSmsResponse(SimpleReplyEntity simpleReplyEntity){
                super.onResponse(simpleReplyEntity);
                try {
                    int ret = simpleReplyEntity.getRet();
                    // On ret 0 the button enters state 3, which starts the 60-second lock.
                    if (ret == 0) {
                        updateSmsButton(3);
                    } else {
                        String text = simpleReplyEntity.getText();
                        // Any non-zero ret first shows the server text in the warning view. 705
                        // also opens the dialog, with a fixed fallback message when the text is
                        // empty.
                        mWarningView.showWarning(text);
                        if (ret == 705) {
                            if (StringUtils.isEmpty(text)) {
                                text = "该手机已被注册";
                            }
                            confirmDialog.showWithButtons(text, "前去登录", "取消");
                            // Listeners are set again each time the dialog is shown, replacing
                            // those from earlier showings.
                            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing the phone fires the TextWatcher, which returns the
                                    // button to state 1 unless a countdown is running.
                                    mPhoneEditText.setText("");
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This screen is finished after LoginActivity is started, so
                                    // it is not left on the back stack.
                                    goToLogin();
                                    finish();
                                    confirmDialog.dismiss();
                                }
                            });
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a UserModel on the application bus and then starts LoginActivity; the callers finish
     * this screen afterwards.
     */
    private void goToLogin() {
        // The phone has an account: the login screen this one was opened from turns to its SMS page.
        MyApplication.getBus().post(new UserModel());
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Path used when the captcha is on. An empty captcha answer stops here with a warning and
     * sends no request, and the phone length is not checked here either.
     */
    private void requestSmsCodeWithCaptcha() {
        String mobileNumber = mPhoneEditText.getText().toString().trim();
        String code = et_check.getText().toString();
        if (StringUtils.isEmpty(code)){
            mWarningView.showWarning("请先填写图片验证码");
        }
        else{
            smsRequest.sendVerifyCode(0,mobileNumber,code, new DefaultResultCallback<SimpleReplyEntity>(){
                @Override
                public void onResponse(SimpleReplyEntity response) {
                    handleSmsResponseWithCaptcha(response);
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

                private void handleSmsResponseWithCaptcha(SimpleReplyEntity simpleReplyEntity){
                    super.onResponse(simpleReplyEntity);
                    try {
                        int ret = simpleReplyEntity.getRet();
                        if (ret == 0) {
                            updateSmsButton(3);
                        } else {
                            // A missing text becomes empty, so it is non-null before it is passed on.
                            String text = simpleReplyEntity.getText() == null ? "" : simpleReplyEntity.getText();
                            mWarningView.showWarning(text);
                            // Unlike the plain path, every failure other than 705 loads a new
                            // captcha image and clears the answer, so the next attempt starts from
                            // a fresh captcha.
                            if (ret == 705) {
                                if (StringUtils.isEmpty(text)) {
                                    text = "该手机已被注册";
                                }
                                confirmDialog.showWithButtons(text, "前去登录", "取消");
                                confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel also resets the captcha along with both input
                                        // fields.
                                        loadCaptchaImage();
                                        mPhoneEditText.setText("");
                                        et_check.setText("");
                                        confirmDialog.dismiss();
                                    }
                                });
                                confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToLogin();
                                        finish();
                                        confirmDialog.dismiss();
                                    }
                                });
                            }
                            else {
                                loadCaptchaImage();
                                et_check.setText("");
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    /**
     * Status 1 is disabled, 2 is clickable, and 3 is sent with a running countdown; any other
     * status changes nothing. While countDownTimer is non-null every call is ignored, so typing in
     * the phone field cannot re-enable or disable the button mid-countdown.
     */
    private void updateSmsButton(int status) {
        if (countDownTimer != null) {
            return;
        }
        switch (status) {
            case 1:
                //初始
                mSmsButton.setClickable(false);
                mSmsButton.setBackgroundResource(R.drawable.selector_btn_send_sms_disenable);
                mSmsButton.setText(R.string.get_sms_code);
                break;
            case 2:
                //可点击状态
                mSmsButton.setClickable(true);
                mSmsButton.setBackgroundResource(R.drawable.selector_btn_send_sms);
                mSmsButton.setText(R.string.get_sms_code);
                break;
            case 3:
                //验证码已经发送
                mSmsButton.setClickable(false);
                mSmsButton.setBackgroundResource(R.drawable.shape_btn_sending_sms);
                // Shown only until the timer's first tick replaces it.
                mSmsButton.setText("(60)重新发送");
                startCountDown();
                break;
        }
    }

    private void startCountDown() {
        // 60 000 ms in total with a tick every 1 000 ms. The timer is created on the main thread,
        // so its callbacks run there and may touch views.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            // Seconds come from integer division: 45 500 ms left shows (45).
            @Override
            public void onTick(long millisUntilFinished) {
                //(60) 重新发送
                mSmsButton.setText("(" + millisUntilFinished / 1000 + ")重新发送");
            }

            @Override
            public void onFinish() {
                // Must be cleared before the next call, or the guard in updateSmsButton would
                // swallow the switch back to clickable.
                countDownTimer = null;
                updateSmsButton(2);
            }
        };
        countDownTimer.start();
    }

    /**
     * Checks run in order: empty phone, then length other than 11, then empty SMS code, each
     * stopping with its own warning. Only when all pass is the code checked on the server, with
     * null passed as the third argument.
     */
    private void verifyAndNext() {
        final String phone = mPhoneEditText.getText().toString().trim();
        String smsCode = mSmsEditText.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            mWarningView.showWarning(getResources().getString(R.string.input_phone));
        } else if (phone.length() != 11) {
            mWarningView.showWarning(getString(R.string.mobile_num_no_full));
        } else {
            if (StringUtils.isEmpty(smsCode)) {
                mWarningView.showWarning(getResources().getString(R.string.input_sms_code));
            } else {
                smsRequest.checkVerifyCode(phone, smsCode, null, new DefaultResultCallback<SimpleReplyEntity>(){

                    @Override
                    public void onResponse(SimpleReplyEntity response) {
                        handleVerifyResponse(response);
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

                    private void handleVerifyResponse(SimpleReplyEntity response){
                        super.onResponse(response);
                        try {
                            // On ret 0 the trimmed phone goes to RegistUserInfoActivity under
                            // "regist_key_phone_number", and this screen stays open beneath it.
                            // Otherwise the server text is shown as a toast.
                            if (response.getRet() == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("regist_key_phone_number", phone);
                                Intent intent = new Intent(context, RegistUserInfoActivity.class);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void setupBeforeCreate() {
        // Status bar setup for this screen: StatusBarUtil makes the bar translucent.
        setBarStatus(false);
        StatusBarUtil.setTranslucent(this);
    }

    /**
     * captchaEnabled is read at click time, so a click before the setting arrives takes the
     * no-captcha path because the value is still 0.
     */
    @OnClick({R.id.rl_finish, R.id.sms, R.id.next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.sms:
                //后台开启了图片验证码
                if(captchaEnabled == 1){
                    requestSmsCodeWithCaptcha();
                }
                //未开启图片验证码
                else if(captchaEnabled == 0){
                    requestSmsCode();
                }
                break;
            case R.id.next:
                verifyAndNext();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so its ticks stop updating the button of a destroyed screen.
        super.onDestroy();

        ActivityStack.getInstance().removeActivity(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the screen; super.onBackPressed is not called.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added to ActivityStack on every resume as well as in initData; onDestroy removes it.
        ActivityStack.getInstance().addActivity(this);
    }
}
