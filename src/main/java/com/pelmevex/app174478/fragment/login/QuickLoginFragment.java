/*
 * Runs the SMS login. init first asks the server whether a picture code is needed and stores the
 * answer in openImageVerify, which the SMS button check and sendSmsCode both read. Edits to the
 * phone and picture-code fields re-check the SMS button. A successful send starts a 60-second
 * countdown held in countDownTimer, and updateSmsButton ignores every other state while it runs.
 * Login locks the form, sends the phone number and the SMS code, and on a ret of 0 stores the user
 * through saveLogin, which PasswordLoginFragment also calls, before finishing the activity.
 */
package com.pelmevex.app174478.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.activity.login.RegistIdentifyPhoneActivity;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.UsersEntity;
import com.pelmevex.app174478.entity.login.VerifyCodeEntiry;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.js.CookieUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.ThirdPartyLogin;
import com.dd.processbutton.iml.ActionProcessButton;
import com.squareup.okhttp.Request;

/**
 * SMS login page of LoginActivity: phone number plus SMS code (and a picture code when the server
 * asks for one), with register, forgotten password and third-party login links. On success the
 * user is stored as logged in and a CounterModel is posted, which closes the login screen.
 */
public class QuickLoginFragment extends BaseFragment implements View.OnClickListener {

    // Bound by QuickLoginFragment_ViewBinding.
    EditText et_phone;
    TextView tv_regist;
    TextView tv_forget;
    Button btn_sms;
    EditText et_verify_code;
    ImageView icon_phone;
    ImageView icon_code;
    ActionProcessButton btn_login;
    ImageView btnQq;
    ImageView btnWeibo;
    ImageView btnWeixin;
    /**
     * Separators beside the Weibo (left) and Weixin (right) buttons; setupThirdLogin shows each
     * one along with its button.
     */
    View view_left;
    View view_right;
    /**
     * The third-party login caption and its button row, both hidden when no platform is enabled.
     */
    RelativeLayout rl_thirdlogin_tip;
    LinearLayout ll_third;
    /**
     * The picture-code row and its divider, shown only when the server turns the picture code on.
     */
    RelativeLayout rl_check;
    View view_check;
    /**
     * Shows the picture code; once the code is on, a tap on it loads a new one.
     */
    ImageView imv_check;
    EditText et_check;
    ImageView icon_check;

