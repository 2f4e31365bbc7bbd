/*
 * Drives the app's wallet screens end to end under Robolectric against a local backend started
 * fresh for each test, checking both what the screens show and what the backend's State and
 * WalletArea record. Each test sets balance, gold or pay key straight on the backend objects and
 * opens the wallet through openWallet. It then walks from screen to screen by taking the next
 * started intent from a shadow and starting it with AppDriver, handing activity results back by
 * hand with receiveResult. Web pages reach the pay and reward screens through bridge calls, and
 * their answers are read back as the page's last evaluated JavaScript.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.LoginTest.type;
import static com.pelmevex.app174478.WebPagesTest.bridge;
import static com.pelmevex.app174478.WebPagesTest.findText;
import static com.pelmevex.app174478.WebPagesTest.page;
import static com.pelmevex.app174478.WebPagesTest.signedIn;
import static com.pelmevex.app174478.WebPagesTest.startPage;
import static com.pelmevex.app174478.WebPagesTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import backend.Backend;
import backend.State;
import backend.WalletArea;

import com.pelmevex.app174478.activity.My.wallet.MyAssetDetailActivity;
import com.pelmevex.app174478.activity.My.wallet.MyWalletDetailActivity;
import com.pelmevex.app174478.activity.My.wallet.PayActivity;
import com.pelmevex.app174478.activity.Setting.SetPayPasswordActivity;
import com.pelmevex.app174478.activity.Pai.RewardActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet jobs from the drawer: the wallet, the pay password, paying a web page's order, the
 * records; buying gold, withdrawing, shipping addresses; and the refusals they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Indexed by a digit's value, so the order must stay 0 to 9: the character '7' gives '7' - '0'
     * = 7 and so R.id.tv_text_7.
     */
    private static final int[] DIGITS = {R.id.tv_text_0, R.id.tv_text_1, R.id.tv_text_2, R.id.tv_text_3, R.id.tv_text_4,
            R.id.tv_text_5, R.id.tv_text_6, R.id.tv_text_7, R.id.tv_text_8, R.id.tv_text_9};
    /**
     * Set fresh in setUp. Tests change its users and wallet directly, and the withdrawal test
     * relies on the server reading a balance changed this way.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new backend, so users, orders, bills and addresses never carry over
        // between tests.
        backend = Backend.start(Backend.DEFAULT_PORT);
        // These app-wide values are set through static calls, so clearing them keeps one test's
        // web tokens and allowed domains from reaching the next.
        MyApplication.setWap_token(null);
        MyApplication.setThird_app_token(null);
        MyApplication.setAllowdomains(null);
    }

    @Test
    public void walletSetsThePayPasswordPaysAPageOrderFromBalanceAndListsTheRecord() throws Exception {
        // signedIn sets no pay password, which is why the wallet shows the "去设置" tip below.
        State.User user = signedIn(backend);
        // 5000 fen is shown as "50.00": fen divided by 100, with two decimals.
        user.balanceFen = 5000;
        Activity wallet = openWallet();
        TextView balance = (TextView) wallet.findViewById(R.id.tv_balance);
        until(() -> "50.00".equals(balance.getText().toString()));
        assertTrue(AppDriver.screenText(wallet).contains("去设置"));

        // The tip leads to the pay password screen.
        wallet.findViewById(R.id.ll_tips).performClick();
        // Taking the started intent consumes it, so the next getNextStartedActivity sees only
        // later launches.
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(SetPayPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity setPassword = AppDriver.start(next);
        setPassword.findViewById(R.id.btn_code).performClick();
        // The backend records the SMS code per phone, so the test reads it back instead of
        // receiving a message.
        until(() -> backend.state().smsCode(user.phone) != null);
        type(setPassword, R.id.et_verify_code, backend.state().smsCode(user.phone));
        type(setPassword, R.id.et_password_new, "123456");
        type(setPassword, R.id.et_password_again, "123456");
        setPassword.findViewById(R.id.btn_next).performClick();
        until(setPassword::isFinishing);
        // 108 is the result code the password screen sets on success. Robolectric does not return
        // it on its own, so the next line delivers it to the wallet, which then hides the tip.
        assertEquals(108, shadowOf(setPassword).getResultCode());
        shadowOf(wallet).receiveResult(next, 108, null);
        assertEquals(View.GONE, wallet.findViewById(R.id.ll_tips).getVisibility());
        assertTrue(WalletArea.wallet(backend.state()).hasPayPassword(user.uid));

        // A page makes an order and opens the pay screen; the balance pays it.
        Activity web = startPage(new Intent(wallet, WebviewActivity.class).putExtra("url", "http://127.0.0.1:8765/wap/mall"));
        // Argument types follow the signature string bridge is given; 1250 fen is the price that
        // shows on the pay screen as ¥12.50.
        bridge(web, "jumpPay", "NSNSNF", 7, "会员卡", 1250, "一张会员卡", 0, 0);
        until(() -> shadowOf(web).peekNextStartedActivity() != null);
        Activity pay = AppDriver.start(shadowOf(web).getNextStartedActivity());
        assertEquals(PayActivity.class, pay.getClass());
        until(() -> findText(pay.getWindow().getDecorView(), "¥12.50") != null);
        payFromBalance(pay, "123456");
        until(pay::isFinishing);
        // 5000 − 1250 = 3750 fen taken from the backend user's balance.
        assertEquals(3750, user.balanceFen);
        // The callback's first argument is the number passed in the last bridge slot, 0 here and 3
        // in the reward test; its third is 1 when the payment went through.
        assertEquals("QFH5.callback(0,0,1,{});", shadowOf(page(web)).getLastEvaluatedJavascript());
        // The wallet refreshes after the payment: 3750 fen shows as 37.50.
        until(() -> "37.50".equals(balance.getText().toString()));

        wallet.findViewById(R.id.tv_asset_detail).performClick();
        Activity records = AppDriver.start(shadowOf(wallet).getNextStartedActivity());
        assertEquals(MyAssetDetailActivity.class, records.getClass());
        until(() -> findText(records.getWindow().getDecorView(), "会员卡") != null);
        String shown = AppDriver.screenText(records);
        // Each record row shows the subject, the balance after it and the signed amount.
        assertTrue(shown, shown.contains("会员卡\n余额 37.50\n") && shown.contains("-12.50"));
        row(records, "会员卡").performClick();
        Activity detail = AppDriver.start(shadowOf(records).getNextStartedActivity());
        until(() -> findText(detail.getWindow().getDecorView(), "余额支付") != null);
        shown = AppDriver.screenText(detail);
        // The detail screen lists amount, direction, type, description and the balance left, in
        // that order.
        assertTrue(shown, shown.startsWith("返回\n账单详情\n金额\n-12.50\n支出\n") && shown.contains("类型\n余额支付\n")
                && shown.contains("交易说明\n会员卡\n") && shown.contains("余额\n37.50\n"));
    }

    @Test
    public void buyingGoldTurnsBalanceIntoGoldAtTheDataFileRate() throws Exception {
        // 1000 fen, shown as 10.00, with pay password 123456 already set.
        State.User user = walletUser(1000);
        Activity wallet = openWallet();
        until(() -> "10.00".equals(((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString()));
        wallet.findViewById(R.id.btn_purchase).performClick();
        Activity buy = AppDriver.start(shadowOf(wallet).getNextStartedActivity());
        // The rate shown comes from the app's data file: 1 yuan buys 10 gold.
        assertEquals("1元=10金币", ((TextView) buy.findViewById(R.id.tv_gold)).getText().toString());
        type(buy, R.id.et_num, "25");
        // 25 gold at 10 per yuan costs 2.50 yuan; the price updates as the number is typed.
        assertEquals("2.50元", ((TextView) buy.findViewById(R.id.tv_money)).getText().toString());
        // Taps less than half a second apart (wall clock) count as one.
        Thread.sleep(510);
        buy.findViewById(R.id.btn_next).performClick();
        until(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Activity pay = AppDriver.start(shadowOf(buy).getNextStartedActivity());
        until(() -> findText(pay.getWindow().getDecorView(), "¥2.50") != null);
        payFromBalance(pay, "123456");
        until(pay::isFinishing);
        // Paying also closes the buying screen that opened the pay screen.
        assertTrue(buy.isFinishing());
        assertEquals(25, user.gold);
        // 1000 − 250 = 750 fen.
        assertEquals(750, user.balanceFen);
        until(() -> "25".equals(((TextView) wallet.findViewById(R.id.tv_gold)).getText().toString()));

        // Both sides of the exchange are on record: the gold list and the balance list.
        wallet.findViewById(R.id.tv_gold).performClick();
        Activity records = AppDriver.start(shadowOf(wallet).getNextStartedActivity());
        // The gold tab shows the +25 gain; the balance tab below shows the −2.50 spent on it.
        until(() -> AppDriver.screenText(records).contains("+25"));
        records.findViewById(R.id.btn_balance).performClick();
        until(() -> AppDriver.screenText(records).contains("-2.50"));
        assertTrue(AppDriver.screenText(records).contains("购买25金币"));
    }

    @Test
    public void anOrderPaidOutsideStaysUnpaidWhateverTheAppIsTold() throws Exception {
        // Zero balance, so only the outside payment routes are tried.
        State.User user = walletUser(0);
        Activity wallet = openWallet();
        until(() -> "0.00".equals(((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString()));
        // The same half-second tap guard: openWallet has just tapped the drawer entry.
        Thread.sleep(510);
        wallet.findViewById(R.id.btn_recharge).performClick();
        Activity recharge = AppDriver.start(shadowOf(wallet).getNextStartedActivity());
        // The minimum is shown as text before any amount is typed.
        assertEquals("提示：单次充值不得低于1.00元", ((TextView) recharge.findViewById(R.id.tv_pay_charge_min)).getText().toString());
        // An empty amount is refused with a toast before any order is made.
        recharge.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.et_recharge, "20");
        recharge.findViewById(R.id.btn_next).performClick();
        until(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(recharge).getNextStartedActivity();
        // The pay intent's pay_info extra carries the backend order id; 20 yuan is 2000 fen.
        WalletArea.Order order = WalletArea.wallet(backend.state()).order(payIntent.getIntExtra("pay_info", 0));
        assertEquals(2000, order.amountFen);
        Activity pay = AppDriver.start(payIntent);
        until(() -> findText(pay.getWindow().getDecorView(), "¥20.00") != null);

        // Alipay (its stand-in) answers "not paid"; the app says so and the order stays open.
        pay.findViewById(R.id.ll_alipay).performClick();
        // The order's reported value reads 0 after the Alipay answer and 1 after the WeChat answer
        // further down.
        until(() -> order.reported == 0);
        assertFalse(order.paid || pay.isFinishing());
        pay.findViewById(R.id.ll_wechat).performClick();
        // No WeChat app is present under Robolectric, so the app shows this toast instead of
        // opening it.
        AppDriver.idle(100);
        assertEquals("请检查微信是否安装", ShadowToast.getTextOfLatestToast());

        // WeChat answers "paid" (the test plays WeChat): the app believes it, the server does not.
        PayResp paid = new PayResp();
        // A successful PayResp turned into a Bundle through the SDK's own toBundle, as a real
        // reply would carry it.
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle answer = new Bundle();
        paid.toBundle(answer);
        // The same content string goes into _mmessage_content and into the checksum extra's
        // arguments, with version 1 and the same package name.
        String content = "weixin://sendresp";
        Activity entry = AppDriver.start(new Intent(pay, WXPayEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX));
        // The entry screen handles the reply and closes at once.
        assertTrue(entry.isFinishing());
        // The app reports success to the backend, toasts "支付成功" and closes the pay and recharge
        // screens, yet the server leaves the order unpaid, the balance at 0 and no balance bill.
        until(() -> order.reported == 1);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing() && recharge.isFinishing());
        assertFalse(order.paid);
        assertEquals(0, user.balanceFen);
        assertTrue(WalletArea.wallet(backend.state()).bills(user.uid, WalletArea.BILL_BALANCE).isEmpty());
    }

    @Test
    public void withdrawalLowersTheBalanceAndIsRefusedOverIt() throws Exception {
        State.User user = walletUser(5000);
        // Binding a named WeChat account gives the withdrawal screen an account to show, "微信的我".
        backend.state().bindThirdParty("wechat", "wx-" + user.uid, user);
        backend.state().nameThirdParty("wechat", "wx-" + user.uid, "微信的我");
        Activity wallet = openWallet();
        TextView balance = (TextView) wallet.findViewById(R.id.tv_balance);
        until(() -> "50.00".equals(balance.getText().toString()));
        Activity withdraw = openWithdrawal(wallet);
        until(() -> "微信的我".equals(((TextView) withdraw.findViewById(R.id.tv_account_wx)).getText().toString()));
        type(withdraw, R.id.et_money, "20");
        // On 20.00 the button promises 19.88, a deduction of 0.12.
        assertEquals("确认可到账19.88元", ((TextView) withdraw.findViewById(R.id.btn_purchase)).getText().toString());
        withdraw.findViewById(R.id.btn_purchase).performClick();
        payFromDialog("123456");
        until(withdraw::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // 5000 − 2000 = 3000 fen; the full 20.00 leaves the balance, not the 19.88.
        assertEquals(3000, user.balanceFen);
        until(() -> "30.00".equals(balance.getText().toString()));

        // Over the balance the screen knows of, the app refuses; over the one the server knows of, the server does.
        Activity again = openWithdrawal(wallet);
        until(() -> "微信的我".equals(((TextView) again.findViewById(R.id.tv_account_wx)).getText().toString()));
        type(again, R.id.et_money, "40");
        again.findViewById(R.id.btn_purchase).performClick();
        // 40 is over the 30.00 the screen shows, so the app refuses with a toast and no password
        // dialog opens.
        assertEquals("余额不足哦~", ShadowToast.getTextOfLatestToast());
        // The server's balance drops to 1000 while the screen still shows 30.00, so 20 passes the
        // app's check and reaches the server.
        user.balanceFen = 1000;
        type(again, R.id.et_money, "20");
        again.findViewById(R.id.btn_purchase).performClick();
        payFromDialog("123456");
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1000, user.balanceFen);
        // Only the first withdrawal's bill exists; the refused one leaves none.
        assertEquals(1, WalletArea.wallet(backend.state()).bills(user.uid, WalletArea.BILL_BALANCE).size());
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultDeletedAndChosenForAnOrder() throws Exception {
        State.User user = walletUser(5000);
        // A page order of 1250 fen from a user with 5000, so the balance payment at the end
        // succeeds.
        Activity pay = pageOrder(openWallet(), "会员卡", 1250);
        // The order's address row leads to the address list, empty at first.
        View addressRow = ((RecyclerView) pay.findViewById(R.id.recyclerView)).getChildAt(0);
        assertTrue(AppDriver.screenText(pay).contains("添加收货地址"));
        addressRow.performClick();
        Intent listIntent = shadowOf(pay).getNextStartedActivity();
        Activity list = AppDriver.start(listIntent);
        // Waits until the list screen has inflated its add button.
        until(() -> list.findViewById(R.id.btn_add) != null);
        list.findViewById(R.id.btn_add).performClick();
        // addAddress takes over from the add button's launch and returns the result to the list.
        addAddress(list, "张三", "13800000001", "科技园1号", false, "广东省", "深圳市", "南山区");
        until(() -> findText(list.getWindow().getDecorView(), "张三") != null);

        // Managing: a second address made default as it is added, the first made default again,
        // the first edited, the second deleted.
        list.findViewById(R.id.rl_manage).performClick();
        Intent manageIntent = shadowOf(list).getNextStartedActivity();
        Activity manage = AppDriver.start(manageIntent);
        until(() -> findText(manage.getWindow().getDecorView(), "张三") != null);
        manage.findViewById(R.id.btn_add_address).performClick();
        addAddress(manage, "李四", "13800000002", "人民路2号", true, "广东省", "广州市", "天河区");
        until(() -> findText(manage.getWindow().getDecorView(), "李四") != null);
        // The newly added default address comes first and the other loses its default mark.
        List<WalletArea.Address> saved = WalletArea.wallet(backend.state()).addresses(user.uid);
        assertEquals("李四", saved.get(0).name);
        assertTrue(saved.get(0).isDefault && !saved.get(1).isDefault);
        View first = row(manage, "张三");
        first.findViewById(R.id.ll_default).performClick();
        // Making 张三 default moves it back to the front of the backend list.
        until(() -> WalletArea.wallet(backend.state()).addresses(user.uid).get(0).name.equals("张三"));
        first.findViewById(R.id.ll_edit).performClick();
        Intent editIntent = shadowOf(manage).getNextStartedActivity();
        // The platform hands the next screen a copy of the address (the intent is parcelled); Robolectric
        // would hand it the list's own object.
        Parcel parcel = Parcel.obtain();
        editIntent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity edit = AppDriver.start(Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        type(edit, R.id.et_name, "张三丰");
        edit.findViewById(R.id.btn_save).performClick();
        until(edit::isFinishing);
        // The edit screen's result code goes back to the manage screen, which then reloads and
        // shows the new name.
        shadowOf(manage).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        until(() -> findText(manage.getWindow().getDecorView(), "张三丰") != null);
        row(manage, "李四").findViewById(R.id.ll_delete).performClick();
        ((TwoButtonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        until(() -> WalletArea.wallet(backend.state()).addresses(user.uid).size() == 1);
        // Going back sets the manage screen's result, which the list needs in order to reload.
        manage.onBackPressed();
        shadowOf(list).receiveResult(manageIntent, shadowOf(manage).getResultCode(), null);

        // The list shows what is left; choosing it gives the order its address.
        until(() -> findText(list.getWindow().getDecorView(), "张三丰") != null);
        row(list, "张三丰").performClick();
        // Choosing a row closes the list with a result intent carrying the chosen address for the
        // pay screen.
        assertTrue(list.isFinishing());
        shadowOf(pay).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AppDriver.idle(100);
        // The chosen address shows name, phone, then province, city, district and detail joined
        // with no spaces.
        assertTrue(AppDriver.screenText(pay).contains("张三丰\n13800000001\n广东省深圳市南山区科技园1号"));
        payFromBalance(pay, "123456");
        until(pay::isFinishing);
        WalletArea.Address left = WalletArea.wallet(backend.state()).addresses(user.uid).get(0);
        // The paid order stores the id of the one address left.
        assertEquals(left.aid, WalletArea.wallet(backend.state()).order(pay.getIntent().getIntExtra("pay_info", 0)).addressId);
    }

    @Test
    public void giftRecordsListWhatTheUserWasGivenAndOpenTheGiftsPage() {
        State.User user = walletUser(0);
        // The gift is written straight into the backend for this user, with giver 小明 and a page
        // URL its row opens.
        WalletArea.wallet(backend.state()).addGift(new WalletArea.Gift(user.uid, "玫瑰", "", "小明", "http://127.0.0.1:8765/wap/mall"));
        Activity wallet = openWallet();
        until(() -> "0.00".equals(((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString()));
        wallet.findViewById(R.id.tv_gift_detail).performClick();
        Activity gifts = AppDriver.start(shadowOf(wallet).getNextStartedActivity());
        until(() -> findText(gifts.getWindow().getDecorView(), "玫瑰") != null);
        assertTrue(AppDriver.screenText(gifts), AppDriver.screenText(gifts).contains("小明"));
        row(gifts, "玫瑰").performClick();
        Intent page = shadowOf(gifts).getNextStartedActivity();
        // Tapping the gift row opens a web screen on the gift's URL.
        assertEquals("http://127.0.0.1:8765/wap/mall", page.getStringExtra("url"));
    }

    @Test
    public void aPagesRewardOpensTheRewardSheetAndTheRewardRecordsListIt() {
        State.User fan = walletUser(0);
        // 30 gold so that a 10 gold reward leaves 20.
        fan.gold = 30;
        // The phone number depends on the fan's uid so each run is distinct: uid 5 gives 137
        // followed by 10000005.
        State.User author = backend.state().addUser("wauthor" + fan.uid, "secret12", "137" + (10000000 + fan.uid), 2);
        author.rewardText = "谢谢老板";
        Activity wallet = openWallet();
        until(() -> "30".equals(((TextView) wallet.findViewById(R.id.tv_gold)).getText().toString()));

        // A page's jumpReward opens the reward sheet for the user it names; the page hears the result.
        Activity web = startPage(new Intent(wallet, WebviewActivity.class).putExtra("url", "http://127.0.0.1:8765/wap/mall"));
        bridge(web, "jumpReward", "SF", "{\"uid\":" + author.uid + ",\"target_url\":\"http://127.0.0.1:8765/wap/mall\","
                + "\"target_id\":0,\"fid\":0,\"reward_type\":1}", 3);
        until(() -> shadowOf(web).peekNextStartedActivity() != null);
        Activity sheet = AppDriver.start(shadowOf(web).getNextStartedActivity());
        assertEquals(RewardActivity.class, sheet.getClass());
        assertEquals(author.nickname, ((TextView) sheet.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("谢谢老板", ((TextView) sheet.findViewById(R.id.tv_reward_publish)).getText().toString());
        // This choice is the 10 gold amount, as the two gold balances asserted below show.
        sheet.findViewById(R.id.ll_gold_num_2).performClick();
        sheet.findViewById(R.id.btn_reward).performClick();
        until(sheet::isFinishing);
        assertEquals(20, fan.gold);
        // The author's gold rises by the same 10 the fan loses.
        assertEquals(10, author.gold);
        // 3 is the number passed last to jumpReward, echoed as the callback's first argument.
        assertEquals("QFH5.callback(3,0,1,{});", shadowOf(page(web)).getLastEvaluatedJavascript());

        // The reward records' gold tab lists it; its row opens the rewarded page.
        wallet.findViewById(R.id.tv_reward_detail).performClick();
        Activity records = AppDriver.start(shadowOf(wallet).getNextStartedActivity());
        records.findViewById(R.id.btn_gold).performClick();
        // The reward records' gold tab shows the reward as −10金币.
        until(() -> findText(records.getWindow().getDecorView(), "-10金币") != null);
        assertTrue(AppDriver.screenText(records).contains(author.nickname));
        row(records, "-10金币").performClick();
        // The record row opens the rewarded page given as target_url.
        assertEquals("http://127.0.0.1:8765/wap/mall", shadowOf(records).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aWebTabsOrderIsPaidAndTheTabsPageHearsIt() {
        // 2000 fen, so an 800 fen order leaves 1200.
        State.User user = walletUser(2000);
        Activity main = AppDriver.launch();
        // The page of the main screen's web tab, reached through the other test's helpers.
        android.webkit.WebView page = CodesWebAndEventsTest.page(CodesWebAndEventsTest.webTab(main));
        // jumpPayQF takes one argument fewer than jumpPay, as its shorter signature shows.
        bridge(page, "jumpPayQF", "NSNSF", 9, "月卡", 800, "", 0);
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity pay = AppDriver.start(shadowOf(main).getNextStartedActivity());
        until(() -> findText(pay.getWindow().getDecorView(), "¥8.00") != null);
        payFromBalance(pay, "123456");
        until(pay::isFinishing);
        assertEquals(1200, user.balanceFen);
        // The tab's page hears the same success callback as a web screen's page.
        assertEquals("QFH5.callback(0,0,1,{});", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void theBalancePaysOnlyWithTheRightPayPasswordAndEnoughMoney() {
        State.User user = walletUser(1000);
        // The page makes the order (createOrder answers its id), then opens the pay screen for it.
        Activity web = startPage(new Intent(openWallet(), WebviewActivity.class).putExtra("url", "http://127.0.0.1:8765/wap/mall"));
        // createOrder only makes the order; its id comes back in the callback's JSON.
        bridge(web, "createOrder", "NSNSNF", 7, "年卡", 1250, "", 0, 0);
        until(() -> String.valueOf(shadowOf(page(web)).getLastEvaluatedJavascript()).startsWith("QFH5.callback(0,0,1,"));
        // Pulls the digits after "order_id": out of the callback, e.g. {"order_id":42} gives 42.
        int id = Integer.parseInt(shadowOf(page(web)).getLastEvaluatedJavascript().replaceAll(".*\"order_id\":(\\d+).*", "$1"));
        WalletArea.Order order = WalletArea.wallet(backend.state()).order(id);
        assertEquals(1250, order.amountFen);
        bridge(web, "jumpPayOrder", "NF", id, 1);
        until(() -> shadowOf(web).peekNextStartedActivity() != null);
        Activity pay = AppDriver.start(shadowOf(web).getNextStartedActivity());
        until(() -> findText(pay.getWindow().getDecorView(), "¥12.50") != null);
        // A wrong password is refused by the server with a toast and the dialog is filled again
        // below.
        payFromBalance(pay, "654321");
        until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        payFromBalance(pay, "123456");
        // The right password still fails: 1000 fen is less than the 1250 order.
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal pays the order, moves money or writes a balance bill.
        assertFalse(order.paid || pay.isFinishing());
        assertEquals(1000, user.balanceFen);
        assertTrue(WalletArea.wallet(backend.state()).bills(user.uid, WalletArea.BILL_BALANCE).isEmpty());

        // Leaving the pay screen closes the order, and the page hears that it was not paid.
        pay.onBackPressed();
        ((TwoButtonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertTrue(pay.isFinishing());
        until(() -> order.closed);
        // The 1 is the last number given to jumpPayOrder; 2 and the error text tell the page it
        // was cancelled.
        assertEquals("QFH5.callback(1,0,2,{\"error\":\"支付已取消\"});", shadowOf(page(web)).getLastEvaluatedJavascript());
    }

    @Test
    public void thePayPasswordNeedsTwoEqualEntriesOfSixDigitsAndTheSmsCode() {
        // No pay password yet, so the wallet shows the tip leading to the password screen.
        State.User user = signedIn(backend);
        Activity wallet = openWallet();
        until(() -> AppDriver.screenText(wallet).contains("去设置"));
        wallet.findViewById(R.id.ll_tips).performClick();
        Activity setPassword = AppDriver.start(shadowOf(wallet).getNextStartedActivity());
        setPassword.findViewById(R.id.btn_code).performClick();
        until(() -> backend.state().smsCode(user.phone) != null);
        String code = backend.state().smsCode(user.phone);
        type(setPassword, R.id.et_verify_code, code);
        type(setPassword, R.id.et_password_new, "123456");
        type(setPassword, R.id.et_password_again, "123465");
        setPassword.findViewById(R.id.btn_next).performClick();
        // Unequal entries are refused first, with no request.
        assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(setPassword, R.id.et_password_new, "12345");
        type(setPassword, R.id.et_password_again, "12345");
        setPassword.findViewById(R.id.btn_next).performClick();
        // Equal but five-digit entries are refused for their length.
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot be the real one: 111111 if the real code is 000000, else
        // 000000.
        type(setPassword, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        type(setPassword, R.id.et_password_new, "123456");
        type(setPassword, R.id.et_password_again, "123456");
        setPassword.findViewById(R.id.btn_next).performClick();
        // Only this refusal comes from the server, so it is awaited, not asserted at once.
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(setPassword.isFinishing());
        assertFalse(WalletArea.wallet(backend.state()).hasPayPassword(user.uid));
    }

    /** From the add button's screen: fills the form, picks the region, saves, and hands the result back. */
    private static void addAddress(Activity from, String name, String mobile, String detail, boolean isDefault,
                                   String... region) {
        // The caller must have just tapped an add button, so the next started intent is the
        // address form.
        Intent addIntent = shadowOf(from).getNextStartedActivity();
        Activity add = AppDriver.start(addIntent);
        type(add, R.id.et_name, name);
        type(add, R.id.et_phone, mobile);
        type(add, R.id.et_detail, detail);
        // The default mark is set by a tap on the form, before the region is picked.
        if (isDefault) {
            add.findViewById(R.id.ll_default).performClick();
        }
        add.findViewById(R.id.ll_area).performClick();
        Intent areaIntent = shadowOf(add).getNextStartedActivity();
        Activity area = AppDriver.start(areaIntent);
        // Region levels are tapped in order, province then city then district, each waited for
        // because the next level loads after the tap.
        for (String level : region) {
            until(() -> findText(area.getWindow().getDecorView(), level) != null);
            row(area, level).performClick();
            AppDriver.idle(100);
        }
        // Tapping the last level closes the picker with its result.
        assertTrue(area.isFinishing());
        // The picked region is handed back to the form, which needs it before saving.
        shadowOf(add).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        add.findViewById(R.id.btn_save).performClick();
        until(add::isFinishing);
        // The form's result code goes back to the screen that opened it, which then reloads its
        // list.
        shadowOf(from).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        // The text must sit inside a RecyclerView row; the loop climbs parents until the view is a
        // direct child of one.
        View view = findText(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A page's order for the pay screen, as QFH5.jumpPay makes it. */
    private Activity pageOrder(Activity from, String subject, int fen) {
        Activity web = startPage(new Intent(from, WebviewActivity.class).putExtra("url", "http://127.0.0.1:8765/wap/mall"));
        bridge(web, "jumpPay", "NSNSNF", 7, subject, fen, "", 0, 0);
        until(() -> shadowOf(web).peekNextStartedActivity() != null);
        Activity pay = AppDriver.start(shadowOf(web).getNextStartedActivity());
        assertEquals(PayActivity.class, pay.getClass());
        // Formats fen as the pay screen does, e.g. 1250 gives ¥12.50 and 805 gives ¥8.05.
        until(() -> findText(pay.getWindow().getDecorView(), String.format("¥%d.%02d", fen / 100, fen % 100)) != null);
        return pay;
    }

    private Activity openWithdrawal(Activity wallet) throws InterruptedException {
        // Waits out the half-second tap guard so this tap is not merged with an earlier one.
        Thread.sleep(510);
        wallet.findViewById(R.id.btn_withdrawal).performClick();
        return AppDriver.start(shadowOf(wallet).getNextStartedActivity());
    }

    /** A signed-in user with a phone, the pay password 123456 and this balance (fen). */
    private State.User walletUser(long balanceFen) {
        // Builds on signedIn, then sets the balance and the pay key directly on the backend.
        State.User user = signedIn(backend);
        user.balanceFen = balanceFen;
        // Stores the key in ResourceUtil.encode form; the tests then pay by typing 123456.
        WalletArea.wallet(backend.state()).setPayKey(user.uid, ResourceUtil.encode("123456"));
        return user;
    }

    /**
     * Choosing the balance opens the pay password dialog, which payFromDialog then fills.
     */
    static void payFromBalance(Activity pay, String password) {
        pay.findViewById(R.id.ll_balance).performClick();
        payFromDialog(password);
    }

    /** Types the password on the pay password dialog's keys. */
    private static void payFromDialog(String password) {
        // Lets the dialog appear before its keys are looked up.
        AppDriver.idle(100);
        View keys = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char digit : password.toCharArray()) {
            // Each character must be 0 to 9; its value minus '0' picks the key from DIGITS.
            keys.findViewById(DIGITS[digit - '0']).performClick();
        }
    }

    private Activity openWallet() {
        // Launches the main screen and waits until the wallet entry shows, which needs a signed-in
        // user.
        Activity main = AppDriver.launch();
        until(() -> main.findViewById(R.id.ll_wallet).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_wallet).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The drawer's wallet entry must open MyWalletDetailActivity before it is started.
        assertEquals(MyWalletDetailActivity.class.getName(), next.getComponent().getClassName());
        return AppDriver.start(next);
    }
}
