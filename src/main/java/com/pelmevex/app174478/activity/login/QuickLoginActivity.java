/*
 * Runs a sign-in screen where the user logs in with a phone number and a texted code, or hands off
 * to QQ, Weibo or WeChat sign-in. initData builds the screen, hooks up clicks and text watchers,
 * then asks the server whether a picture code must also be entered, and stores the answer in
 * openImageVerify. The text watchers read that flag to decide, through updateSmsButton, whether
 * the send-code button can be tapped. A successful send starts a 60-second countdown that blocks
 * further button updates. A successful login stores the user in MyApplication, posts a
 * CounterModel on the app bus and closes the screen.
 */
package com.pelmevex.app174478.activity.login;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.UsersEntity;
import com.pelmevex.app174478.entity.login.VerifyCodeEntiry;
import com.pelmevex.app174478.js.CookieUtil;
import com.pelmevex.app174478.util.ActivityStack;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.ThirdPartyLogin;
import com.pelmevex.app174478.util.ResourceUtil;
import com.dd.processbutton.iml.ActionProcessButton;
import com.squareup.okhttp.Request;

public class QuickLoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.tv_password_login)
    TextView tv_password_login;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.tv_regist)
    TextView tv_regist;
    @BindView(R.id.tv_forget)
    TextView tv_forget;
    @BindView(R.id.btn_sms)
    Button btn_sms;
    @BindView(R.id.et_verify_code)
    EditText et_verify_code;
    @BindView(R.id.icon_phone)
    ImageView icon_phone;
    @BindView(R.id.icon_code)
    ImageView icon_code;
    @BindView(R.id.btn_login)
    ActionProcessButton btn_login;
    @BindView(R.id.btn_qq)
    ImageView btnQq;
    @BindView(R.id.btn_weibo)
    ImageView btnWeibo;
    @BindView(R.id.btn_weixin)
    ImageView btnWeixin;
    @BindView(R.id.view_left)
    View view_left;
    @BindView(R.id.view_right)
    View view_right;
    @BindView(R.id.con)
    RelativeLayout rl_thirdlogin_tip;
    @BindView(R.id.ll_third)
    LinearLayout ll_third;
    @BindView(R.id.rl_check)
    RelativeLayout rl_check;
    @BindView(R.id.view_check)
    View view_check;
    @BindView(R.id.imv_check)
    ImageView imv_check;
    @BindView(R.id.et_check)
    EditText et_check;
    @BindView(R.id.icon_check)
    ImageView icon_check;

    /**
     * Non-null only while the 60-second resend countdown runs. updateSmsButton ignores every call
     * during that time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created once in setupViews and reused for every send-code request.
     */
    private AccountApi<SimpleReplyEntity> smsRequest;
    /**
     * Replaced on each native third-party button tap. Only the latest instance has its progress
     * dismissed in onDestroy.
     */
    private ThirdPartyLogin thirdPartyLogin;

    /**
     * Stays 0 until the check started in initData answers, so until then the watchers use the
     * phone-only rule.
     */
    private int openImageVerify = 0;//是否开启图形验证码 0不开启1开启
    private AccountApi<VerifyCodeEntiry> verifyCodeRequest;//图形验证码

    @Override
    protected void initData(Bundle savedInstanceState) {
        setIsShowLoadingView(false);
        setContentView(R.layout.activity_quick_login);
        ButterKnife.bind(this);
        setSlidrCanBack();
        ActivityStack.getInstance().addActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);

        btn_login.setMode(ActionProcessButton.Mode.ENDLESS);

        bindClickListeners();
        setupViews();
        //判断是否开启图形验证码
        isAllowOpenImageVerify();
    }

    //判断是否开启图形验证码
    public void isAllowOpenImageVerify() {
        // The answer arrives asynchronously, so openImageVerify may change after the user has
        // started typing.
        verifyCodeRequest = new AccountApi<>();
        verifyCodeRequest.checkImageVerifyCodeOpen(new DefaultResultCallback<VerifyCodeEntiry>() {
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
            }

            // Passes the reply to the base class's onResponse, then reads getData().getOpen(). 1
            // shows the captcha row, makes a tap on the image reload it and loads it once; any
            // other value hides the row. If anything in the try block throws, such as a reply
            // without data, the trace is printed, the flag keeps its earlier value and
            // dismissLoadingView is skipped.
            public void handleVerifyCodeResponse(VerifyCodeEntiry verifyCode) {
                super.onResponse(verifyCode);
                try {
                    openImageVerify = verifyCode.getData().getOpen();//是否开启图形验证码 0不开启1开启
                    if (openImageVerify == 1) {
                        //开启动态码
                        rl_check.setVisibility(View.VISIBLE);
                        view_check.setVisibility(View.VISIBLE);
                        imv_check.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCaptchaImage();
                            }
                        });
                        loadCaptchaImage();
                    } else {
                        //关闭动态码
                        rl_check.setVisibility(View.GONE);
                        view_check.setVisibility(View.GONE);
                    }
                    loadingView.dismissLoadingView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadCaptchaImage() {
        // Requests the same fixed URL each time; whatever image the server returns replaces the
        // current one.
        ImageLoader.getInstance().display(imv_check, ApiUrls.authCodeUrl);
    }

    private void setupViews() {

        // The QQ, WeChat and Weibo flags decide which third-party buttons and separators appear;
        // with all three off, the hint row and the button row are both hidden.
        boolean has_qq = ResourceUtil.getBoolean(R.string.has_qq);
        boolean has_weixin = ResourceUtil.getBoolean(R.string.has_weixin);
        boolean has_weibo = ResourceUtil.getBoolean(R.string.has_weibo);

        if (!has_qq && !has_weixin && !has_weibo) {
            rl_thirdlogin_tip.setVisibility(View.GONE);
            ll_third.setVisibility(View.GONE);
        } else {
            rl_thirdlogin_tip.setVisibility(View.VISIBLE);
            ll_third.setVisibility(View.VISIBLE);

            if (!has_qq) {
                btnQq.setVisibility(View.GONE);
            } else {
                btnQq.setVisibility(View.VISIBLE);
            }
            if (!has_weixin) {
                btnWeixin.setVisibility(View.GONE);
                view_right.setVisibility(View.GONE);
            } else {
                btnWeixin.setVisibility(View.VISIBLE);
                view_right.setVisibility(View.VISIBLE);
            }
            if (!has_weibo) {
                btnWeibo.setVisibility(View.GONE);
                view_left.setVisibility(View.GONE);
            } else {
                btnWeibo.setVisibility(View.VISIBLE);
                view_left.setVisibility(View.VISIBLE);
            }

            // With QQ hidden and only one of the other two shown, the separator beside that button
            // is hidden too. Example: Weibo on, QQ and WeChat off leaves view_left visible from
            // the step above, and this branch hides it.
            if (btnQq.getVisibility() == View.GONE) {
                if (btnWeibo.getVisibility() == View.VISIBLE && btnWeixin.getVisibility() == View.GONE) {
                    view_left.setVisibility(View.GONE);
                } else if (btnWeibo.getVisibility() == View.GONE && btnWeixin.getVisibility() == View.VISIBLE) {
                    view_right.setVisibility(View.GONE);
                }
            }
        }

        smsRequest = new AccountApi<>();
        // Starts the send-code button in the untappable state until the number is 11 characters
        // long.
        updateSmsButton(1);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a picture code, a trimmed phone length of 11 enables sending. With it,
                // the captcha field must also be exactly 4 characters (untrimmed). Example:
                // "13800000000" plus "ab1" stays disabled, and a fourth character makes it
                // tappable.
                if (openImageVerify == 0) {
                    if (s.toString().trim().length() == 11) {
                        updateSmsButton(2);//数字可以用了
                    } else {
                        updateSmsButton(1);//不是11个数字
                    }
                } else {
                    if (s.toString().trim().length() == 11 && et_check.getText().toString().length() == 4) {
                        updateSmsButton(2);//数字可以用了
                    } else {
                        updateSmsButton(1);
                    }
                }
                // Swaps the phone icon between its empty and filled pictures.
                if (StringUtils.isEmpty(s.toString())) {
                    icon_phone.setBackgroundResource(R.mipmap.ic_quick_phone_normal);
                } else {
                    icon_phone.setBackgroundResource(R.mipmap.ic_quick_phone_enable);
                }
            }
        });

        et_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same icon swap for the texted-code field.
                if (StringUtils.isEmpty(s.toString())) {
                    icon_code.setBackgroundResource(R.mipmap.ic_quick_code_normal);
                } else {
                    icon_code.setBackgroundResource(R.mipmap.ic_quick_code_enable);
                }
            }
        });

        et_check.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same icon swap for the captcha field.
                if (StringUtils.isEmpty(s.toString())) {
                    icon_check.setBackgroundResource(R.mipmap.ic_quick_pic_normal);
                } else {
                    icon_check.setBackgroundResource(R.mipmap.ic_quick_pic_enable);
                }
                // This watcher trims the captcha text but not the phone text, the reverse of the
                // phone watcher, so either field can re-evaluate the button.
                if (s.toString().trim().length() == 4 && et_phone.getText().toString().length() == 11) {
                    updateSmsButton(2);//数字可以用了
                } else {
                    updateSmsButton(1);
                }
            }
        });
    }

    private void bindClickListeners() {
        tv_password_login.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        rl_finish.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btnQq.setOnClickListener(this);
        btnWeibo.setOnClickListener(this);
        btnWeixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Shared by the branches that open WebviewActivity; each branch that uses it assigns it
        // first.
        Intent intent;
        switch (view.getId()) {
            // The close area and the password-login link both just finish this screen.
            case R.id.rl_finish:
            case R.id.tv_password_login:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_regist:
                Intent intent_regist = new Intent(this, RegistIdentifyPhoneActivity.class);
                startActivity(intent_regist);
                break;
            // The page URL goes in a Bundle under "url" and is merged with the type_find_password
            // flag before starting WebviewActivity.
            case R.id.tv_forget://忘记密码----》打开网页
                Bundle bundle_sign = new Bundle();
                bundle_sign.putString("url", getResources().getString(R.string.find_password_url));
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("type_find_password", true);
                intent.putExtras(bundle_sign);
                startActivity(intent);
                break;
            case R.id.btn_sms:
                sendSmsCode();
                break;
            case R.id.btn_qq:
                // If the qq_web resource is the string "true", a web page is opened instead of
                // native sign-in.
                if (getString(R.string.qq_web).equals("true")) {
                    String qqWebUrl = context.getString(R.string.qq_web_url);
                    intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", qqWebUrl);
                    startActivity(intent);
                } else {
                    String def = getString(R.string.support_sso_qq);
                    // The SSO-only flag is the inverse of support_sso_qq: Boolean.valueOf ignores
                    // case, so "true" or "TRUE" gives false and any other text, such as "false" or
                    // "", gives true.
                    boolean qqIsSSOOnly = Boolean.valueOf(def) ? false : true;
                    thirdPartyLogin = new ThirdPartyLogin(QQ.NAME, context, qqIsSSOOnly, this);
                    thirdPartyLogin.authorize();
                }

                break;
            case R.id.btn_weibo:
                if (getString(R.string.weibo_web).equals("true")) {
                    String weiboWebUrl = context.getString(R.string.weibo_web_url);
                    intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", weiboWebUrl);
                    startActivity(intent);
                } else {
                    String def = getString(R.string.support_sso_weibo);
                    boolean weiboIsSSOOnly = Boolean.valueOf(def) ? false : true;
                    thirdPartyLogin = new ThirdPartyLogin(SinaWeibo.NAME, context, weiboIsSSOOnly, this);
                    thirdPartyLogin.authorize();
                }

                break;
            case R.id.btn_weixin:
                if (getString(R.string.weixin_web).equals("true")) {
                    String weixinWebUrl = context.getString(R.string.weixin_web_url);
                    intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", weixinWebUrl);
                    startActivity(intent);
                } else {
                    // Native WeChat sign-in needs the WeChat package installed. Without it a toast
                    // is shown and the method returns before any ThirdPartyLogin is created.
                    if (!ResourceUtil.isAppInstalled(context, context.getString(R.string.wechat_package_name))) {
                        Toast.makeText(context, "" + context.getString(R.string.remind_install_wechat),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String def = getString(R.string.support_sso_weixin);
                    // Same inversion as in the QQ branch, applied to support_sso_weixin.
                    boolean weixinIsSSOOnly = Boolean.valueOf(def) ? false : true;
                    thirdPartyLogin = new ThirdPartyLogin(Wechat.NAME, context, weixinIsSSOOnly, this);
                    thirdPartyLogin.authorize();
                }
                break;
        }
    }

    private void login() {
        // Both values are trimmed. Only emptiness is checked here; the length rule applies only to
        // the send-code button.
        String mobile = et_phone.getText().toString().trim();
        String code = et_verify_code.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            Toast.makeText(context, "手机号不能为空！", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(code)) {
            Toast.makeText(context, "验证码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // Inputs are locked before the request goes out. The error callback and a refused
            // login unlock them again.
            setFormEnabled(false);
            requestLogin(mobile, code);
        }
    }

    private void requestLogin(String mobile, String code) {
        AccountApi<UsersEntity> quickLoginRequest = new AccountApi<>();
        // A failed request re-enables the form in onError; every other outcome goes through
        // handleLoginResponse.
        quickLoginRequest.loginWithVerifyCode(mobile, code, new DefaultResultCallback<UsersEntity>() {
            @Override
            public void onResponse(UsersEntity response) {
                handleLoginResponse(response);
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
                setFormEnabled(true);
            }

            public void handleLoginResponse(final UsersEntity userEntity) {
                super.onResponse(userEntity);
                // The result is applied one second after it arrives, from the login button's
                // message queue. A null response does nothing, so the form stays disabled.
                btn_login.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (userEntity != null) {
                            // Ret 0 means success: stored tokens, allowed domains and web cookies
                            // are cleared first, then the new user is recorded, saved and
                            // announced on the bus before the screen closes. Any other ret
                            // re-enables the form and shows the server text.
                            if (userEntity.getRet() == 0) {
                                //清楚token
                                MyApplication.setThird_app_token(null);
                                MyApplication.setWap_token(null);
                                MyApplication.setAllowdomains(null);
                                CookieUtil.removeCookie(context);//移除所有WEB的Cookie持久化

                                MyApplication.getInstance().setIsLogin(true);
                                MyApplication.getInstance().setUserDataEntity(userEntity.getData());
                                MyApplication.getInstance().setUid(userEntity.getData().getUid());
                                MyApplication.getInstance().setUserName("" + userEntity.getData().getUsername());
                                MyApplication.getInstance().getParentForumsList().clear();
                                userEntity.getData().save();
                                // Posts the received count from the login reply so listeners on
                                // the app bus can update.
                                CounterModel bus = new CounterModel();
                                bus.setHasReceived(userEntity.getData().getHas_received());
                                MyApplication.getBus().post(bus);

                                QuickLoginActivity.this.finish();
                            } else {
                                setFormEnabled(true);
                                Toast.makeText(QuickLoginActivity.this, userEntity.getText(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, 1000);
            }

        });
    }

    private void sendSmsCode() {
        // The number is not trimmed here. An empty number, or one whose length isn't 11, is
        // rejected.
        String mobile = et_phone.getText().toString();
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            Toast.makeText(context, getResources().getString(R.string.mobile_num_no_full), Toast.LENGTH_SHORT).show();
        } else {
            // Stays null when the picture code is off, so sendLoginVerifyCode gets no picture code.
            String authCode = null;
            if (openImageVerify == 1) {//开启动态图时候有
                authCode = et_check.getText().toString();
                if (StringUtils.isEmpty(authCode)) {
                    Toast.makeText(context, getResources().getString(R.string.check_verify_code), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The button enters its countdown only when the reply has ret 0; any other ret just
            // shows the server text, and the button stays tappable.
            smsRequest.sendLoginVerifyCode(mobile, authCode, new DefaultResultCallback<SimpleReplyEntity>() {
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

                public void handleSmsResponse(SimpleReplyEntity entity) {
                    super.onResponse(entity);
                    // Only Resources.NotFoundException is caught; other exceptions from the reply
                    // are not handled here.
                    try {
                        int ret = entity.getRet();
                        String message = entity.getText();
                        if (ret == 0) {
                            updateSmsButton(3);//发送成功
                        } else {
                            Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    @Override
    protected void setupBeforeCreate() {

    }

    /**
     * 更新页面状态
     *
     * @param status 1 号码错误状态,不可发送, 2 可发送状态, 3 60s倒计时状态
     */
    private void updateSmsButton(int status) {
        // Status 3 comes only from a successful send. Statuses 1 and 2 differ only in whether the
        // button can be tapped; status 3 also swaps the background and shows the countdown label.
        if (countDownTimer == null) {
            switch (status) {
                case 1:
                    btn_sms.setClickable(false);
                    btn_sms.setBackgroundResource(R.drawable.selector_btn_send_sms);
                    btn_sms.setText(R.string.get_sms_code);
                    break;
                case 2:
                    btn_sms.setClickable(true);
                    btn_sms.setBackgroundResource(R.drawable.selector_btn_send_sms);
                    btn_sms.setText(R.string.get_sms_code);
                    break;

                case 3:
                    btn_sms.setClickable(false);
                    btn_sms.setBackgroundResource(R.drawable.shape_btn_sending_sms);
                    btn_sms.setText("(60)" + "重新发送");
                    startCountDown();
                    break;
            }
        }
    }

    private void startCountDown() {
        // Counts down 60000 ms in 1000 ms ticks. The label uses integer seconds, so 42800 ms left
        // shows "(42)重新发送".
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                btn_sms.setText("(" + millisUntilFinished / 1000 + ")" + "重新发送");
            }

            public void onFinish() {
                // The field must be cleared before updateSmsButton(2), or that call would be
                // ignored. The button becomes clickable whatever the number field holds.
                countDownTimer = null;
                updateSmsButton(2);
            }
        };
        countDownTimer.start();
    }

    private void setFormEnabled(boolean enabled) {
        // Progress 1 puts the button into its running state in the ENDLESS mode chosen in
        // initData, and 0 returns it to normal. The login and send-code buttons themselves are not
        // enabled or disabled here.
        try {
            if (enabled) {
                btn_login.setProgress(0);
                toolbar.setEnabled(true);
                et_phone.setEnabled(true);
                et_check.setEnabled(true);
                et_verify_code.setEnabled(true);
                tv_regist.setEnabled(true);
                tv_forget.setEnabled(true);
                btnQq.setEnabled(true);
                btnWeibo.setEnabled(true);
                btnWeixin.setEnabled(true);
            } else {
                btn_login.setProgress(1);
                toolbar.setEnabled(false);
                et_phone.setEnabled(false);
                et_check.setEnabled(false);
                et_verify_code.setEnabled(false);
                tv_regist.setEnabled(false);
                tv_forget.setEnabled(false);
                btnQq.setEnabled(false);
                btnWeibo.setEnabled(false);
                btnWeixin.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of taking the default back path.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is added here and in initData, and removed in onDestroy.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // Cancelling stops onTick and onFinish from updating the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (thirdPartyLogin != null) {
            thirdPartyLogin.dismissProgress();
        }
    }
}
