/*
 * Implements a password reset that does not need the old password, using an SMS code and, when the
 * server requires it, a picture code. On start, loadVerifyCode asks the server whether the picture
 * code is on, storing the answer in picCodeRequired, which then decides whether the picture row is
 * shown and whether the SMS request needs the typed picture text. A successful SMS request starts
 * a 60-second countdown on the get-code button. That button's state depends on countDownTimer
 * being null when no countdown runs. Submitting validates the fields, calls resetPassword, and on
 * success clears the local login like the change-password screen, then sends the user to log in
 * again.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.event.NoticeModel;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.login.UserStatusEntity;
import com.pelmevex.app174478.entity.login.VerifyCodeEntiry;
import com.pelmevex.app174478.js.CookieUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.squareup.okhttp.Request;
import com.umeng.message.UTrack;

import java.util.List;

/**
 * The activity handles clicks for the next button, the get-code button and the change-picture row
 * through a single onClick keyed by view id.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FindPasswordActivity.class.getSimpleName() ;

    /**
     * Created on first use by loadVerifyCode and reused for retries.
     */
    private AccountApi<VerifyCodeEntiry> verifyCodeRequest ;
    /**
     * Shared by submitReset and requestSmsCode. Whichever runs first creates it.
     */
    private ShopApi<BaseResultEntity> changePasswordRequest ;

    private AccountApi<UserStatusEntity> userStatusRequest ;

    private Toolbar toolbar;
    private LinearLayout picCodeLayout, changePicLayout;
    private EditText picCodeEdit, verifyCodeEdit, newPasswordEdit, againPasswordEdit;
    private ImageView picCodeImage;
    private Button getCodeButton, nextButton;
    /**
     * Stays 0 until the server reports otherwise. A value of 1 makes the picture code required for
     * an SMS request, and any other value sends an empty picture code.
     */
    private int picCodeRequired = 0 ;
    /**
     * Non-null only while a countdown is running. setCodeButtonState ignores every call while it
     * is set.
     */
    private CountDownTimer countDownTimer ;

    private ProgressDialog progressDialog ;
    @Override
    protected void setupBeforeCreate() {

    }

    /**
     * loadVerifyCode runs last because its reply reads and hides picCodeLayout, which must already
     * be bound.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_password);



        setSlidrCanBack();
        bindViews();
        toolbar.setContentInsetsAbsolute(0, 0);
        bindListeners();
        loadVerifyCode();
    }

    private void bindViews() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        picCodeLayout = (LinearLayout) findViewById(R.id.ll_pic_code);
        changePicLayout = (LinearLayout) findViewById(R.id.ll_change_pic);
        picCodeEdit = (EditText) findViewById(R.id.et_pic_code);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        newPasswordEdit = (EditText) findViewById(R.id.et_password_new);
        againPasswordEdit = (EditText) findViewById(R.id.et_password_again);
        picCodeImage = (ImageView) findViewById(R.id.iv_pic_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        getCodeButton = (Button) findViewById(R.id.btn_code);
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        changePicLayout.setOnClickListener(this);
        picCodeEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.addTextChangedListener(textWatcher);
        againPasswordEdit.addTextChangedListener(textWatcher);
        toolbar.setOnTouchListener(hideKeyboardListener);
    }


    /**
     * loadingView comes from the base class and may be null, so every use is guarded. Both retry
     * paths call this method again from the start.
     */
    private void loadVerifyCode() {
        if (loadingView != null) {
            loadingView.showLoading();
        }

        if (verifyCodeRequest == null) {
            verifyCodeRequest = new AccountApi<VerifyCodeEntiry>() ;
        }

        verifyCodeRequest.checkImageVerifyCodeOpen(new DefaultResultCallback<VerifyCodeEntiry>() {
            @Override
            public void onResponse(VerifyCodeEntiry o) {
                handleVerifyCode(o);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onAfter() {
                super.onAfter();

            }

            // On a network failure, the loading view shows its failed state with a retry that
            // repeats the whole check. Exceptions from the loading view are caught and printed.
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    if (loadingView != null) {
                        loadingView.showNetworkFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadVerifyCode();
                            }
                        });
                    }
                } catch (Exception f) {
                    f.printStackTrace();
                }
            }

            // On ret 0, open equal to 1 loads the picture, and any other value hides the picture
            // row. If data is null, picCodeRequired stays 0 and the row keeps its layout
            // visibility.
            public void handleVerifyCode(VerifyCodeEntiry entiry) {
                super.onResponse(entiry);
                switch (entiry.getRet()) {
                    case 0:
                        if (loadingView != null) {
                            loadingView.dismissLoading();
                        }
                        if (entiry.getData() != null) {
                            picCodeRequired = entiry.getData().getOpen() ;

                            if (picCodeRequired == 1) {
                                //需要验证码
                                loadPicCode() ;
                            } else {
                                picCodeLayout.setVisibility(View.GONE);
                            }
                        }
                        break;

                    // A non-zero ret shows a failed state without the network flag, offers the
                    // same retry, and toasts the server text.
                    default:
                        if (loadingView != null) {
                            loadingView.showFailed(false);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadVerifyCode();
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
     * Loads the image from the fixed authCodeUrl each time. Refreshing means loading the same URL
     * again.
     */
    private void loadPicCode() {
        ImageLoader.getInstance().display(picCodeImage, ApiUrls.authCodeUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The typed picture text belonged to the previous image, so it is cleared when a new
            // one loads.
            case R.id.ll_change_pic:
                // 更新验证码
                loadPicCode();
                picCodeEdit.setText("");
                break;
            // The picture code is read but not checked here. It is sent as typed, even if empty.
            case R.id.btn_next:
                // 提交更新密码
                String authCode = picCodeEdit.getText().toString() ;

                String smsCode = verifyCodeEdit.getText().toString() ;
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(context, "请填写验证码", Toast.LENGTH_SHORT).show();
                    break;
                }

                String newPassword = newPasswordEdit.getText().toString() ;
                String againPassword = againPasswordEdit.getText().toString() ;
                if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(againPassword)) {
                    Toast.makeText(context, "请填写密码", Toast.LENGTH_SHORT).show();
                    break;
                }

                // This compares against the field text again, which holds the same value as
                // againPassword.
                if (!newPassword.equals(againPasswordEdit.getText().toString())) {
                    Toast.makeText(context, "输入密码不一致", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!StringUtils.isValidPassword(newPassword)) {
                    Toast.makeText(context, "密码输入在6位到16位之间", Toast.LENGTH_SHORT).show();
                    break;
                }

                submitReset(authCode, smsCode, newPassword) ;

                break;
            // With picCodeRequired 0, an empty string is sent. Otherwise the typed picture code
            // must be non-empty first.
            case R.id.btn_code:
                if (picCodeRequired == 0) {
                    //不需要图片验证码
                    requestSmsCode("");
                } else {
                    //需要图形验证码
                    String imgCode = picCodeEdit.getText().toString();
                    if (TextUtils.isEmpty(imgCode)) {
                        Toast.makeText(context, "请先填写图形验证码", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    requestSmsCode(imgCode);
                }
                break;
        }

    }

    /**
     * Follows the same flow as the change-password submit. The dialog is shown before the call and
     * dismissed in both the success and error paths.
     */
    private void submitReset(String authCode, String smsCode, String newPassword) {
        if (changePasswordRequest == null) {
            changePasswordRequest = new ShopApi<BaseResultEntity>() ;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context) ;
        }

        progressDialog.setMessage("正在提交中。。。");
        progressDialog.show();

        changePasswordRequest.resetPassword(authCode, smsCode, newPassword, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity o) {
                handleResult(o);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                progressDialog.dismiss();
            }

            public void handleResult(BaseResultEntity entiry) {
                super.onResponse(entiry);
                progressDialog.dismiss();
                // Only ret 0 is treated as success. Any other value toasts the server text and
                // leaves the fields as they are.
                switch (entiry.getRet()) {
                    case 0:

                        //修改成功
                        clearLoginState();

                        TitleDialog dialog = new TitleDialog(context);
                        // Not cancelable, so leaving requires the OK button, which opens
                        // MainTabActivity with should_login.
                        dialog.setCancelable(false);
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent= new Intent(FindPasswordActivity.this, MainTabActivity.class);
                                intent.putExtra("should_login", true);
                                startActivity(intent);
                            }
                        });
                        dialog.showWithOkButton("修改登录密码成功之后,需要重新登录哟~", "确定");

                        break;
                    default:
                        Toast.makeText(context, entiry.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
    /**
     * Performs the same cleanup as the change-password screen, and only when stored user rows
     * exist. Push-alias errors are swallowed so the database and session reset still happen.
     */
    private void clearLoginState() {

        List<UserDataEntity> userDataEntities = new Select().from(UserDataEntity.class).execute();


        if (userDataEntities.size() > 0) {
            // 清除Cookie
            CookieUtil.removeCookie(this);
            // umeng alias 去除
            try {
                MyApplication.getInstance().getmPushAgent().removeAlias(MyApplication.getInstance().getUid() + "",
                        "kUMessageAliasTypeUserId", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        if (!b && s != null) {
                            Log.e(TAG, "removeAlias--->" + s);
                        }
                    }
                });
            } catch (Exception e) {
            }

            //更新账号状态
            updateUserStatus(0);


            //更新数据库
            new com.activeandroid.query.Delete().from(UserDataEntity.class).execute();
            // These run after the user rows are deleted, resetting the shared tokens, login flag,
            // uid and name to logged-out values.
            MyApplication.setThird_app_token(null);
            MyApplication.setWap_token(null);
            MyApplication.setAllowdomains(null);
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUserDataEntity(null);
            MyApplication.getInstance().setUid(0);
            MyApplication.getInstance().setUserName(null);

            MyApplication.getInstance().getParentForumsList().clear();

            // Notifies bus subscribers of the logout, then clears the shared tags.
            MyApplication.getBus().post(new NoticeModel());
            MyApplication.mTags.clear();

        }

    }

    /**
     * A fire-and-forget status update whose reply only reaches the default handling.
     */
    private void updateUserStatus(int status) {
        if (userStatusRequest == null) {
            userStatusRequest = new AccountApi<UserStatusEntity>() ;
        }

        userStatusRequest.checkUserStatus(status, new DefaultResultCallback<UserStatusEntity>() {
            @Override
            public void onResponse(UserStatusEntity o) {
                handleUserStatus(o);
            }

            public void handleUserStatus(UserStatusEntity entity) {
                super.onResponse(entity);
            }
        });


    }

    /**
     * The first argument 3 is passed as given to sendMyVerifyCode. Network errors show the generic
     * request-failed string.
     */
    private void requestSmsCode(String imgCode) {
        if (changePasswordRequest == null) {
            changePasswordRequest = new ShopApi<BaseResultEntity>() ;
        }

        changePasswordRequest.sendMyVerifyCode(3, imgCode, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity o) {
                handleResult(o);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                Toast.makeText(context, getString(R.string.http_request_failed), Toast.LENGTH_SHORT).show();
            }

            public void handleResult(BaseResultEntity entity) {
                super.onResponse(entity);
                // On success the SMS field is emptied, state 3 starts the countdown, and a new
                // picture is loaded. This runs the same way whether or not the picture row is
                // visible.
                switch (entity.getRet()) {
                    case 0:
                        verifyCodeEdit.setText("");
                        setCodeButtonState(3);
                        loadPicCode() ;
                        break;
                    default:
                        Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Counts 60 seconds in 1-second ticks and shows whole seconds left. For example, 59400 ms left
     * divided by 1000 shows 59.
     */
    private void startCountDown() {

        countDownTimer = new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(String.format("%dS后重新获取", millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                // The timer must be nulled before setCodeButtonState(2). That method does nothing
                // while countDownTimer is set, so the button would otherwise stay disabled.
                countDownTimer = null ;
                setCodeButtonState(2);
            }
        };

        countDownTimer.start();

    }


    /**
     * State 1 sets the idle disabled look, state 2 re-enables the button after a countdown, and
     * state 3 disables it and starts a countdown. Any call made while a timer runs is ignored, so
     * a countdown cannot be restarted early.
     */
    private void setCodeButtonState(int countDownstate){
        if (countDownTimer == null) {
            switch (countDownstate) {
                case 1:
                    //没有开启倒计时
                    getCodeButton.setBackgroundResource(R.drawable.corner_ddd_hollow);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
                    getCodeButton.setClickable(false);
                    getCodeButton.setText(R.string.get_sms_code);
                    break;
                case 2:
                    //倒计时结束
                    getCodeButton.setBackgroundResource(R.drawable.corner_orange_hollow);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_ff6633));
                    getCodeButton.setClickable(true);
                    getCodeButton.setText(R.string.get_sms_code);
                    break;
                case 3:
                    //开启倒计时
                    getCodeButton.setBackgroundResource(R.drawable.corner_ddd_hollow);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
                    getCodeButton.setClickable(false);
                    // Shows 60 straight away, because the first tick's text appears only once the
                    // timer calls onTick.
                    getCodeButton.setText(String.format("%dS后重新获取", 60));
                    startCountDown();
                    break;
            }
        }
    }

    /**
     * The picture-code field also triggers this watcher, though its text does not affect the
     * button.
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
            updateNextButtonState() ;
        }
    };

    /**
     * The button is enabled only when the SMS code, new password and confirm are all non-empty.
     * The picture code is not part of this check.
     */
    private void updateNextButtonState() {
        if (!TextUtils.isEmpty(verifyCodeEdit.getText()) && !TextUtils.isEmpty(newPasswordEdit.getText()) && !TextUtils.isEmpty(againPasswordEdit.getText())) {
            nextButton.setBackgroundResource(R.drawable.corner_orange);
            nextButton.setEnabled(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.corner_gray);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Cancelling stops further ticks and onFinish from touching the button after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It goes through onBackPressed, which
     * finishes the screen.
     */
    public void backClick(View view) {
        onBackPressed();
    }

    private InputMethodManager inputMethodManager ;
    /**
     * Hides the keyboard on a press of the toolbar. Returning false leaves the touch unconsumed,
     * and the input manager is cached after the first lookup.
     */
    View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                    }
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };
}