    /**
     * Non-null while the 60-second resend countdown runs.
     */
    private CountDownTimer countDownTimer;
    private AccountApi<SimpleReplyEntity> smsRequest;
    private AccountApi<VerifyCodeEntiry> verifyCodeRequest;
    /**
     * Kept in a field so onDestroyView can dismiss its progress.
     */
    private ThirdPartyLogin thirdPartyLogin;
    /**
     * 1 when the server asks for a picture code before an SMS is sent.
     */
    private int openImageVerify = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_quick_login;
    }

    @Override
    protected void init() {
        btn_login.setMode(ActionProcessButton.Mode.ENDLESS);
        smsRequest = new AccountApi<>();
        // The third-party buttons and the input watchers are set up before the listeners and the
        // first SMS button state.
        setupThirdLogin();
        setupInputs();
        tv_regist.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btnQq.setOnClickListener(this);
        btnWeibo.setOnClickListener(this);
        btnWeixin.setOnClickListener(this);
        // The SMS button starts unclickable and becomes usable only after refreshSmsButton finds a
        // full number.
        updateSmsButton(1);
        // The check is asynchronous, and until it answers openImageVerify stays 0, so no picture
        // code is required.
        checkImageVerify();
    }

    /**
     * Asks whether the picture code is on, and shows it when it is.
     */
    private void checkImageVerify() {
        // A fresh request object is made for each check.
        verifyCodeRequest = new AccountApi<>();
        verifyCodeRequest.checkImageVerifyCodeOpen(new DefaultResultCallback<VerifyCodeEntiry>() {
            @Override
            public void onResponse(VerifyCodeEntiry response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // An error only gets the base handling, so the picture-code row keeps its layout
                // visibility.
                super.onError(request, e);
            }

            private void handleResponse(VerifyCodeEntiry verifyCode) {
                super.onResponse(verifyCode);
                // A reply without data throws inside this block; the catch logs it and leaves
                // openImageVerify as it was.
                try {
                    openImageVerify = verifyCode.getData().getOpen();
                    if (openImageVerify == 1) {
                        rl_check.setVisibility(View.VISIBLE);
                        view_check.setVisibility(View.VISIBLE);
                        // A tap on the picture loads a new picture code.
                        imv_check.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadImageCode();
                            }
                        });
                        // The first picture code loads as soon as the row appears.
                        loadImageCode();
                    } else {
                        rl_check.setVisibility(View.GONE);
                        view_check.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadImageCode() {
        // The same authCodeUrl is loaded each time the code is asked for.
        ImageLoader.getInstance().display(imv_check, ApiUrls.authCodeUrl);
    }

    private void setupThirdLogin() {
        // Each flag is read from a string resource through ResourceUtil.getBoolean.
        boolean hasQq = ResourceUtil.getBoolean(R.string.has_qq);
        boolean hasWeixin = ResourceUtil.getBoolean(R.string.has_weixin);
        boolean hasWeibo = ResourceUtil.getBoolean(R.string.has_weibo);
        // With none of the three platforms enabled, the caption and the button row are hidden and
        // nothing else is set.
        if (!hasQq && !hasWeixin && !hasWeibo) {
            rl_thirdlogin_tip.setVisibility(View.GONE);
            ll_third.setVisibility(View.GONE);
            return;
        }
        rl_thirdlogin_tip.setVisibility(View.VISIBLE);
        ll_third.setVisibility(View.VISIBLE);
        btnQq.setVisibility(hasQq ? View.VISIBLE : View.GONE);
        btnWeixin.setVisibility(hasWeixin ? View.VISIBLE : View.GONE);
        // Each separator follows its own button, and the block below trims them further when QQ is
        // absent.
        view_right.setVisibility(hasWeixin ? View.VISIBLE : View.GONE);
        btnWeibo.setVisibility(hasWeibo ? View.VISIBLE : View.GONE);
        view_left.setVisibility(hasWeibo ? View.VISIBLE : View.GONE);
        // Without QQ a lone Weibo or Weixin button keeps no separator.
        if (!hasQq) {
            // For example, with only Weibo enabled view_left is hidden, so the Weibo button stands
            // alone.
            if (hasWeibo && !hasWeixin) {
                view_left.setVisibility(View.GONE);
            } else if (!hasWeibo && hasWeixin) {
                view_right.setVisibility(View.GONE);
            }
        }
    }

    private void setupInputs() {
        et_phone.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A phone edit re-checks the SMS button and switches the phone icon.
                refreshSmsButton();
                icon_phone.setBackgroundResource(StringUtils.isEmpty(s.toString())
                        ? R.mipmap.ic_quick_phone_normal : R.mipmap.ic_quick_phone_enable);
            }
        });
        // The SMS code field only switches its icon; the login button is checked in login().
        et_verify_code.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                icon_code.setBackgroundResource(StringUtils.isEmpty(s.toString())
                        ? R.mipmap.ic_quick_code_normal : R.mipmap.ic_quick_code_enable);
            }
        });
        et_check.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The picture code also affects whether an SMS can be sent, so it re-checks the
                // button too.
                refreshSmsButton();
                icon_check.setBackgroundResource(StringUtils.isEmpty(s.toString())
                        ? R.mipmap.ic_quick_pic_normal : R.mipmap.ic_quick_pic_enable);
            }
        });
    }

    /**
     * The SMS button is usable with an 11-character number (and a 4-character picture code when
     * the picture code is on).
     */
    private void refreshSmsButton() {
        // The length is taken after trimming the ends only, so "138 0000 0000" (13 characters) is
        // not ready.
        boolean phoneReady = et_phone.getText().toString().trim().length() == 11;
        // With the picture code off this is always true, and the phone number alone decides.
        boolean codeReady = openImageVerify == 0 || et_check.getText().toString().trim().length() == 4;
        // During the countdown this call changes nothing, because updateSmsButton returns early.
        updateSmsButton(phoneReady && codeReady ? 2 : 1);
    }

    @Override
    public void onClick(View view) {
        Context context = getActivity();
        // Clicks that arrive after the fragment leaves its activity are ignored.
        if (context == null) {
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_regist:
                startActivity(new Intent(context, RegistIdentifyPhoneActivity.class));
                break;
            case R.id.tv_forget:
                intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("type_find_password", true);
                intent.putExtra("url", getString(R.string.find_password_url));
                startActivity(intent);
                break;
            case R.id.btn_sms:
                sendSmsCode();
                break;
            case R.id.btn_qq:
                thirdLogin(QQ.NAME, R.string.qq_web, R.string.qq_web_url, R.string.support_sso_qq);
                break;
            case R.id.btn_weibo:
                thirdLogin(SinaWeibo.NAME, R.string.weibo_web, R.string.weibo_web_url, R.string.support_sso_weibo);
                break;
            case R.id.btn_weixin:
                // The Weixin SDK login needs the WeChat app, whose package name comes from
                // resources; web login skips that check.
                if (!getString(R.string.weixin_web).equals("true")
                        && !ResourceUtil.isAppInstalled(context, getString(R.string.wechat_package_name))) {
                    Toast.makeText(context, getString(R.string.remind_install_wechat), Toast.LENGTH_SHORT).show();
                    return;
                }
                thirdLogin(Wechat.NAME, R.string.weixin_web, R.string.weixin_web_url, R.string.support_sso_weixin);
                break;
            default:
                break;
        }
    }

    /**
     * A platform whose "*_web" string is "true" logs in on its web page; otherwise through its SDK
     * (SSO only when support_sso_* is not "true").
     */
    private void thirdLogin(String platform, int webFlagRes, int webUrlRes, int ssoRes) {
        // The web flag must read exactly "true".
        if (getString(webFlagRes).equals("true")) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("url", getString(webUrlRes));
            startActivity(intent);
        } else {
            // Boolean.valueOf reads "true" in any case as true and anything else as false.
            boolean ssoOnly = !Boolean.valueOf(getString(ssoRes));
            // Kept in the field so onDestroyView can dismiss its progress.
            thirdPartyLogin = new ThirdPartyLogin(platform, getActivity(), ssoOnly, getActivity());
            thirdPartyLogin.authorize();
        }
    }

    private void login() {
        String mobile = et_phone.getText().toString().trim();
        // Both values are trimmed before the empty checks and before they are sent.
        String code = et_verify_code.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            Toast.makeText(getActivity(), "手机号不能为空！", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(code)) {
            Toast.makeText(getActivity(), "验证码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // The form is locked before the request goes out; only the error and failure branches
            // below unlock it, while a success finishes the activity.
            setFormEnabled(false);
            requestLogin(mobile, code);
        }
    }

    private void requestLogin(String mobile, String code) {
        // A fresh request object is made for each attempt.
        AccountApi<UsersEntity> loginRequest = new AccountApi<>();
        loginRequest.loginWithVerifyCode(mobile, code, new DefaultResultCallback<UsersEntity>() {
            @Override
            public void onResponse(UsersEntity response) {
                handleLogin(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A network error unlocks the form so the user can try again.
                setFormEnabled(true);
            }

            private void handleLogin(UsersEntity userEntity) {
                super.onResponse(userEntity);
                // A null reply or a detached fragment unlocks the form and stops.
                if (userEntity == null || getActivity() == null) {
                    setFormEnabled(true);
                    return;
                }
                if (userEntity.getRet() == 0) {
                    saveLogin(userEntity);
                    // Finishing the activity closes the login screen.
                    getActivity().finish();
                } else {
                    // A rejected login unlocks the form and shows the server's message.
                    setFormEnabled(true);
                    Toast.makeText(getActivity(), userEntity.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the logged-in user the way every login screen does, then posts a CounterModel.
     */
    static void saveLogin(UsersEntity userEntity) {
        // Clears the stored third-party and wap tokens, the allowed domains and the web cookies
        // before the new user's data is set.
        MyApplication.setThird_app_token(null);
        MyApplication.setWap_token(null);
        MyApplication.setAllowdomains(null);
        CookieUtil.removeCookie(MyApplication.getInstance());
        MyApplication.getInstance().setIsLogin(true);
        MyApplication.getInstance().setUserDataEntity(userEntity.getData());
        // getData() must be non-null here; callers check only a ret of 0 before calling.
        MyApplication.getInstance().setUid(userEntity.getData().getUid());
        MyApplication.getInstance().setUserName("" + userEntity.getData().getUsername());
        // Empties the app's cached parent forum list.
        MyApplication.getInstance().getParentForumsList().clear();
        userEntity.getData().save();
        CounterModel model = new CounterModel();
        // The posted event carries the user's has_received value.
        model.setHasReceived(userEntity.getData().getHas_received());
        MyApplication.getBus().post(model);
    }

    private void sendSmsCode() {
        String mobile = et_phone.getText().toString();
        // The raw text must be exactly 11 characters; empty text or any other length shows the
        // incomplete-number toast.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            Toast.makeText(getActivity(), getString(R.string.mobile_num_no_full), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays null when the picture code is off, and is sent that way.
        String authCode = null;
        if (openImageVerify == 1) {
            authCode = et_check.getText().toString();
            // With the picture code on, an empty code stops the send with a longer toast.
            if (StringUtils.isEmpty(authCode)) {
                Toast.makeText(getActivity(), getString(R.string.check_verify_code), Toast.LENGTH_LONG).show();
                return;
            }
        }
        smsRequest.sendLoginVerifyCode(mobile, authCode, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleSms(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // An error gets only the base handling, and the button stays sendable.
                super.onError(request, e);
            }

            private void handleSms(SimpleReplyEntity entity) {
                super.onResponse(entity);
                // A ret of 0 starts the countdown; any other ret shows the server's text while the
                // fragment is attached.
                if (entity.getRet() == 0) {
                    updateSmsButton(3);
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), entity.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 1 not sendable, 2 sendable, 3 sent (60-second countdown). Ignored while counting down.
     */
    private void updateSmsButton(int status) {
        // While a countdown runs, every state request is dropped, so typing cannot re-enable the
        // button early.
        if (countDownTimer != null) {
            return;
        }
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
                // Shows 60 right away, before the first tick replaces it.
                btn_sms.setText("(60)重新发送");
                // 60 000 ms in 1 000 ms ticks.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division rounds down: 59 400 ms left shows "(59)".
                        btn_sms.setText("(" + millisUntilFinished / 1000 + ")重新发送");
                    }

                    @Override
                    public void onFinish() {
                        // The field is cleared first, because updateSmsButton would otherwise
                        // ignore the call below.
                        countDownTimer = null;
                        // After the countdown the button returns to the sendable state.
                        updateSmsButton(2);
                    }
                };
                countDownTimer.start();
                break;
            default:
                break;
        }
    }

    private void setFormEnabled(boolean enabled) {
        // Returns early when the views are not bound.
        if (btn_login == null) {
            return;
        }
        // Progress 1 runs the ENDLESS animation, and 0 returns the button to idle.
        btn_login.setProgress(enabled ? 0 : 1);
        et_phone.setEnabled(enabled);
        et_check.setEnabled(enabled);
        et_verify_code.setEnabled(enabled);
        tv_regist.setEnabled(enabled);
        tv_forget.setEnabled(enabled);
        btnQq.setEnabled(enabled);
        btnWeibo.setEnabled(enabled);
        btnWeixin.setEnabled(enabled);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so no tick writes to the destroyed view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (thirdPartyLogin != null) {
            // Closes any progress the third-party login still shows.
            thirdPartyLogin.dismissProgress();
        }
        super.onDestroyView();
    }

    /**
     * A TextWatcher that only needs afterTextChanged.
     */
    abstract static class SimpleWatcher implements TextWatcher {
        /**
         * Both of these callbacks do nothing.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
