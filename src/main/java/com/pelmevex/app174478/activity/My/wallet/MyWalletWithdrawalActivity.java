/*
 * Runs a wallet withdrawal screen, working from the balance passed in the intent and from settings
 * the server returns for limits, fee rates, pay-password status, phone binding and the bound
 * WeChat nickname. As the user types an amount, the text watcher recomputes the amount after fees
 * and enables or disables the submit button. Pressing submit checks, in order, WeChat binding,
 * phone binding, wallet activation and then the amount, and a finished pay password posts the
 * withdrawal. WeChat binding goes through a third-party authorization whose result comes back
 * through LoginResultHandler, which calls bindWechatAccount. The walletNotActivated and
 * wechatBound flags carry state between the load, the dialogs and these callbacks.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.activity.My.BindPhoneActivity;
import com.pelmevex.app174478.activity.Setting.SetPayPasswordActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.publish.draft.PublishProgress;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.wallet.MyWithdrawalEntity;
import com.pelmevex.app174478.util.ThirdPartyLogin;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.PayPwdEditText;
import com.pelmevex.app174478.wedgit.dialog.PayPasswordDialog;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/**
 * 提现
 */
public class MyWalletWithdrawalActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolBar;
    private Button purchaseButton;
    private TextView wxAccountText, bindAccountText, withdrawalTips;
    private EditText moneyEdit;
    private String balance;
    /**
     * The three API objects are created on first use and then reused by later loads, retries and
     * submits.
     */
    private ShopApi<MyWithdrawalEntity> withdrawalInfoApi;
    private ShopApi<BaseResultEntity> withdrawApi, bindWechatApi;
    /**
     * One progress dialog is shared by submitWithdrawal and bindWechatAccount, and each call
     * dismisses it when its request ends.
     */
    private ProgressDialog progressDialog;
    private MyWithdrawalEntity.MyWithdrawalData withdrawalData;
    private LinearLayout mainLayout;
    private InputMethodManager inputMethodManager;
    private PayPasswordDialog payPasswordDialog;
    /**
     * A single TitleDialog serves the WeChat, phone and activation prompts. Each prompt sets new
     * OK and cancel listeners, so the OK button always acts on the message shown last.
     */
    private TitleDialog confirmDialog;
    /**
     * Until the info load succeeds, wechatBound is false, so a submit stops at the WeChat prompt.
     * walletNotActivated starts as true for the same reason.
     */
    private boolean walletNotActivated = true, wechatBound;
    /**
     * Created together with the activity, and it holds the activity only through a weak reference.
     */
    private LoginResultHandler loginHandler = new LoginResultHandler(this);
    private ThirdPartyLogin thirdPartyLoginHelper;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_wallet_withdrawal);
        setSlidrCanBack();
        // findViews looks up the views, so it must run before toolBar, the hint and the
        // listeners are used.
        findViews();
        toolBar.setContentInsetsAbsolute(0, 0);
        if (getIntent() != null) {
            // The balance is kept as text and is parsed as a float each time submit is pressed.
            balance = getIntent().getStringExtra("withdrawal_number");
            moneyEdit.setHint(String.format("可提现余额%s元", balance));
        }
        setListeners();
        // Loads after the listeners are attached. The button state is recomputed only when the
        // text changes, not when this load finishes.
        loadWithdrawalInfo();
    }

    private void findViews() {
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        purchaseButton = (Button) findViewById(R.id.btn_purchase);
        moneyEdit = (EditText) findViewById(R.id.et_money);
        withdrawalTips=(TextView)findViewById(R.id.tv_withdrawal_tips);
        wxAccountText = (TextView) findViewById(R.id.tv_account_wx);
        bindAccountText = (TextView) findViewById(R.id.tv_account_bind);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
    }

    private void setListeners() {
        purchaseButton.setOnClickListener(this);
        bindAccountText.setOnClickListener(this);
        moneyEdit.addTextChangedListener(amountWatcher);
        toolBar.setOnTouchListener(hideKeyboardListener);
        mainLayout.setOnTouchListener(hideKeyboardListener);
    }

    /**
     * Shows the loading view and requests the withdrawal settings. A network error turns the
     * loading view into a failure view whose click calls this method again.
     */
    private void loadWithdrawalInfo() {
        if (loadingView != null)
            loadingView.showLoading(false);
        if (withdrawalInfoApi == null)
            withdrawalInfoApi = new ShopApi<>();
        withdrawalInfoApi.loadCashIndex(new DefaultResultCallback<MyWithdrawalEntity>() {
            @Override
            public void onResponse(MyWithdrawalEntity response) {
                onWithdrawalInfo(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (loadingView != null) {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadWithdrawalInfo();
                        }
                    });
                }
            }

            // Named helper inside the anonymous callback. onResponse forwards to it, and it calls
            // super.onResponse itself. A ret of 0 is success. Any other ret shows the error view
            // with the same retry and toasts the server text.
            public void onWithdrawalInfo(MyWithdrawalEntity response) {
                super.onResponse(response);
                switch (response.getRet()) {
                    case 0:
                        if (loadingView != null)
                            loadingView.dismissLoading();
                        // When ret is 0 but data is null, the loading view closes and every field
                        // keeps its default.
                        if (response.getData() != null) {
                            withdrawalData = response.getData();
                            // A pwd value of 0 marks the wallet as not activated, and any other
                            // value marks it active.
                            if(withdrawalData.getPwd()==0)
                                walletNotActivated=true;
                            else
                                walletNotActivated=false;
                            // An empty or null nickname counts as WeChat not bound and shows the
                            // bind link. A non-empty nickname is shown as the account name.
                            if(TextUtils.isEmpty(withdrawalData.getNickname())){
                                wxAccountText.setText("还没有绑定微信");
                                bindAccountText.setVisibility(View.VISIBLE);
                                wechatBound=false;
                            }else {
                                wechatBound=true;
                                wxAccountText.setText(withdrawalData.getNickname());
                                bindAccountText.setVisibility(View.GONE);
                            }
                            withdrawalTips.setText(withdrawalData.getTips());
                        }
                        break;
                    default:
                        if (loadingView != null) {
                            loadingView.showError(false);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadWithdrawalInfo();
                                }
                            });
                        }
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_purchase:
                //判断弹出提示框
                if(!wechatBound){
                    if(confirmDialog==null)
                        confirmDialog=new TitleDialog(context);
                    confirmDialog.showWithTitle("提示", "微信尚未绑定", "去绑定", "取消");
                    confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            startWechatBind();
                        }
                    });
                    confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    break;
                }
                // The phone check is skipped while the settings have not loaded. A phone value of
                // 0 sends the user to BindPhoneActivity.
                if(withdrawalData!=null&&withdrawalData.getPhone()==0){
                    if(confirmDialog==null)
                        confirmDialog=new TitleDialog(context);
                    confirmDialog.showWithTitle("提示", "尚未绑定手机号", "去设置", "取消");
                    confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            startActivity(new Intent(context, BindPhoneActivity.class));
                        }
                    });
                    confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    break;
                }
                if(walletNotActivated){
                    showActivateWalletDialog();
                    break;
                }
                if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
                    Toast.makeText(context, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The parsed value goes into tempAmount and is then copied into the final amount,
                // because the password listener below captures it. Input such as "abc" is caught
                // here and gives the toast.
                float tempAmount;
                try {
                    tempAmount = Float.parseFloat(moneyEdit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                final float amount = tempAmount;
                // Zero and negative amounts are rejected, for example "0" or "-5".
                if (amount <= 0) {
                    Toast.makeText(context, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                // This comparison requires balance to hold a numeric string. For example, a
                // balance of "80" and an input of 100 gives the insufficient-balance toast.
                if (amount > Float.parseFloat(balance)) {
                    Toast.makeText(context, "余额不足哦~", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (withdrawalData != null) {
                    // The minimum is compared as a number, but the maximum arrives as a string and
                    // is parsed. If the maximum cannot be parsed, the empty catch lets the amount
                    // through with no per-withdrawal cap. For example, max "50" and amount 60
                    // gives the limit toast.
                    if (amount < withdrawalData.getMin()) {
                        Toast.makeText(context, "提现金额过低哦~", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    try {
                        if (amount > Double.valueOf(Double.parseDouble(withdrawalData.getMax()))) {
                            Toast.makeText(context, "提现金额超过单次限制哦~", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } catch (NumberFormatException e) {

                    }

                }
                // The dialog is reused. Its finish listener is replaced on each submit, so the
                // listener always carries the amount that was just validated.
                if (payPasswordDialog == null)
                    payPasswordDialog = new PayPasswordDialog(context);
                payPasswordDialog.setMoney(amount);
                payPasswordDialog.getPwdEditText().setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
                    @Override
                    public void onFinish(String pwd) {
                        // The dialog is dismissed before the request starts, so the progress
                        // dialog is the only one left on screen.
                        payPasswordDialog.dismiss();
                        submitWithdrawal(amount, pwd);
                    }
                });
                payPasswordDialog.show();
                break;
            case R.id.tv_account_bind:
                startWechatBind();
                break;
        }
    }

    /**
     * Without the WeChat app only a toast is shown. Otherwise a new ThirdPartyLogin is created for
     * each attempt, and its result is delivered to loginHandler.
     */
    private void startWechatBind() {
        if (!ResourceUtil.isAppInstalled(context, getString(R.string.wechat_package_name))) {
            Toast.makeText(context, "" + getString(R.string.remind_install_wechat), Toast.LENGTH_SHORT).show();
        } else {
            thirdPartyLoginHelper = new ThirdPartyLogin(Wechat.NAME, context, false,this);
            thirdPartyLoginHelper.setHandler(loginHandler);
            thirdPartyLoginHelper.authorize();
        }
    }

    /**
     * OK opens SetPayPasswordActivity with request code 100. The result is handled in
     * onActivityResult.
     */
    private void showActivateWalletDialog() {
        if (confirmDialog == null)
            confirmDialog = new TitleDialog(context);
        confirmDialog.showWithTitle("提示", "钱包尚未激活", "去设置", "取消");
        confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                startActivityForResult(new Intent(context, SetPayPasswordActivity.class), 100);
            }
        });
        confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. Any result of 108, whatever the request code, marks the
        // wallet as activated for this screen, with no reload of the settings.
        switch (resultCode) {
            case 108:
                walletNotActivated = false;
                break;
            default:
                break;
        }
    }

    /**
     * Shows progress and sends the amount with the password after it passes through
     * ResourceUtil.encodePassword. Both the error path and the response path dismiss the progress
     * dialog.
     */
    void submitWithdrawal(final float amount, String pwd) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在加载中。。。");
        }
        progressDialog.show();
        if (withdrawApi == null)
            withdrawApi = new ShopApi<>();
        String newpwd = ResourceUtil.encodePassword(pwd);
        withdrawApi.applyCash(amount, newpwd, new DefaultResultCallback<BaseResultEntity>() {

            @Override
            public void onResponse(BaseResultEntity response) {
                onSubmitResult(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                progressDialog.dismiss();
            }

            // On ret 0 it toasts success, posts a PublishProgress event on the application bus and
            // closes the screen. Any other ret toasts the server text and leaves the screen open,
            // so the user can try again.
            public void onSubmitResult(BaseResultEntity response) {
                super.onResponse(response);
                progressDialog.dismiss();
                switch (response.getRet()) {
                    case 0:
                        Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                        MyApplication.getBus().post(new PublishProgress());
                        finish();
                        break;
                    default:
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The handler calls this with channel 2 and sex 0 for WeChat. nickName is final because the
     * callback reads it. On ret 0 the screen shows the nickname and sets wechatBound without
     * reloading the settings, so a later submit passes the WeChat check.
     */
    private void bindWechatAccount(int channel,int sex,String openId,String unionId,final String nickName){
        if(bindWechatApi==null)
            bindWechatApi =new ShopApi<>();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在加载中。。。");
        }
        progressDialog.show();
        bindWechatApi.bindThirdParty(channel,sex,openId,unionId,nickName,new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity response) {
                onSubmitResult(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                progressDialog.dismiss();
            }

            public void onSubmitResult(BaseResultEntity response) {
                super.onResponse(response);
                progressDialog.dismiss();
                switch (response.getRet()) {
                    case 0:
                        wxAccountText.setText(""+nickName);
                        bindAccountText.setVisibility(View.GONE);
                        wechatBound=true;
                        break;
                    default:
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Only afterTextChanged is used. Each edit, including each keystroke, recomputes the button.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    };

    /**
     * Enables the button only when the amount lies within the minimum and the maximum. If the
     * amount cannot be parsed it counts as 0. If the maximum cannot be parsed it falls back to
     * 10000000.
     */
    private void updateSubmitButton() {
        // Empty input, or info not yet loaded, disables the button and resets its text.
        if (TextUtils.isEmpty(moneyEdit.getText()) || withdrawalData == null) {
            purchaseButton.setBackgroundResource(R.drawable.corner_gray);
            purchaseButton.setEnabled(false);
            purchaseButton.setText("提现");
        } else {
            Double money, max;
            try {
                money = Double.parseDouble(moneyEdit.getText().toString());
            } catch (NumberFormatException nfe) {
                money = 0d;
            }
            try {
                max = Double.parseDouble(withdrawalData.getMax());
            } catch (NumberFormatException nfe) {
                max = 10000000d;
            }
            if (money < withdrawalData.getMin() || money > max) {
                purchaseButton.setBackgroundResource(R.drawable.corner_gray);
                purchaseButton.setEnabled(false);
                purchaseButton.setText("提现");
            } else {
                // fee is a percentage of money, rounded half-up to two decimals and then clamped
                // to the range from fee_min to fee_max. For example, money 100 with a fee of 0.6
                // gives 0.6. A fee_min of 1 raises that to 1, and the button reads 确认可到账99.0元.
                Double fee = money * withdrawalData.getFee() / 100;
                // new BigDecimal(double) takes the exact binary value of fee, and setScale then
                // rounds that value to cents.
                BigDecimal   bigDecimal = new BigDecimal (fee);
                fee=bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                // fee_min is tested first, so a fee below fee_min never reaches the fee_max test.
                if (fee < withdrawalData.getFee_min())
                    fee = withdrawalData.getFee_min();
                else if (fee > withdrawalData.getFee_max())
                    fee = withdrawalData.getFee_max();
                // money - fee is a plain double subtraction and is not rounded, so the text shows
                // whatever digits the double produces.
                purchaseButton.setText("确认可到账" + (money - fee) + "元");
                purchaseButton.setBackgroundResource(R.drawable.corner_orange);
                purchaseButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginHandler = null;
        if (thirdPartyLoginHelper != null)
            thirdPartyLoginHelper.dismissProgress();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Takes a View so that its signature fits a click handler, and only closes the screen.
     */
    public void finish(View view) {
        finish();
    }

    /**
     * Closes the screen directly and does not call super.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shared by the toolbar and the main layout. On ACTION_DOWN it hides the soft keyboard for the
     * focused view's window and gets the input manager the first time it is needed. Returning
     * false lets the touch continue to normal handling.
     */
    View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    if (inputMethodManager == null)
                        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };


    /**
     * A static nested handler with a weak reference, so messages waiting in the queue do not keep
     * the activity alive. msg.obj is expected to be a Bundle carrying the third-party login
     * fields.
     */
    static class LoginResultHandler extends Handler {

        private WeakReference<MyWalletWithdrawalActivity> activityRef;

        LoginResultHandler(MyWalletWithdrawalActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MyWalletWithdrawalActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                Bundle data = (Bundle) msg.obj;
                if (data != null) {
                    String openId = data.getString("third_login_open_id");
                    String unionId = data.getString("third_login_unionId");
                    String loginType = data.getString("third_login_type");
                    String nickName = data.getString("third_login_nickname");
                    // Only a WeChat login type leads to a call. The QQ and Weibo branches do
                    // nothing on this screen.
                    if (QQ.NAME.equals(loginType)) {
                    }
                    else if (Wechat.NAME.equals(loginType)) {
                        activity.bindWechatAccount(2, 0, openId, unionId, nickName);
                    }else if (SinaWeibo.NAME.equals(loginType)) {
                    }
                }
            } else {
                // If the activity is gone or finishing, every queued callback and message for this
                // handler is removed.
                removeCallbacksAndMessages(null);
            }
        }
    }
}
