/*
 * Lets the user top up the wallet with a cash amount. The minimum allowed top-up is read from the
 * application's base settings and shown as a hint. On click, the typed amount is checked against
 * zero and that minimum, and an accepted amount is sent through ShopApi.rechargeWallet. A
 * successful reply with a positive order value opens PayActivity with it as pay_info, and any
 * other ret shows the server's text. The screen is registered on the application bus from initData
 * until onDestroy, and a PublishProgress event with result code 9000 closes it.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaseIntEntity;
import com.pelmevex.app174478.publish.draft.PublishProgress;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

/**
 * 我的—钱包—充值
 */
public class MyWalletRechargeActivity extends BaseActivity {
    private static final String TAG = MyWalletRechargeActivity.class.getSimpleName();
    private Toolbar                toolbar;//标题栏
    private Button                 submitButton;
    private EditText               amountInput;
    private TextView               minChargeText;//提示说明
    /**
     * Smallest accepted amount in yuan; it is 0 when the application has no base settings, and
     * then only the positive check applies.
     */
    private float                  minCharge;
    private ShopApi<BaseIntEntity> rechargeRequest;
    private ProgressDialog                             loadingDialog;//加载转圈

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_wallet_recharge);
        setSlidrCanBack();
        //被观察者在通知观察者的时候，只能把通知发送给那些被观察者已经注册的观察者。
        MyApplication.getBus().register(this);//注册为消息指挥者的观察者
        findViews();
        toolbar.setContentInsetsAbsolute(0,0);
        bindListeners();
        if (MyApplication.getInstance().getBaseSettingEntity() != null) {
            minCharge = MyApplication.getInstance().getBaseSettingEntity()
                    .getPay_charge_min();
        } else {
            minCharge = 0;
        }
        // The hint is formatted with two decimals, so a minimum of 10 reads 不得低于10.00元.
        minChargeText.setText(String.format("提示：单次充值不得低于%.2f元", minCharge));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        amountInput = (EditText) findViewById(R.id.et_recharge);
        submitButton = (Button) findViewById(R.id.btn_next);
        minChargeText = (TextView) findViewById(R.id.tv_pay_charge_min);
    }

    private void bindListeners() {
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only toggles the submit button's look and enabled state; nothing is parsed here, so
            // the amount is checked only on click.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(amountInput.getText().toString())) {
                    submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_gray));
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_orange));
                    submitButton.setEnabled(true);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(amountInput.getText().toString())) {
                    Toast.makeText(context, "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    float amount;
                    try {
                        // Float parsing accepts decimals such as 12.5; text it rejects shows the
                        // format toast and stops the click.
                        amount = Float.parseFloat(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Checks run in order: a non-positive amount gets the fixed zero message, then
                    // anything below minCharge is refused; with minCharge 10, entering 5.5 is
                    // refused and 12 is sent as 12.0.
                    if (amount <=0) {
                        Toast.makeText(context, "提示：单次充值不得低于0元",
                                Toast.LENGTH_SHORT).show();
                    } else if (amount < minCharge) {
                        // This toast concatenates the float directly, so a minimum of 10 appears
                        // as 10.0 rather than the 10.00 shown in the hint.
                        Toast.makeText(context, "提示：单次充值不得低于" + minCharge + "元",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        requestRecharge(amount);
                    }
                }
            }
        });

    }

    /**
     * Lazily creates the request object and dialog and reuses them on later taps, shows the
     * dialog, then sends the amount; onError and handleResult each dismiss it.
     */
    private void requestRecharge(float cash) {
        if (rechargeRequest == null) {
            rechargeRequest = new ShopApi<>();
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("正在加载中。。。");
        }
        loadingDialog.show();
        rechargeRequest.rechargeWallet(cash, new DefaultResultCallback<BaseIntEntity>() {

            @Override
            public void onResponse(BaseIntEntity response) {
                handleResult(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                loadingDialog.dismiss();
            }

            // Base onResponse runs first, then the dialog closes; ret 0 with positive data opens
            // PayActivity, ret 0 with non-positive data shows the empty-order toast, and any other
            // ret shows the server text.
            public void handleResult(BaseIntEntity result) {
                super.onResponse(result);
                loadingDialog.dismiss();
                switch (result.getRet()) {
                    case 0:
                        if (result.getData() > 0) {
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("pay_info", result.getData());
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, "订单号不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        Toast.makeText(context, result.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Bus callback that closes this screen only when the result code equals 9000.
     */
    public void onEvent(PublishProgress event) {
        LogUtil.d(TAG, "onEvent---PayResultEvent");
        if(event.getResultCode() == 9000){

            finish();

        }

    }

    /**
     * Unregisters from the bus that initData registered with.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销
        MyApplication.getBus().unregister(this);
    }

    public void finish(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
