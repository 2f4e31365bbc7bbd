/*
 * Shows the user's wallet: balance and gold figures, a tips row, and entry points to withdrawal,
 * recharge, purchase, detail screens and web pages. initData looks up views and wires listeners,
 * then loadData fetches the account through ShopApi. Its callback uses the response flags to
 * decide which panels and buttons are visible, and stores the balance, record URL and buy-gold
 * fields that onClick later passes to other screens. Data reloads on pull to refresh, on retry
 * after an error, on a PublishProgress event from the application bus, and when a child screen
 * returns result code 109.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.activity.My.BindPhoneActivity;
import com.pelmevex.app174478.activity.Setting.SetPayPasswordActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.publish.draft.PublishProgress;
import com.pelmevex.app174478.entity.gold.ResultGoldLevelEntity;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;
import com.pelmevex.app174478.entity.wallet.MyWalletDetailEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.squareup.okhttp.Request;

/**
 * 我的钱包页
 */
public class MyWalletDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyWalletDetailActivity.class.getSimpleName();

    Toolbar toolbar;
    SwipeRefreshLayout swipeRefreshLayout;

    Button btnWithdrawal;
    Button btnRecharge;
    Button btnPurchase;
    LinearLayout llGoldCenter;
    LinearLayout llGoldMall;
    LinearLayout llTips;
    RelativeLayout rlBalance;
    RelativeLayout rlGold;
    RelativeLayout rlWallet;
    TextView tvConsumptionDetail;
    TextView tvRewardDetail;
    TextView tvGiftDetail;
    TextView tvAssetDetail;
    TextView tvGoldCenter;
    TextView tvGoldMall;
    TextView tvBalance;
    TextView tvGold;
    TextView tvBalance1;
    TextView tvGold1;
    TextView tvTips;
    TextView tvGoldTitle;
    TextView tvGoldTitle1;


    /**
     * Created on the first loadData call and reused by every reload.
     */
    ShopApi<MyWalletDetailEntity> dataLoader;

    /**
     * Filled only when the response has payment enabled, and sent as the withdrawal_number extra.
     * It stays null until such a response arrives.
     */
    private String balance;
    /**
     * Opened by the consumption detail link. Before the first successful load it is null, and
     * openUrl shows its toast instead.
     */
    private String recordUrl;
    // 充值用字段
    private String buyGoldStr;
    /**
     * Kept as text and parsed to a double only when the purchase button is clicked.
     */
    private String buyGoldCash;

    /**
     * Read only by the gold center and gold mall clicks. When it is null, both clicks do nothing.
     */
    private BaseSettingEntity.DataEntity baseSetting;
    /**
     * A single span instance, created on the first showTips call and reused on later calls.
     */
    ForegroundColorSpan goldColorSpan;
    // 提示语类型
    private int tipsType;

    @Override
    protected void setupBeforeCreate() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must come before findViews, because the lookups search this layout.
        setContentView(R.layout.activity_my_wallet_detail);

        setSlidrCanBack();

        // Registers for onEvent; the matching unregister happens in onDestroy.
        MyApplication.getBus().register(this);

        // Runs before the remaining steps because each of them dereferences fields that this
        // fills.
        findViews();

        toolbar.setContentInsetsAbsolute(0, 0);

        setupViews();

        bindClickListeners();

        // Asynchronous, so its callbacks may run after the lines below have already finished.
        loadData();

        // Runs after the request has started; the callbacks later switch loadingView to content or
        // error.
        if (loadingView != null) {
            loadingView.setLoadingEnabled(false);
        }

        // Read after loadData has started, which is harmless because only click handlers use it.
        baseSetting = MyApplication.getInstance().getBaseSettingEntity();

    }

    /**
     * Each cast assumes the view type in the layout. An id that is absent gives null, which fails
     * at its first use in setupViews or bindClickListeners.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

        btnWithdrawal = (Button) findViewById(R.id.btn_withdrawal);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);
        btnPurchase = (Button) findViewById(R.id.btn_purchase);
        llGoldCenter = (LinearLayout) findViewById(R.id.ll_gold_center);
        llGoldMall = (LinearLayout) findViewById(R.id.ll_gold_mall);
        llTips = (LinearLayout) findViewById(R.id.ll_tips);

        rlBalance = (RelativeLayout) findViewById(R.id.rl_balance);
        rlGold = (RelativeLayout) findViewById(R.id.rl_gold);
        rlWallet = (RelativeLayout) findViewById(R.id.rl_wallet);

        tvConsumptionDetail = (TextView) findViewById(R.id.tv_consumption_detail);
        tvRewardDetail = (TextView) findViewById(R.id.tv_reward_detail);
        tvGiftDetail = (TextView) findViewById(R.id.tv_gift_detail);
        tvAssetDetail = (TextView) findViewById(R.id.tv_asset_detail);
        tvGoldCenter = (TextView) findViewById(R.id.tv_gold_center);
        tvGoldMall = (TextView) findViewById(R.id.tv_gold_mall);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvGold = (TextView) findViewById(R.id.tv_gold);
        tvBalance1 = (TextView) findViewById(R.id.tv_balance1);
        tvGold1 = (TextView) findViewById(R.id.tv_gold1);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvGoldTitle = (TextView) findViewById(R.id.tv_gold_title);
        tvGoldTitle1 = (TextView) findViewById(R.id.tv_gold_title1);

    }

    private void setupViews() {
        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Pull to refresh reuses loadData; onAfter stops the spinner when the request ends.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Prefixes both labels with the gold name, so a name "X" gives "X商城" and "X中心". A later
        // successful load may replace the mall label with gold_store_name.
        ResultGoldLevelEntity.GoldLevelEntity gold = MyApplication.getInstance().getGoldLevelEntity();
        if (gold != null && !TextUtils.isEmpty(gold.getGold_name())) {
            tvGoldMall.setText(gold.getGold_name().concat("商城"));
            tvGoldCenter.setText(gold.getGold_name().concat("中心"));
        }

        // Uses a fixed fraction of the screen width, truncated to int; for example, 1080 / 2.7
        // gives 400.
        tvBalance1.setWidth((int) (ResourceUtil.getScreenWidth(context) / 2.7f));
    }

    /**
     * The balance and gold text views are not listed here. They get this listener only inside the
     * response branch that fills them.
     */
    private void bindClickListeners() {
        btnWithdrawal.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
        llGoldCenter.setOnClickListener(this);
        llGoldMall.setOnClickListener(this);
        tvAssetDetail.setOnClickListener(this);
        tvConsumptionDetail.setOnClickListener(this);
        tvRewardDetail.setOnClickListener(this);
        tvGiftDetail.setOnClickListener(this);
    }


    private void loadData() {

        if (dataLoader == null) {
            dataLoader = new ShopApi<MyWalletDetailEntity>();
        }

        dataLoader.loadWalletAccount(new DefaultResultCallback<MyWalletDetailEntity>() {

            @Override
            public void onResponse(MyWalletDetailEntity response) {

                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            // Runs after both success and error, so the refresh spinner stops either way.
            @Override
            public void onAfter() {
                super.onAfter();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (loadingView != null) {
                    loadingView.showError();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData();
                        }
                    });
                }
            }

            // Calls super.onResponse first and then branches on ret. A value of 0 means success;
            // any other value shows the error view with retry and toasts the server text.
            public void handleResponse(MyWalletDetailEntity response) {
                super.onResponse(response);
                switch (response.getRet()) {
                    case 0: {
                        if (loadingView != null) {
                            loadingView.showContent();
                        }

                        // With ret 0 but no data, the content view appears with layout defaults
                        // and none of the fields are updated.
                        if (response.getData() != null) {
                            final MyWalletDetailEntity.MyWalletDetailData data = response.getData();

                            // An empty or null tips string hides the whole tips row; otherwise
                            // showTips fills it.
                            if (TextUtils.isEmpty(data.getTips())) {
                                llTips.setVisibility(View.GONE);
                            } else {
                                showTips(data);
                            }


                            if (!TextUtils.isEmpty(data.getGold_store_name())) {
                                tvGoldMall.setText(data.getGold_store_name());
                            }
                            // 是否存在支付  0是未启用
                            if (data.getPay() == 0) {
                                // With payment off, only the gold panel is filled and balance
                                // keeps its previous value, so withdrawal would carry that older
                                // value or null.
                                rlBalance.setVisibility(View.GONE);
                                // 是否购买优币
                                if (data.getBuy_gold() == 0) {
                                    btnPurchase.setVisibility(View.GONE);
                                }
                                tvGoldTitle.setText(data.getGold_name());
                                tvGold.setText(data.getGold());
                                tvGold.setOnClickListener(MyWalletDetailActivity.this);

                            } else {
                                // With payment on but cash, buy_gold and charge all 0, the compact
                                // rlWallet row shows balance and gold together. Otherwise the
                                // separate panels appear, with each action button hidden when its
                                // flag is 0; for example, cash 1, buy_gold 0 and charge 0 leaves
                                // only withdrawal visible. Buttons are only ever hidden here,
                                // never made visible again, so a hidden button stays hidden across
                                // reloads.
                                if (data.getCash() == 0 && data.getBuy_gold() == 0
                                        && data.getCharge() == 0) {
                                    rlWallet.setVisibility(View.VISIBLE);
                                    rlBalance.setVisibility(View.GONE);
                                    rlGold.setVisibility(View.GONE);
                                    tvGoldTitle1.setText(data.getGold_name());
                                    tvBalance1.setText(data.getBalance());
                                    tvGold1.setText(data.getGold());
                                    balance = data.getBalance();

                                    tvBalance1.setOnClickListener(MyWalletDetailActivity.this);
                                    tvGold1.setOnClickListener(MyWalletDetailActivity.this);
                                } else {
                                    rlWallet.setVisibility(View.GONE);
                                    rlBalance.setVisibility(View.VISIBLE);
                                    rlGold.setVisibility(View.VISIBLE);
                                    tvGoldTitle.setText(data.getGold_name());
                                    tvBalance.setText(data.getBalance());
                                    tvGold.setText(data.getGold());
                                    balance = data.getBalance();

                                    // 是否购买优币
                                    if (data.getBuy_gold() == 0) {
                                        btnPurchase.setVisibility(View.GONE);
                                    }
                                    // 是否提现
                                    if (data.getCash() == 0) {
                                        btnWithdrawal.setVisibility(View.GONE);
                                    }
                                    // 是否充值
                                    if (data.getCharge() == 0) {
                                        btnRecharge.setVisibility(View.GONE);
                                    }

                                    tvBalance.setOnClickListener(MyWalletDetailActivity.this);
                                    tvGold.setOnClickListener(MyWalletDetailActivity.this);
                                }

                            }

                            // Stored after every ret 0 response that has data, whichever branch
                            // ran above.
                            recordUrl = data.getRecord();
                            buyGoldStr = data.getBuy_gold_str();
                            buyGoldCash = data.getBuy_gold_cash();

                            // A gift flag of 0 hides the gift detail link.
                            if (data.getGift() == 0) {
                                tvGiftDetail.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                    default: {
                        if (loadingView != null) {
                            loadingView.showError();
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadData();
                                }
                            });
                        }

                        // The "" + prefix turns a null text into the word "null" rather than
                        // throwing.
                        Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

            }
        });

    }

    /**
     * Colours the action phrase inside the tips text, and makes the tips row open the screen that
     * matches tips_type. Type 3 shows plain text and does nothing on click. Any other type toasts
     * its number, both here and on click. The phrase must appear in the text: otherwise
     * lastIndexOf returns -1, and setSpan throws for a negative start.
     */
    private void showTips(final MyWalletDetailEntity.MyWalletDetailData data) {
        if (goldColorSpan == null) {
            goldColorSpan = new ForegroundColorSpan(Color.parseColor("#3d8ec1"));
        }
        tipsType = data.getTips_type();

        SpannableString spannableString = new SpannableString(data.getTips());
        switch (data.getTips_type()) {
            case 1: { // 绑定手机号
                // Spans the last occurrence of the five-character phrase. For "请先绑定手机号", start is
                // 2 and end is 7.
                int start = data.getTips().lastIndexOf("绑定手机号");
                int end = start + 5;
                spannableString.setSpan(goldColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;
            case 2: { // 去设置
                // Same approach as type 1, with a three-character phrase.
                int start = data.getTips().lastIndexOf("去设置");
                int end = start + 3;
                spannableString.setSpan(goldColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;
            case 3: {
            }
            break;
            default: {
                Toast.makeText(context, "提示语类型错误" + data.getTips_type(), Toast.LENGTH_SHORT).show();
            }
            break;

        }

        tvTips.setText(spannableString);
        // The listener uses the data captured when showTips ran. Both launches use request code
        // 100, and their results come back through onActivityResult.
        llTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (data.getTips_type()) {
                    case 1: { // 绑定手机号
                        startActivityForResult(new Intent(context, BindPhoneActivity.class), 100);
                    }
                    break;
                    case 2: { // 去设置优币密码
                        startActivityForResult(new Intent(context, SetPayPasswordActivity.class), 100);
                    }
                    break;
                    case 3: {
                    }
                    break;
                    default: {
                        Toast.makeText(context, "提示语类型错误" + data.getTips_type(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes every registered view by id. Purchase, withdrawal, recharge, gold center and gold
        // mall are filtered through ResourceUtil.isFastClick; the detail links are not.
        switch (view.getId()) {
            /* 跳转至资产明细 */
            case R.id.tv_balance:
            case R.id.tv_balance1: {
                Intent intent = new Intent(this, MyAssetDetailActivity.class);
                startActivity(intent);
            }
            /* 提现 */
            break;
            case R.id.btn_withdrawal: {
                if (!ResourceUtil.isFastClick()) {
                    Intent intent = new Intent(this, MyWalletWithdrawalActivity.class);
                    // This may be null if no successful load has gone through a payment-enabled
                    // branch.
                    intent.putExtra("withdrawal_number", balance);
                    startActivity(intent);
                }
            }
            /* 充值 */
            break;
            case R.id.btn_recharge: {
                if (!ResourceUtil.isFastClick()) {
                    Intent intent = new Intent(this, MyWalletRechargeActivity.class);
                    startActivity(intent);
                }
            }
            /* 跳转至优币明细 */
            break;
            case R.id.tv_gold:
            case R.id.tv_gold1: {
                Intent intent = new Intent(this, MyAssetDetailActivity.class);
                // asset_type 1 opens the same detail screen as the balance links, but with this
                // extra added.
                intent.putExtra("asset_type", 1);
                startActivity(intent);
            }
            /* 优币充值 */
            break;
            case R.id.btn_purchase: {
                if (!ResourceUtil.isFastClick() && buyGoldCash != null) {
                    // buyGoldCash comes from the last successful load. A null value skips the
                    // launch, and non-numeric text throws NumberFormatException.
                    double money = Double.parseDouble(buyGoldCash);
                    Intent intent = new Intent(this, MyWalletPurchaseActivity.class);
                    intent.putExtra("buy_gold_str", buyGoldStr);
                    intent.putExtra("buy_gold_cash", money);
                    startActivity(intent);
                }
            }
            /* 交易明细 */
            break;
            case R.id.tv_asset_detail: {
                Intent intent = new Intent(this, MyAssetDetailActivity.class);
                startActivity(intent);
            }
            /* 消耗明细 */
            break;
            case R.id.tv_consumption_detail: {
                // A null or empty recordUrl makes openUrl toast instead of opening anything.
                openUrl(recordUrl);
            }
            /* 打赏明细 */
            break;
            case R.id.tv_reward_detail: {
                Intent intent = new Intent(this, MyRewardDetailActivity.class);
                startActivity(intent);
            }
            /* 礼物明细 */
            break;
            case R.id.tv_gift_detail: {
                Intent intent = new Intent(this, MyGiftDetailActivity.class);
                startActivity(intent);
            }
            /* 优币中心 */
            break;
            case R.id.ll_gold_center: {
                if (!ResourceUtil.isFastClick()) {
                    if (baseSetting != null) {
                        // A null URL is passed as is, so openUrl shows the toast instead of
                        // opening it.
                        openUrl(baseSetting.getGold_url());
                    }
                }
            }
            /* 优币商城 */
            break;
            case R.id.ll_gold_mall: {
                if (!ResourceUtil.isFastClick()) {

                    if (baseSetting != null) {
                        // Concatenation turns a null URL into the text "null", which is not empty,
                        // so openUrl opens it instead of showing the toast.
                        openUrl("" + baseSetting.getMall_url());
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Delivered through the bus registered in initData. It ignores the event's contents and just
     * reloads the account.
     */
    public void onEvent(PublishProgress publishProgress) {
        LogUtil.debug(TAG, "onEvent---PayResultEvent");
        loadData();
    }

    private void openUrl(String url) {

        // Launches the web screen only when StringUtils.isEmpty reports the URL as non-empty;
        // otherwise it shows the network error toast.
        if (!StringUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else {
            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks only at resultCode and ignores request code 100. Code 108 hides the tips row
        // without a reload, 109 reloads the account, and any other code does nothing.
        switch (resultCode) {
            case 108: {
                llTips.setVisibility(View.GONE);
            }
            break;
            case 109: {
                loadData();
            }
            break;
        }
    }

    public void finish(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Calls finish instead of super, so the back key always closes this activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching this activity after it is destroyed.
        MyApplication.getBus().unregister(this);
    }
}
