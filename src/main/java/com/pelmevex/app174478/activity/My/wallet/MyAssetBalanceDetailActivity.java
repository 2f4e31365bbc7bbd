/*
 * Shows the detail of one balance record chosen by the int extra asset_detail_id. A missing or
 * zero id shows a toast and finishes at once; otherwise loadBillInfo fetches the record and its
 * fields fill the text views. The transaction-number, pay-number and balance rows are hidden when
 * their values are empty. A request error or a non-zero ret shows the failed state, and tapping it
 * reruns loadDetail.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.wallet.MyAssetBalanceDetailEntity;
import com.squareup.okhttp.Request;

public class MyAssetBalanceDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    private LinearLayout transactionLayout;
    private LinearLayout payNumberLayout;
    private LinearLayout balanceLayout;
    private ShopApi<MyAssetBalanceDetailEntity> balanceLoader;
    /**
     * 0 means no id: getIntExtra returns 0 when the extra is absent, and initData finishes on that
     * value.
     */
    private int detailId;

    private TextView amountTitleView;
    private TextView amountView;
    private TextView typeView;
    private TextView createTimeView;
    private TextView transactionNumberView;
    private TextView payNumberTitleView;
    private TextView payNumberView;
    private TextView balanceView;
    private TextView notesView;


    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_asset_balance_detail);
        setSlidrCanBack();
        findViews();
        toolbar.setContentInsetsAbsolute(0, 0);

        if (getIntent() != null) {
            detailId = getIntent().getIntExtra("asset_detail_id", 0);
        }

        // The return keeps loadDetail from starting for an activity that is already finishing.
        if (detailId == 0) {
            Toast.makeText(context, "账单id错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        loadDetail();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        amountTitleView = (TextView) findViewById(R.id.tv_amount_title);
        amountView = (TextView) findViewById(R.id.tv_amount);
        typeView = (TextView) findViewById(R.id.tv_type);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        transactionNumberView = (TextView) findViewById(R.id.tv_transaction_number);
        payNumberTitleView = (TextView) findViewById(R.id.tv_pay_number_title);
        payNumberView = (TextView) findViewById(R.id.tv_pay_number);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        notesView = (TextView) findViewById(R.id.tv_notes);

        payNumberLayout = (LinearLayout) findViewById(R.id.ll_pay_number);
        balanceLayout = (LinearLayout) findViewById(R.id.ll_balance);
        transactionLayout = (LinearLayout) findViewById(R.id.ll_transaction_number);
    }

    private void loadDetail() {
        if (loadingView != null) {
            loadingView.showLoading();
        }

        // Created once and reused by retries.
        if (balanceLoader == null) {
            balanceLoader = new ShopApi<>();
        }

        balanceLoader.loadBillInfo(detailId, new DefaultResultCallback<MyAssetBalanceDetailEntity>() {
            @Override
            public void onResponse(MyAssetBalanceDetailEntity response) {
                // Delegates to handleResponse, which calls super.onResponse itself before reading
                // the result.
                this.handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (loadingView != null) {
                    loadingView.showFailed();

                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetail();
                        }
                    });
                }
            }

            public void handleResponse(MyAssetBalanceDetailEntity response) {
                super.onResponse(response);

                // ret 0 is success; any other value shows the failed state with retry and toasts
                // the server's text.
                switch (response.getRet()) {
                    case 0:
                        if (loadingView != null) {
                            loadingView.dismissLoading();
                        }

                        // With null data the loading view is dismissed and the views keep their
                        // layout values.
                        if (response.getData() != null) {
                            // The amount's title shows getType, while the type row shows getType2.
                            amountTitleView.setText(response.getData().getType());
                            amountView.setText(response.getData().getAmount());
                            typeView.setText(response.getData().getType2());
                            createTimeView.setText(response.getData().getDate());
                            // Rows are only ever hidden here and never shown again, even after a
                            // retry.
                            if (TextUtils.isEmpty(response.getData().getOut_trade_no())) {
                                transactionLayout.setVisibility(View.GONE);
                            } else {
                                transactionNumberView.setText(response.getData().getOut_trade_no());
                            }
                            // The pay row needs both values, since the pay type becomes its title
                            // and the trade number its text; if either is empty the row is hidden.
                            if (TextUtils.isEmpty(response.getData().getPay_type()) || TextUtils.isEmpty(response.getData().getTrade_no())) {
                                payNumberLayout.setVisibility(View.GONE);
                            } else {
                                payNumberTitleView.setText(response.getData().getPay_type());
                                payNumberView.setText(response.getData().getTrade_no());
                            }
                            if (TextUtils.isEmpty(response.getData().getAccount_balance())) {
                                balanceLayout.setVisibility(View.GONE);
                            } else {
                                balanceView.setText(response.getData().getAccount_balance());
                            }
                            notesView.setText(response.getData().getNote());
                        }
                        break;
                    default:
                        if (loadingView != null) {
                            loadingView.showFailed(false);

                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadDetail();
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
     * Closes the screen from a view click.
     */
    public void finish(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
