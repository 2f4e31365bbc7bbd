/*
 * Lets the user buy an in-app currency. An exchange text and a per-unit cash price arrive as
 * intent extras, and a count typed into the input is priced as it is edited. A confirmed count is
 * sent through ShopApi.buyGold; a successful reply carrying a positive order value opens
 * PayActivity with it, and any other ret shows the server's text. The screen registers itself on
 * the application bus in initData and unregisters in onDestroy, and the request object and
 * progress dialog are built on the first purchase and then reused.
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
import com.pelmevex.app174478.entity.gold.ResultGoldLevelEntity;
import com.pelmevex.app174478.publish.draft.PublishProgress;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.squareup.okhttp.Request;

/**
 * 我的—钱包—购买金币
 */
public class MyWalletPurchaseActivity extends BaseActivity {
    private static final String TAG = MyWalletPurchaseActivity.class.getSimpleName();
    private Toolbar                toolbar;//标题栏
    private TextView               titleText;//标题内容
    private Button                 submitButton;
    private EditText               numberInput;
    private TextView               moneyText;
    private TextView goldText;//金币兑换比例
    private ProgressDialog         loadingDialog;//加载转圈
    ShopApi<BaseIntEntity> purchaseRequest;
    /**
     * Gold per yuan; the default 10 is overwritten in initData from the cash extra, and the screen
     * is finished when that extra is missing or zero.
     */
    double         goldRate = 10;//元和金币兑换的比例

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before findViews, and findViews must run before the toolbar inset
        // and bindListeners, which use the view fields.
        setContentView(R.layout.activity_my_wallet_purchase);
        setSlidrCanBack();
        //被观察者在通知观察者的时候，只能把通知发送给那些被观察者已经注册的观察者。
        MyApplication.getBus().register(this);//注册为消息指挥者的观察者
        findViews();
        toolbar.setContentInsetsAbsolute(0,0);
        bindListeners();
        // These defaults stay when there is no intent or reading an extra throws; goldCash 0 then
        // sends control to the error branch below.
        double goldCash = 0;
        String goldStr = "";
        try {
            if(getIntent() != null){
                goldStr = getIntent().getStringExtra("buy_gold_str");
                goldCash = getIntent().getDoubleExtra("buy_gold_cash",0);
            }
        } catch (Exception e) {
            goldStr = "";
        }

        String goldName ="金币";
        // The display name falls back to 金币 when the application has no gold level entity or its
        // name is empty; it is used in the title and the error toast.
        ResultGoldLevelEntity.GoldLevelEntity goldLevelEntity = MyApplication.getInstance().getGoldLevelEntity();
        if(goldLevelEntity != null && !TextUtils.isEmpty(goldLevelEntity.getGold_name())){
            goldName =goldLevelEntity.getGold_name();
        }
        titleText.setText("购买" + goldName);
        if (!StringUtils.isEmpty(goldStr)&&goldCash!=0) {
            // goldCash is the price of one unit, so its reciprocal is units per yuan; for example,
            // a cash extra of 0.1 gives goldRate 10.
            goldRate = 1/goldCash;
            goldText.setText(goldStr);
        }else{
            Toast.makeText(context,goldName.concat("兑换比例错误，请稍后再试"),Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        titleText = (TextView) findViewById(R.id.tv_title);
        submitButton = (Button) findViewById(R.id.btn_next);
        numberInput = (EditText) findViewById(R.id.et_num);
        moneyText = (TextView) findViewById(R.id.tv_money);
        goldText = (TextView)findViewById(R.id.tv_gold);
    }

    private void bindListeners() {
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; an empty box resets the price to 0.00元 and greys out and
                // disables the submit button.
                try {
                    if (TextUtils.isEmpty(numberInput.getText().toString())) {
                        moneyText.setText("0.00元");
                        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_gray));
                        submitButton.setEnabled(false);
                    } else {
                        // The button is enabled before parsing, so text that parseInt rejects,
                        // including digit strings beyond int range, only raises the format toast;
                        // the click handler parses again and refuses it.
                        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_orange));
                        submitButton.setEnabled(true);
                        int goldNum =Integer.parseInt(numberInput.getText().toString());
                        // Dividing by goldRate equals multiplying by the unit price: with goldRate
                        // 10, entering 25 gives 2.5 and shows 2.50元.
                        double payMoney = goldNum/ goldRate;
                        moneyText.setText(String.format("%.2f元", payMoney));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "输入格式不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps for which ResourceUtil.isFastClick() returns true are dropped without any
                // message.
                if (!ResourceUtil.isFastClick()) {

                    if (TextUtils.isEmpty(numberInput.getText().toString())) {
                        Toast.makeText(context, "请输入购买数量", Toast.LENGTH_SHORT).show();
                    } else {
                        int goldNum;
                        try {
                            goldNum =Integer.parseInt(numberInput.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // parseInt accepts "0" and "-5", so counts that are not positive are
                        // refused here instead of reaching buyGold.
                        if (goldNum <=0) {
                            Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                        } else {
                            purchaseGold(goldNum);
                        }
                    }
                }
            }
        });

    }
    /**
     * Shows the progress dialog, then sends the count asynchronously; the dialog is dismissed in
     * both onError and handleResult, so either outcome closes it.
     */
    private void purchaseGold(int gold_num) {
        if (purchaseRequest == null) {
            purchaseRequest = new ShopApi<>();
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("正在加载中。。。");
        }
        loadingDialog.show();
        purchaseRequest.buyGold(gold_num, new DefaultResultCallback<BaseIntEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(BaseIntEntity response) {
                handleResult(response);
            }

            // Called from onResponse; runs the base callback handling first, then closes the
            // dialog before acting on the result.
            public void handleResult(BaseIntEntity response) {
                super.onResponse(response);
                loadingDialog.dismiss();
                // ret 0 with a positive getData value opens PayActivity with that value as
                // pay_info, ret 0 with a non-positive value shows the empty-order toast, and any
                // other ret shows the server's message text.
                switch (response.getRet()) {
                    case 0:
                        if (response.getData() > 0) {
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("pay_info", response.getData());
                            startActivity(intent);
                        } else {

                            Toast.makeText(context, "订单号不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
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
     * Pairs with the register call in initData, so the activity receives bus events until it is
     * destroyed.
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
