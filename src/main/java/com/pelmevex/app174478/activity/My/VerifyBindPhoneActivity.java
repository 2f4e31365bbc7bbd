/*
 * Verifies the user's currently bound phone number by SMS before moving on to BindPhoneActivity.
 * On start it asks the server whether a picture code is in use, and the answer is kept in
 * picCodeOpen. That flag decides whether the picture code row is shown and whether sending an SMS
 * needs a typed picture code. A successful SMS send locks the send button for 60 seconds with a
 * CountDownTimer, and that timer field is also the "counting" flag that setSendSmsButtonState
 * checks. The next button is enabled only while the SMS field has text, and a code the server
 * accepts opens BindPhoneActivity and closes this screen.
 */
package com.pelmevex.app174478.activity.My;

import android.app.ProgressDialog;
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
import com.pelmevex.app174478.activity.Chat.ChatActivity;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;
import com.pelmevex.app174478.entity.login.VerifyCodeEntiry;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.squareup.okhttp.Request;

/**
 * Implements OnClickListener so that one onClick switch serves the next button, the send button,
 * the change-picture row and the manager row.
 */
public class VerifyBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView phoneText;
    private ImageView picCodeImage;
    private ImageView picIcon, smsIcon;
    private EditText picCodeEdit, smsCodeEdit;
    private LinearLayout changePicLayout;
    private LinearLayout managerLayout;
    private LinearLayout picCodeLayout;
    private Button sendSmsButton;
    private Button nextButton;
    private ProgressDialog progressDialog;
    private InputMethodManager inputMethodManager;

    /**
     * Non-null only while the 60-second resend countdown is running. While it is set,
     * setSendSmsButtonState ignores every call, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    private AccountApi<VerifyCodeEntiry> verifyCodeRequest;
    /**
     * Starts at 0 and is set from getOpen() once checkImageVerifyCodeOpen answers with ret 0. Only
     * the value 1 loads the image and watches the picture field, while in onClick only 0 skips the
     * picture code check.
     */
    private int picCodeOpen = 0;
    /**
     * Shared by sendSmsCode and bindPhone, and each of them creates it on first use.
     */
    private ShopApi<BaseResultEntity> bindPhoneRequest;


    @Override
    protected void setupBeforeCreate() {
        setBarStatus(false);
        StatusBarUtil.initStatusBar(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Views must be found before listeners are bound and before loadPicCodeInfo runs, because
        // its callback touches picCodeLayout and picCodeEdit.
        setContentView(R.layout.activity_verify_bind_phone);
        setSlidrCanBack();
        findViews();
        toolbar.setContentInsetsAbsolute(0, 0);
        bindListeners();
        loadPicCodeInfo();

        // The phone label is filled only when a cached user with a non-empty phone exists;
        // otherwise it keeps the layout's own text.
        UserDataEntity userDataEntity = MyApplication.getInstance().getUserDataEntity();
        if (userDataEntity != null && !TextUtils.isEmpty(userDataEntity.getPhone())) {
            phoneText.setText(ResourceUtil.formatPhoneNumber(userDataEntity.getPhone()));
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        nextButton = (Button) findViewById(R.id.btn_next);
        sendSmsButton = (Button) findViewById(R.id.btn_send_sms);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        picCodeImage = (ImageView) findViewById(R.id.iv_pic_code);
        picIcon = (ImageView) findViewById(R.id.icon_pic);
        smsIcon = (ImageView) findViewById(R.id.icon_sms);
        picCodeEdit = (EditText) findViewById(R.id.et_pic_code);
        smsCodeEdit = (EditText) findViewById(R.id.et_sms_code);
        changePicLayout = (LinearLayout) findViewById(R.id.ll_change_pic);
        managerLayout = (LinearLayout) findViewById(R.id.ll_manager);
        picCodeLayout = (LinearLayout) findViewById(R.id.ll_pic_code);
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        changePicLayout.setOnClickListener(this);
        managerLayout.setOnClickListener(this);
        toolbar.setOnTouchListener(touchListener);
        // Each edit of the SMS field re-evaluates the next button and swaps the SMS icon between
        // its empty and filled images.
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
                if (TextUtils.isEmpty(smsCodeEdit.getText())) {
                    smsIcon.setImageResource(R.mipmap.ic_quick_code_normal);
                } else {
                    smsIcon.setImageResource(R.mipmap.ic_quick_code_enable);
                }
            }
        });
    }

    /**
     * Shows the loading view while asking the server whether a picture code is in use. A network
     * failure or a non-zero ret leaves the loading view in a failed or error state, and clicking
     * it calls this method again, reusing the same request object.
     */
    private void loadPicCodeInfo() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
        if (verifyCodeRequest == null) {
            verifyCodeRequest = new AccountApi<>();
        }
        verifyCodeRequest.checkImageVerifyCodeOpen(new DefaultResultCallback<VerifyCodeEntiry>() {
            @Override
            public void onResponse(VerifyCodeEntiry response) {
                handleVerifyCode(response);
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
                if (loadingView != null) {
                    try {
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPicCodeInfo();
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }

            // Calls the base onResponse first, then branches on ret. A ret of 0 dismisses loading
            // and applies the open flag; any other value shows the error state and the server's
            // text as a toast.
            public void handleVerifyCode(VerifyCodeEntiry response) {
                super.onResponse(response);
                switch (response.getRet()) {
                    case 0:
                        if (loadingView != null) {
                            loadingView.dismissLoadingView();
                        }
                        // If data is null while ret is 0, picCodeOpen keeps its previous value and
                        // the picture row stays visible.
                        if (response.getData() != null) {
                            picCodeOpen = response.getData().getOpen();
                            if (picCodeOpen == 1) {
                                loadPicCode();
                                // This watcher only changes how the picture icon looks.
                                // updateNextButtonState still depends on the SMS field alone.
                                picCodeEdit.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        updateNextButtonState();
                                        if (TextUtils.isEmpty(picCodeEdit.getText())) {
                                            picIcon.setImageResource(R.mipmap.ic_quick_pic_normal);
                                        } else {
                                            picIcon.setImageResource(R.mipmap.ic_quick_pic_enable);
                                        }
                                    }
                                });
                            } else {
                                picCodeLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        if (loadingView != null) {
                            loadingView.showError(false);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadPicCodeInfo();
                                }
                            });
                        }
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Reloads the picture code image from ApiUrls.authCodeUrl into picCodeImage. It is called at
     * start, from the change row, after a too-short picture code, and after a successful SMS send.
     */
    private void loadPicCode() {
        ImageLoader.getInstance().displayImage(picCodeImage, ApiUrls.authCodeUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_pic:
                loadPicCode();
                // Clears the typed code so it is not sent against the newly loaded image.
                picCodeEdit.setText("");
                break;
            case R.id.btn_send_sms:
                // With the flag at 0, no picture code is checked and an empty string is sent in
                // its place.
                if (picCodeOpen == 0) {
                    sendSmsCode("");
                } else {
                    String picCode = picCodeEdit.getText().toString();

                    if (TextUtils.isEmpty(picCode)) {
                        Toast.makeText(context, "请先填写图形验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Codes shorter than four characters are rejected here and a new image is
                    // loaded, so a three-character entry never reaches the server.
                    if (picCode.length() < 4) {
                        Toast.makeText(context, "图形验证码不正确", Toast.LENGTH_SHORT).show();
                        loadPicCode();
                        return;
                    }
                    sendSmsCode(picCode);
                }
                break;
            case R.id.btn_next:
                // Repeats the empty-field check that updateNextButtonState applies to the button,
                // as a guard before any request is made.
                String smsCode = smsCodeEdit.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(context, "请填写验证码", Toast.LENGTH_SHORT).show();
                } else {
                    bindPhone(smsCode);
                }
                break;
            case R.id.ll_manager:
                // isFastDoubleClick filters rapid repeat taps so only one chat screen starts.
                // Without cached base settings the tap does nothing.
                if (!ResourceUtil.isFastDoubleClick()) {
                    BaseSettingEntity.DataEntity settingEntity = MyApplication.getInstance().getBaseSettingEntity();
                    if (settingEntity != null) {
                        Intent chatIntent = new Intent(context, ChatActivity.class);
                        // The admin uid is passed as a string; all three extras come from the
                        // cached base settings.
                        chatIntent.putExtra("uid", String.valueOf(settingEntity.getAdmin_uid()));
                        chatIntent.putExtra("nickname", settingEntity.getAdmin_username());
                        chatIntent.putExtra("headimagename", settingEntity.getAdmin_icon());
                        context.startActivity(chatIntent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Submits the SMS code. Unlike sendSmsCode, no progress dialog is shown here, and a network
     * error goes only to the base onError without a toast.
     */
    private void bindPhone(String smsCode) {
        if (bindPhoneRequest == null) {
            bindPhoneRequest = new ShopApi<>();
        }
        bindPhoneRequest.verifyMyPhoneCode(4, smsCode, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity response) {
                handleBindResponse(response);
            }


            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }


            public void handleBindResponse(BaseResultEntity response) {
                super.onResponse(response);
                switch (response.getRet()) {
                    case 0:
                        startActivity(new Intent(context, BindPhoneActivity.class));
                        // Calling finish() after startActivity takes this screen off the back
                        // stack, so pressing back on the bind screen does not return here.
                        finish();
                        break;
                    default:
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Requests an SMS code, passing either the picture code or an empty string. The progress
     * dialog is created once and reused, and both the success and error paths dismiss it before
     * reporting.
     */
    private void sendSmsCode(String picCode) {
        if (bindPhoneRequest == null) {
            bindPhoneRequest = new ShopApi<>();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在加载中");
        }
        progressDialog.show();
        bindPhoneRequest.sendMyVerifyCode(4, picCode, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity response) {
                handleSmsResponse(response);
            }


            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                progressDialog.dismiss();
                // Network failures show a generic request-failed string instead of server text.
                // The send button is left as it was, so the user can tap it again.
                Toast.makeText(context, getString(R.string.http_request_failed), Toast.LENGTH_SHORT).show();
            }

            public void handleSmsResponse(BaseResultEntity response) {
                super.onResponse(response);
                progressDialog.dismiss();
                switch (response.getRet()) {
                    case 0:
                        // On success the SMS field is cleared, setSendSmsButtonState(3) starts the 60 s
                        // lockout on the send button, and a fresh picture code is loaded.
                        smsCodeEdit.setText("");
                        setSendSmsButtonState(3);
                        loadPicCode();
                        break;
                    default:
                        // A rejected send leaves the button clickable and does not load a new
                        // picture code.
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Counts down 60 seconds in 1-second ticks; starting a second timer is blocked by the guard in
     * setSendSmsButtonState.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: for example, 42,500 ms remaining shows 42.
                sendSmsButton.setText(String.format("%dS后重新获取", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared before setSendSmsButtonState(2) is called. If the timer were still set, the
                // guard there would drop the call and the button would stay disabled.
                countDownTimer = null;
                setSendSmsButtonState(2);
            }
        };
        countDownTimer.start();
    }

    // 1: disabled, 2: enabled, 3: disabled while the countdown runs
    private void setSendSmsButtonState(int status) {
        // While a countdown runs, every state change is ignored, so the button cannot be
        // re-enabled and a second timer cannot start until onFinish clears the field.
        if (countDownTimer == null) {
            switch (status) {
                case 1:
                    sendSmsButton.setBackgroundResource(R.drawable.corner_gray);
                    sendSmsButton.setClickable(false);
                    sendSmsButton.setText(R.string.get_sms_code);
                    break;
                case 2:
                    sendSmsButton.setBackgroundResource(R.drawable.selector_btn_send_sms);
                    sendSmsButton.setClickable(true);
                    sendSmsButton.setText(R.string.get_sms_code);
                    break;
                case 3:
                    sendSmsButton.setBackgroundResource(R.drawable.corner_gray);
                    sendSmsButton.setClickable(false);
                    // Sets the starting label straight away, before the timer's own ticks take
                    // over the text.
                    int second = 60;
                    sendSmsButton.setText(String.format("%dS后重新获取", second));
                    startCountDown();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the SMS field decides the next button. The picture code was already checked when the
     * SMS was requested.
     */
    private void updateNextButtonState() {
        if (TextUtils.isEmpty(smsCodeEdit.getText())) {
            nextButton.setBackgroundResource(R.drawable.corner_gray);
            nextButton.setEnabled(false);
        } else {
            nextButton.setBackgroundResource(R.drawable.selector_btn_send_sms);
            nextButton.setEnabled(true);
        }
    }


    // Hides the soft keyboard when the toolbar is touched
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on the initial press, and only when a focused view with a window token
            // exists to hide the keyboard from.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (VerifyBindPhoneActivity.this.getCurrentFocus() != null && VerifyBindPhoneActivity
                        .this.getCurrentFocus().getWindowToken() != null) {
                    // The input method service is looked up once and kept in the field for later
                    // touches.
                    if (inputMethodManager == null) {

                        inputMethodManager = (InputMethodManager) getSystemService(
                                INPUT_METHOD_SERVICE);
                    }
                    inputMethodManager.hideSoftInputFromWindow(
                            VerifyBindPhoneActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false leaves the touch unconsumed, so the toolbar still handles it
            // normally.
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and onFinish from touching the button after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen rather than running the superclass back handling.
        finish();

    }

    /**
     * Goes through onBackPressed, so this click and the back key both end in the same finish().
     */
    public void backClick(View view) {
        onBackPressed();
    }
}
