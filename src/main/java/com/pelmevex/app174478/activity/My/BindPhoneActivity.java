/*
 * Screen for binding a phone number to the signed-in account, or for replacing the number already
 * stored. On start it asks the server whether an image captcha is required; if one is, the captcha
 * row is shown and its image is loaded. The send button requests an SMS code, with or without the
 * captcha text, and on success locks itself for a 60-second countdown. The bind button submits the
 * phone and SMS code. On success the number is saved in memory and in the local database, cached
 * web tokens are cleared, and the screen closes, posting a result flag on the event bus when it
 * was opened from a web page.
 */
package com.pelmevex.app174478.activity.My;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Update;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.login.VerifyCodeEntiry;
import com.pelmevex.app174478.event.RouteModel;
import com.pelmevex.app174478.jsbridge.FlagHolder;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.PhoneBindDialog;
import com.squareup.okhttp.Request;

public class BindPhoneActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;

    //有关图形验证码
    @BindView(R.id.ll_pic_code)
    LinearLayout ll_pic_code;
    @BindView(R.id.edit_check)
    EditText edit_check;
    @BindView(R.id.icon_phone)
    ImageView icon_phone;
    @BindView(R.id.icon_check)
    ImageView icon_check;
    @BindView(R.id.icon_sms)
    ImageView icon_sms;
    @BindView(R.id.img_check)
    ImageView img_check;
    @BindView(R.id.btn_send_sms)
    Button btn_send_sms;
    @BindView(R.id.btn_bind)
    Button btn_bind;
    @BindView(R.id.edit_phone)
    EditText edit_phone;
    @BindView(R.id.edit_sms_code)
    TextView edit_sms_code;
    @BindView(R.id.ll_change_pic)
    LinearLayout ll_change_pic;
    /**
     * Both request objects are created on first use; smsRequest is also used by bindPhone.
     */
    private AccountApi<VerifyCodeEntiry> verifyCodeRequest;
    private AccountApi<SimpleReplyEntity> smsRequest;
    /**
     * Non-null only while the resend countdown runs; setSendSmsButtonState does nothing while it
     * is set.
     */
    private CountDownTimer countDownTimer;
    /**
     * Reused for the prompt shown after a 705 reply.
     */
    private PhoneBindDialog confirmDialog;
    private String currentPhone;
    /**
     * Set from the server reply. onClick sends only when the value is 1 or 0, so any other value
     * makes the send button do nothing.
     */
    private int picCodeRequired = 0;    //是否需要图形验证码，1为需要
    /**
     * True when the activity was started with the webview_bind_phone extra; finish then reports
     * bindResult on the event bus.
     */
    private boolean fromWebview = false;
    /**
     * Set to 1 after a successful bind and reset to 0 each time the bind button is pressed; only
     * finish reads it.
     */
    private int bindResult = 0;

    @Override
    protected void setupBeforeCreate() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bindphone);
        ButterKnife.bind(this);

        toolbar.setContentInsetsAbsolute(0, 0);
        setSlidrCanBack();

        //初始化Data
        currentPhone = MyApplication.getInstance().getUserDataEntity().getPhone();

        fromWebview = getIntent().getBooleanExtra("webview_bind_phone", false);

        // An empty stored phone means a first-time binding, otherwise the number is replaced;
        // bindPhone chooses its request type by the same test.
        if (StringUtils.isEmpty(currentPhone)) {
            title.setText("绑定手机");
        } else {
            title.setText("更换手机号");
        }
        initViews();

        // 获取验证码参数
        requestVerifyCode();
    }

    private void initViews() {
        confirmDialog = new PhoneBindDialog(context);

        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Switches the icon between normal and enabled as the field empties or fills, then
            // re-checks the bind button.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    icon_phone.setImageResource(R.mipmap.ic_quick_phone_normal);
                } else {
                    icon_phone.setImageResource(R.mipmap.ic_quick_phone_enable);
                }
                updateBindButton();
            }
        });

        edit_sms_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    icon_sms.setImageResource(R.mipmap.ic_quick_code_normal);
                } else {
                    icon_sms.setImageResource(R.mipmap.ic_quick_code_enable);
                }
                updateBindButton();
            }
        });
    }

    // 获取图形验证码开关
    private void requestVerifyCode() {
        //loading状态
        loadingView.showLoading();

        // Reused across retries, including the retry started from the loading view's failure
        // handler.
        if (verifyCodeRequest == null) {
            verifyCodeRequest = new AccountApi<>();
        }
        // The reply says whether an image captcha must be filled in before an SMS code is
        // requested.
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

            // A network failure leaves the loading view in its failed state, and tapping it runs
            // this whole request again.
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                loadingView.showFailed();
                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestVerifyCode();
                    }
                });
            }

            // Called from onResponse. A ret other than 0 is treated like a network error, and the
            // loading view is hidden only when ret is 0.
            public void handleVerifyCode(VerifyCodeEntiry response) {
                super.onResponse(response);

                if (response.getRet() == 0) {
                    picCodeRequired = response.getData().getOpen();
                    if (picCodeRequired == 1) {
                        ll_pic_code.setVisibility(View.VISIBLE);
                        // The change link clears the typed captcha before loading a new image, so
                        // the old text is never paired with the new image.
                        ll_change_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //清空输入并刷新图形验证码
                                edit_check.setText("");
                                refreshPicCode();
                            }
                        });
                        // 监听验证码输入框状态
                        edit_check.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                if (editable.length() == 0) {
                                    icon_check.setImageResource(R.mipmap.ic_quick_pic_normal);
                                } else {
                                    icon_check.setImageResource(R.mipmap.ic_quick_pic_enable);
                                }
                                updateBindButton();
                            }
                        });

                        // Loads the first captcha image once the row is visible.
                        refreshPicCode();
                    } else {
                        ll_pic_code.setVisibility(View.GONE);
                    }
                } else {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestVerifyCode();
                        }
                    });
                    return;
                }
                loadingView.hideLoading();
            }
        });
    }

    // 无需图形验证码时发送短信验证码
    private void requestSmsCode() {
        // The phone is trimmed. The captcha text is sent untrimmed and, in this path, is whatever
        // the hidden captcha field holds.
        String phone = edit_phone.getText().toString().trim();
        String picCode = edit_check.getText().toString();
        if (smsRequest == null) {
            smsRequest = new AccountApi<>();
        }
        // Same request as requestSmsCodeWithPic; the two differ only in how a failed reply is
        // handled.
        smsRequest.sendVerifyCode(4, phone, picCode, new DefaultResultCallback<SimpleReplyEntity>() {

            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleSmsReply(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            // Nothing here changes the send button, so after a network error it stays as it was.
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            public void handleSmsReply(SimpleReplyEntity response) {
                super.onResponse(response);

                int ret = response.getRet();
                // ret 0 means the code was sent: state 3 disables the button and starts the
                // countdown.
                if (ret == 0) {
                    setSendSmsButtonState(3);
                } else {
                    //进行提示信息输出
                    String text = response.getText() == null ? "" : response.getText();
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    //对 手机被注册状态 进行响应的处理
                    if (ret == 705) {
                        if (StringUtils.isEmpty(text)) {
                            text = "该手机已被注册";
                        }
                        confirmDialog.showWithOkButton(text, "确定");
                        confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                edit_phone.setText("");
                                confirmDialog.dismiss();
                            }
                        });
                    } else {
                        setSendSmsButtonState(2);    //恢复发送按钮状态
                    }
                }
            }
        });
    }

    // 带图形验证码发送短信验证码
    private void requestSmsCodeWithPic() {
        String phone = edit_phone.getText().toString().trim();
        String picCode = edit_check.getText().toString();

        LogUtil.log("url==>", "" + ApiUrls.sendVerifyCodeUrl);

        if (smsRequest == null) {
            smsRequest = new AccountApi<>();
        }
        smsRequest.sendVerifyCode(4, phone, picCode, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleSmsReply(response);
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
                LogUtil.log("Error.Response", "请求失败");
            }

            public void handleSmsReply(SimpleReplyEntity response) {
                super.onResponse(response);

                int ret = response.getRet();
                if (ret == 0) {
                    setSendSmsButtonState(3);
                } else {
                    String text = "" + response.getText();
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

                    // Every failed reply leads to a new captcha image: at once for other codes, or
                    // when OK is pressed for 705, which also clears the phone and captcha fields.
                    if (ret == 705) {
                        confirmDialog.showWithOkButton(text, "确定");
                        confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refreshPicCode();
                                edit_phone.setText("");
                                edit_check.setText("");
                                confirmDialog.dismiss();
                            }
                        });
                    } else {
                        refreshPicCode();
                        setSendSmsButtonState(2);
                    }
                }
            }
        });
    }


    /**
     * Loads the captcha image from the fixed auth-code URL. Called on first display, from the
     * change link, on input that is too short, and after failed sends.
     */
    private void refreshPicCode() {
        ImageLoader.getInstance().loadImage(img_check, ApiUrls.authCodeUrl);
    }

    /**
     * Applies a send-button state: 1 is disabled and idle, 2 is enabled and idle, 3 is disabled
     * while counting down. Calls made while a countdown runs are ignored, so a reset to state 2
     * cannot cut a countdown short.
     */
    private void setSendSmsButtonState(int type) {
        if (countDownTimer == null) {
            switch (type) {
                case 1:
                    btn_send_sms.setClickable(false);
                    btn_send_sms.setBackgroundResource(R.drawable.selector_btn_send_sms);
                    btn_send_sms.setText(R.string.get_sms_code);
                    break;
                case 2:
                    btn_send_sms.setClickable(true);
                    btn_send_sms.setBackgroundResource(R.drawable.selector_btn_send_sms);
                    btn_send_sms.setText(R.string.get_sms_code);
                    break;
                case 3:
                    btn_send_sms.setClickable(false);
                    btn_send_sms.setBackgroundResource(R.drawable.shape_btn_sending_sms);
                    // Initial text only; the timer's ticks replace it with the seconds remaining.
                    btn_send_sms.setText("60S后重新发送");
                    startCountDown();
                    break;
                default:
                    break;
            }
        }
    }

    private void startCountDown() {
        // Runs 60 s and ticks every second. onTick shows whole seconds left by integer division;
        // for example, 59999 ms shows 59S.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_send_sms.setText(String.format("%dS后重新获取", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Must be cleared before the call below, otherwise setSendSmsButtonState ignores the
                // request to re-enable the button.
                countDownTimer = null;
                setSendSmsButtonState(2);
            }
        };
        countDownTimer.start();
    }

    /**
     * Bound through the generated view binding, whose listeners ignore rapid repeat taps.
     */
    @OnClick({R.id.btn_finish, R.id.btn_send_sms, R.id.btn_bind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                finish();
                break;
            case R.id.btn_send_sms:
                // With the captcha on, empty text stops here with a prompt. Text shorter than 4
                // characters gets a new image and an error, and the server is not called.
                if (picCodeRequired == 1) {
                    String picCode = edit_check.getText().toString();

                    if (TextUtils.isEmpty(picCode)) {
                        Toast.makeText(context, "请先填写图形验证码", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (picCode.length() < 4) {
                        refreshPicCode();
                        Toast.makeText(context, "图形验证码不正确", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        requestSmsCodeWithPic();
                    }
                } else if (picCodeRequired == 0) {
                    requestSmsCode();
                }
                break;
            case R.id.btn_bind:
                // Reset so that closing after a failed attempt reports no binding; a successful
                // reply sets it to 1.
                bindResult = 0;
                bindPhone();
                break;
            default:
                break;
        }
    }

    private void bindPhone() {
        final String phone = edit_phone.getText().toString();
        String sms_code = edit_sms_code.getText().toString();
        // Type 1 binds a first number and type 3 replaces the current one; currentPhone is sent in
        // both cases.
        final int type = TextUtils.isEmpty(currentPhone) ? 1 : 3;

        // Checks run in order and stop at the first failure: trimmed phone empty, phone length not
        // 11, SMS code empty. The length check uses the untrimmed text, so surrounding spaces
        // count toward the 11.
        if (StringUtils.isEmpty(phone.trim())) {
            Toast.makeText(context, R.string.input_phone, Toast.LENGTH_SHORT).show();
            return;
        } else if (phone.length() != 11) {
            Toast.makeText(context, R.string.mobile_num_no_full, Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils.isEmpty(sms_code)) {
            Toast.makeText(context, R.string.input_sms_code, Toast.LENGTH_SHORT).show();
            return;
        }

        if (smsRequest == null) {
            smsRequest = new AccountApi<>();
        }
        // Network errors reach only the base callback, so the screen stays open with its input.
        smsRequest.changePhone(type, currentPhone, phone, sms_code, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleBindReply(response);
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

            public void handleBindReply(SimpleReplyEntity response) {
                super.onResponse(response);

                // Updates both the in-memory user and the stored UserDataEntity row for the
                // current uid, so later reads from either source see the new number.
                if (response.getRet() == 0) {
                    MyApplication.getInstance().getUserDataEntity().setPhone(phone);
                    new Update(UserDataEntity.class).set(" phone = ? ", phone).where("uid = ? ", MyApplication.getInstance().getUid()).execute();
                    MyApplication.getInstance().getUserDataEntity().setPhone(phone);

                    MyApplication.setThird_app_token(null); //清空token
                    MyApplication.setWap_token(null);
                    MyApplication.setAllowdomains(null);

                    MyApplication.getBus().post(new RouteModel());

                    Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();

                    // Set before finish, which reads it to post an enabled flag; 109 is the result
                    // code returned to the caller.
                    bindResult = 1;
                    setResult(109);
                    finish();
                } else {
                    // On failure the server text is shown and the form stays filled in for another
                    // try.
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Enabled only when both the phone and the SMS code have text; the captcha field is not
     * checked here.
     */
    private void updateBindButton() {
        if (TextUtils.isEmpty(edit_phone.getText()) || TextUtils.isEmpty(edit_sms_code.getText())) {
            btn_bind.setBackgroundResource(R.drawable.corner_gray);
            btn_bind.setEnabled(false);
        } else {
            btn_bind.setBackgroundResource(R.drawable.selector_btn_send_sms);
            btn_bind.setEnabled(true);
        }
    }

    /**
     * The back press also ends here. When the screen was opened from a web page, a FlagHolder is
     * posted, enabled only if bindResult is 1.
     */
    @Override
    public void finish() {
        super.finish();
        LogUtil.log("BindPhoneActivity", "finish");
        if (fromWebview) {
            FlagHolder flagHolder = new FlagHolder();
            if (bindResult == 1) {
                flagHolder.setEnabled(true);
            } else if (bindResult == 0) {
                flagHolder.setEnabled(false);
            }

            MyApplication.getBus().post(flagHolder);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks no longer touch this screen's button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
