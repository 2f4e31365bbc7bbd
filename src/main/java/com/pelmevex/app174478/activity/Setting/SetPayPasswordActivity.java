/*
 * Drives the pay-password setup screen: on start it asks AccountApi whether a picture captcha is
 * required, then lets the user request an SMS code and submit a six-digit password through
 * ShopApi. payPasswordOpen, set by that first check, decides whether the SMS button demands the
 * picture code. countDownTimer, once the code button enters state 3, blocks further button state
 * changes for 60 seconds. Every edit in the four text fields re-evaluates whether the next button
 * is enabled. Each onResume rereads the stored user to show the phone text from
 * ResourceUtil.maskPhone or offer to bind a phone, and a successful submit returns result code 108
 * and finishes the activity.
 */
package com.pelmevex.app174478.activity.Setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.activity.My.BindPhoneActivity;
import com.pelmevex.app174478.activity.My.VerifyBindPhoneActivity;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.login.VerifyCodeEntiry;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;

public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private LinearLayout picCodeLayout;
    private LinearLayout changePicLayout;
    private EditText picCodeEdit;
    private ImageView picCodeImage;
    private EditText verifyCodeEdit;
    private EditText newPasswordEdit;
    private EditText passwordAgainEdit;
    private Button nextButton;
    private Button codeButton;
    private TextView tipsText;
    private TextView changeMobileText;

    /**
     * Created lazily in loadPicCode and reused on every retry of the captcha check.
     */
    private AccountApi<VerifyCodeEntiry> verifyCodeRequest;
    /**
     * Shared by submitPassword and requestSmsCode; whichever of them runs first creates it.
     */
    private ShopApi<BaseResultEntity> payPasswordRequest;
    /**
     * Copied from the captcha check's data.open. It stays 0 until that check succeeds with data,
     * so before then the SMS button sends an empty picture code.
     */
    private int payPasswordOpen = 0;
    /**
     * Non-null only while the 60 s countdown runs. setCodeButtonState ignores every call while it is
     * set.
     */
    private CountDownTimer countDownTimer;
    /**
     * Built on the first resume without a phone and reused on later resumes.
     */
    private TwoButtonDialog bindPhoneDialog;
    /**
     * Created on the first submit and reused; the bind-phone dialog buttons also dismiss it when
     * it exists.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void setupBeforeCreate() {

    }

    /**
     * The layout must be set before initView looks up views, and the views must exist before the
     * toolbar insets and listeners are applied; loadPicCode then starts the first network check.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_pay_password);
        setSlidrCanBack();
        initView();
        toolbar.setContentInsetsAbsolute(0, 0);
        initListeners();
        loadPicCode();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        picCodeLayout = (LinearLayout) findViewById(R.id.ll_pic_code);
        changePicLayout = (LinearLayout) findViewById(R.id.ll_change_pic);
        picCodeEdit = (EditText) findViewById(R.id.et_pic_code);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        newPasswordEdit = (EditText) findViewById(R.id.et_password_new);
        passwordAgainEdit = (EditText) findViewById(R.id.et_password_again);
        picCodeImage = (ImageView) findViewById(R.id.iv_pic_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        codeButton = (Button) findViewById(R.id.btn_code);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        changeMobileText = (TextView) findViewById(R.id.tv_change_mobile);
    }

    private void initListeners() {
        nextButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        changePicLayout.setOnClickListener(this);
        changeMobileText.setOnClickListener(this);
        picCodeEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.addTextChangedListener(textWatcher);
        passwordAgainEdit.addTextChangedListener(textWatcher);
        toolbar.setOnTouchListener(touchListener);
    }

    /**
     * Shows the loading view, then asks the server whether the picture captcha is on. Both a
     * transport failure and a non-zero ret offer a retry that calls this method again.
     */
    private void loadPicCode() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
        if (verifyCodeRequest == null) {
            verifyCodeRequest = new AccountApi<VerifyCodeEntiry>();
        }
        verifyCodeRequest.checkImageVerifyCodeOpen(new DefaultResultCallback<VerifyCodeEntiry>() {

            @Override
            public void onResponse(VerifyCodeEntiry response) {
                // Handling goes through handleVerifyCodeResponse, which calls the base onResponse
                // itself, so the base behaviour still runs exactly once per response.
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

            // On a transport failure the loading view becomes a failed page whose click reruns the
            // whole check; the try block keeps an exception thrown by the view from escaping the
            // callback.
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    if (loadingView != null) {
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPicCode();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void handleVerifyCodeResponse(VerifyCodeEntiry entiry) {
                super.onResponse(entiry);
                switch (entiry.getRet()) {
                    case 0:
                        if (loadingView != null) {
                            loadingView.dismissLoading();
                        }
                        // With ret 0 but no data, payPasswordOpen keeps its previous value and the
                        // picture-code row keeps the visibility from the layout.
                        if (entiry.getData() != null) {
                            payPasswordOpen = entiry.getData().getOpen();
                            // 开启时需要先填写图形验证码
                            if (payPasswordOpen == 1) {
                                loadPicCaptcha();
                            } else {
                                // Every value other than 1, for example 0 or 2, hides the
                                // picture-code row.
                                picCodeLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Any non-zero ret shows the error page with a retry and also toasts the
                    // server's text.
                    default:
                        if (loadingView != null) {
                            loadingView.showError(false);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadPicCode();
                                }
                            });
                        }
                        Toast.makeText(context, entiry.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        });
    }

    /**
     * Reloads the captcha image from the fixed ApiUrls.authCodeUrl. It runs after the check, on
     * the change-picture tap, and after each successful SMS send, so the image changes after every
     * send.
     */
    private void loadPicCaptcha() {
        ImageLoader.getInstance().displayImage(picCodeImage, ApiUrls.authCodeUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit is cleared so the old answer is not left paired with the new image.
            case R.id.ll_change_pic:
                loadPicCaptcha();
                picCodeEdit.setText("");
                break;
            // Checks run in order and stop at the first failure: empty verify code, either
            // password empty, mismatch, then length. For example, "12345" typed twice passes the
            // match check but is rejected for not having six characters; the picture code is not
            // checked here.
            case R.id.btn_next:
                String verifyCode = verifyCodeEdit.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(context, "请填写验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                String newPassword = newPasswordEdit.getText().toString();
                String againPassword = passwordAgainEdit.getText().toString();
                if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(againPassword)) {
                    Toast.makeText(context, "请填写密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!newPassword.equals(againPassword)) {
                    Toast.makeText(context, "输入密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (newPassword.length() != 6) {
                    Toast.makeText(context, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitPassword(verifyCode, newPassword);
                break;
            // Only payPasswordOpen == 0 skips the picture code; any other value, for example 1,
            // requires a non-empty entry before the request is sent.
            case R.id.btn_code:
                if (payPasswordOpen == 0) {
                    requestSmsCode("");
                    return;
                }
                String picCaptcha = picCodeEdit.getText().toString();
                if (TextUtils.isEmpty(picCaptcha)) {
                    Toast.makeText(context, "请先填写图形验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                requestSmsCode(picCaptcha);
                break;
            case R.id.tv_change_mobile:
                startActivity(new Intent(context, VerifyBindPhoneActivity.class));
                break;
        }
    }

    /**
     * Submits the SMS code together with the password passed through ResourceUtil.encode, while a
     * progress dialog covers the screen; both the error path and the response path dismiss that
     * dialog.
     */
    private void submitPassword(String code, String password) {
        if (payPasswordRequest == null) {
            payPasswordRequest = new ShopApi<BaseResultEntity>();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("正在提交中。。。");
        progressDialog.show();
        payPasswordRequest.setPaymentKey(code, ResourceUtil.encode(password), new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity response) {
                handleSubmitResponse(response);
            }
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                progressDialog.dismiss();
            }
            public void handleSubmitResponse(BaseResultEntity entity) {
                super.onResponse(entity);
                progressDialog.dismiss();
                switch (entity.getRet()) {
                    // On ret 0 the caller receives result code 108 and the screen closes; any
                    // other ret keeps the screen open and shows the server's message.
                    case 0:
                        Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                        setResult(108);
                        finish();
                        break;
                    default:
                        Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Asks the server to send an SMS code; picCode is empty when no captcha is required. The
     * button only switches to the countdown on ret 0, so a rejected send leaves the button as it
     * was.
     */
    private void requestSmsCode(String picCode) {
        if (payPasswordRequest == null) {
            payPasswordRequest = new ShopApi<BaseResultEntity>();
        }
        payPasswordRequest.sendMyVerifyCode(1, picCode, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity response) {
                handleSmsResponse(response);
            }
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A transport failure shows only a generic toast and leaves the button state
                // untouched.
                Toast.makeText(context, getString(R.string.http_request_failed), Toast.LENGTH_SHORT).show();
            }
            public void handleSmsResponse(BaseResultEntity entity) {
                super.onResponse(entity);
                switch (entity.getRet()) {
                    case 0:
                        setCodeButtonState(3);
                        loadPicCaptcha();
                        break;
                    default:
                        Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Runs 60 seconds and ticks once per second. onTick shows the remaining whole seconds because
     * l / 1000 truncates: 42 700 ms left shows 42.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                codeButton.setText(String.format("%dS后重新获取", l / 1000));
            }

            @Override
            public void onFinish() {
                // Must be cleared before setCodeButtonState(2), because that method does nothing
                // while a timer is set. Otherwise the button would never become clickable again.
                countDownTimer = null;
                setCodeButtonState(2);
            }
        };
        countDownTimer.start();
    }

    // 1: 不可点击, 2: 可重新获取, 3: 已发送并开始倒计时
    private void setCodeButtonState(int status) {
        // An unknown status value matches no case and leaves the button unchanged.
        if (countDownTimer == null) {
            switch (status) {
                case 1:
                    codeButton.setBackgroundResource(R.drawable.corner_ddd_hollow);
                    codeButton.setTextColor(getResources().getColor(R.color.color_999999));
                    codeButton.setClickable(false);
                    codeButton.setText(R.string.get_sms_code);
                    break;
                case 2:
                    codeButton.setBackgroundResource(R.drawable.corner_orange_hollow);
                    codeButton.setTextColor(getResources().getColor(R.color.color_ff6633));
                    codeButton.setClickable(true);
                    codeButton.setText(R.string.get_sms_code);
                    break;
                // The 60-second text is written here so the button reads correctly before the
                // timer's first tick. startCountDown then sets countDownTimer, which blocks every
                // further state change until onFinish clears it.
                case 3:
                    codeButton.setBackgroundResource(R.drawable.corner_ddd_hollow);
                    codeButton.setTextColor(getResources().getColor(R.color.color_999999));
                    codeButton.setClickable(false);
                    codeButton.setText(String.format("%dS后重新获取", 60));
                    startCountDown();
                    break;
            }
        }
    }

    /**
     * Enabled only when the verify code and both password fields are non-empty. The picture-code
     * field also triggers this method through the shared watcher but does not affect the result.
     */
    private void updateNextButton() {
        if (TextUtils.isEmpty(verifyCodeEdit.getText()) || TextUtils.isEmpty(newPasswordEdit
                .getText()) || TextUtils.isEmpty(passwordAgainEdit.getText())) {
            nextButton.setBackgroundResource(R.drawable.corner_gray);
            nextButton.setEnabled(false);
        } else {
            nextButton.setBackgroundResource(R.drawable.corner_orange);
            nextButton.setEnabled(true);
        }
    }

    /**
     * Runs on every resume, so after returning from BindPhoneActivity it rereads the user and
     * shows the tip instead of the dialog once a phone exists. With no stored user entity nothing
     * on screen changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserDataEntity entity = MyApplication.getInstance().getUserDataEntity();
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getPhone())) {
                tipsText.setText("为保障您的支付安全，我们将会发送验证码至您绑定的手机 ".concat(ResourceUtil.maskPhone(entity.getPhone())));
            } else {
                if (bindPhoneDialog == null) {
                    bindPhoneDialog = new TwoButtonDialog(context);
                }
                bindPhoneDialog.showWithButtons("还没有绑定手机号，是否立即去绑定？", "去绑定","取消");
                // The listeners are set again on each resume on the same reused dialog, replacing
                // the previous ones.
                bindPhoneDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Opens binding without finishing this screen, so onResume checks the
                        // phone again on return.
                        startActivity(new Intent(context, BindPhoneActivity.class));
                    }
                });
                bindPhoneDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Declining to bind closes this screen.
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void backClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to codeButton after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Shared by all four edit fields; only afterTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
        }
    };

    /**
     * Returning false leaves the touch unconsumed, so the toolbar still handles it after the
     * keyboard is hidden.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 按下时隐藏键盘
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A null current focus means no view holds the keyboard, so there is no window
                // token to hide it from.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };

    /**
     * Fetched on the first press and kept for later presses.
     */
    private InputMethodManager inputMethodManager;
}
