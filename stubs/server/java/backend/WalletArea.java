// Stand-in for the app's backend (not available here): the wallet (balance, gold, bills, gifts, pay password, withdrawal), orders and their payment, and shipping addresses.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * wallet/account, wallet/bill-list, wallet/bill-info, wallet/gift-list, wallet/recharge, wallet/buy-gold,
 * wallet/cash-index, wallet/cash-apply, wallet/find-payment-key (with the SMS code that SettingsArea's
 * user/send-my-verify-code sends to the user's own phone); order/create-order, order/get-order-for-pay, order/pay-order, order/pay-result,
 * order/close-order; address/list, add, modify, delete, set-default, get-provinces, get-cities, get-areas.
 * Settings are backend.json's "wallet" part. Money is kept in fen (1/100 yuan) on {@link State.User#balanceFen}
 * and gold on {@link State.User#gold}, both changed under the State lock.
 * <p>
 * Only the balance pays here. Alipay and WeChat pay are outside payments that this server cannot reach: an
 * order paid through them stays unpaid, and what the app reports after such a payment (order/pay-result)
 * is kept on the order but pays nothing.
 */
public final class WalletArea implements Area {
    static final int REFUSED = 1;
    /** pay_type of order/pay-order: the balance with the pay password; Alipay and WeChat pay. */
    static final int PAY_BALANCE = 2;
    static final int PAY_WECHAT = 4;
    static final int PAY_ALIPAY = 8;
    /** type of wallet/bill-list: gold records or balance records. */
    public static final int BILL_GOLD = 1;
    public static final int BILL_BALANCE = 2;
    private static final int PAGE_SIZE = 20;
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PAY_KEY = Pattern.compile("^[0-9a-f]{32}$");
    private static final Map<State, Wallet> WALLETS = Collections.synchronizedMap(new WeakHashMap<State, Wallet>());

    /** The wallet of the server whose state this is. */
    public static Wallet wallet(State state) {
        synchronized (WALLETS) {
            Wallet wallet = WALLETS.get(state);
            if (wallet == null) {
                wallet = new Wallet(state);
                WALLETS.put(state, wallet);
            }
            return wallet;
        }
    }

    /** Something to pay: goods of a web page, a recharge, gold, or what another area sells (e.g. a reward). */
    public static final class Order {
        public final int id;
        public final int uid;
        /** "goods", "recharge", "gold", or the kind another area gives it. */
        public final String kind;
        public final String title;
        public final long amountFen;
        /** The gold that paying it buys (kind "gold"). */
        public final int gold;
        /** The user who receives the money, or 0 (the site). */
        public final int payee;
        public final String outTradeNo;
        public final long time = System.currentTimeMillis();
        public boolean paid;
        public boolean closed;
        public int payType;
        public int addressId;
        /** What the app last reported after an outside payment (order/pay-result): 1 paid, 0 not; -1 none. */
        public int reported = -1;

        Order(int id, int uid, String kind, String title, long amountFen, int gold, int payee) {
            this.id = id;
            this.uid = uid;
            this.kind = kind;
            this.title = title;
            this.amountFen = amountFen;
            this.gold = gold;
            this.payee = payee;
            this.outTradeNo = String.format("%tY%<tm%<td%06d", new Date(time), id);
        }
    }

    /** One line of a user's balance or gold records. */
    public static final class Bill {
        public final int id;
        public final int uid;
        /** {@link #BILL_GOLD} or {@link #BILL_BALANCE}. */
        public final int type;
        /** The order it belongs to, or 0. */
        public final int orderId;
        public final String title;
        /** Fen for balance records, gold for gold records; negative when it went out. */
        public final long amount;
        /** The balance (fen) or gold after it. */
        public final long after;
        public final int payType;
        public final long time = System.currentTimeMillis();

        Bill(int id, int uid, int type, int orderId, String title, long amount, long after, int payType) {
            this.id = id;
            this.uid = uid;
            this.type = type;
            this.orderId = orderId;
            this.title = title;
            this.amount = amount;
            this.after = after;
            this.payType = payType;
        }
    }

    /** A shipping address. */
    public static final class Address {
        public final int aid;
        public final int uid;
        public String name;
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String detail;
        public boolean isDefault;

        Address(int aid, int uid) {
            this.aid = aid;
            this.uid = uid;
        }
    }

    /** A gift a user received, as wallet/gift-list lists it. */
    public static final class Gift {
        public final int uid;
        public final String title;
        public final String cover;
        public final String from;
        public final String url;
        public final long time = System.currentTimeMillis();

        public Gift(int uid, String title, String cover, String from, String url) {
            this.uid = uid;
            this.title = title;
            this.cover = cover;
            this.from = from;
            this.url = url;
        }
    }

    /** Orders, records, addresses, gifts and pay passwords; every method holds the State lock. */
    public static final class Wallet {
        private final State state;
        private final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
        private final List<Bill> bills = new ArrayList<Bill>();
        private final Map<Integer, Address> addresses = new LinkedHashMap<Integer, Address>();
        private final List<Gift> gifts = new ArrayList<Gift>();
        /** The pay password as the app sends it (its MD5), by uid. */
        private final Map<Integer, String> payKeys = new HashMap<Integer, String>();
        private int nextOrder = 1;
        private int nextBill = 1;
        private int nextAddress = 1;

        Wallet(State state) {
            this.state = state;
        }

        /** A new unpaid order of the user. */
        public Order newOrder(int uid, String kind, String title, long amountFen, int gold, int payee) {
            synchronized (state) {
                Order order = new Order(nextOrder++, uid, kind, title, amountFen, gold, payee);
                orders.put(order.id, order);
                return order;
            }
        }

        public Order order(int id) {
            synchronized (state) {
                return orders.get(id);
            }
        }

        public List<Bill> bills(int uid, int type) {
            synchronized (state) {
                List<Bill> mine = new ArrayList<Bill>();
                for (int i = bills.size() - 1; i >= 0; i--) {
                    if (bills.get(i).uid == uid && bills.get(i).type == type) {
                        mine.add(bills.get(i));
                    }
                }
                return mine;
            }
        }

        public List<Address> addresses(int uid) {
            synchronized (state) {
                List<Address> mine = new ArrayList<Address>();
                for (Address address : addresses.values()) {
                    if (address.uid == uid) {
                        mine.add(address.isDefault ? 0 : mine.size(), address);
                    }
                }
                return mine;
            }
        }

        public void addGift(Gift gift) {
            synchronized (state) {
                gifts.add(gift);
            }
        }

        /** Sets the user's pay password (its MD5, as the app sends it). */
        public void setPayKey(int uid, String key) {
            synchronized (state) {
                payKeys.put(uid, key);
            }
        }

        public boolean hasPayPassword(int uid) {
            synchronized (state) {
                return payKeys.containsKey(uid);
            }
        }

        /** Pays the order from the user's balance: lowers it, marks the order paid and records both sides. */
        void payFromBalance(State.User user, Order order, String key) throws ApiError {
            synchronized (state) {
                if ("recharge".equals(order.kind)) {
                    throw new ApiError(REFUSED, "充值请使用支付宝或微信支付");
                }
                checkPayKey(user, key);
                if (user.balanceFen < order.amountFen) {
                    throw new ApiError(REFUSED, "余额不足");
                }
                user.balanceFen -= order.amountFen;
                order.paid = true;
                order.payType = PAY_BALANCE;
                bill(user.uid, BILL_BALANCE, order.id, order.title, -order.amountFen, user.balanceFen, PAY_BALANCE);
                if (order.gold > 0) {
                    user.gold += order.gold;
                    bill(user.uid, BILL_GOLD, order.id, order.title, order.gold, user.gold, PAY_BALANCE);
                }
                State.User payee = order.payee == 0 ? null : state.user(order.payee);
                if (payee != null) {
                    payee.balanceFen += order.amountFen;
                    bill(payee.uid, BILL_BALANCE, order.id, order.title, order.amountFen, payee.balanceFen, PAY_BALANCE);
                    if ("reward".equals(order.kind)) {
                        Notices.record(state, payee.uid, user.uid, Notices.Kind.REWARD, 0, 0, null,
                                "打赏了你" + yuan(order.amountFen) + "元");
                    }
                }
            }
        }

        /** Takes the amount out of the balance for a withdrawal (the fee comes off what is paid out). */
        void withdraw(State.User user, long amountFen, String key) throws ApiError {
            synchronized (state) {
                checkPayKey(user, key);
                if (user.balanceFen < amountFen) {
                    throw new ApiError(REFUSED, "余额不足");
                }
                user.balanceFen -= amountFen;
                bill(user.uid, BILL_BALANCE, 0, "提现", -amountFen, user.balanceFen, 0);
            }
        }

        private void checkPayKey(State.User user, String key) throws ApiError {
            String set = payKeys.get(user.uid);
            if (set == null) {
                throw new ApiError(REFUSED, "请先设置支付密码");
            }
            if (!set.equals(key)) {
                throw new ApiError(REFUSED, "支付密码错误");
            }
        }

        private void bill(int uid, int type, int orderId, String title, long amount, long after, int payType) {
            bills.add(new Bill(nextBill++, uid, type, orderId, title, amount, after, payType));
        }

        private Bill bill(int uid, int id) {
            for (Bill bill : bills) {
                if (bill.id == id && bill.uid == uid) {
                    return bill;
                }
            }
            return null;
        }
    }

    @Override
    public void install(Backend backend) {
        final State state = backend.state();
        final Wallet wallet = wallet(state);
        final JSONObject config = state.config().getJSONObject("wallet");

        backend.api("wallet/account", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject base = state.config().getJSONObject("base_setting");
                JSONObject data = new JSONObject(true);
                synchronized (state) {
                    data.put("balance", yuan(user.balanceFen));
                    data.put("gold", String.valueOf(user.gold));
                    boolean phone = user.phone != null && !user.phone.isEmpty();
                    if (!phone) {
                        data.put("tips", "为了您的资金安全，请先绑定手机号");
                        data.put("tips_type", 1);
                    } else if (!wallet.hasPayPassword(user.uid)) {
                        data.put("tips", "您还没有设置支付密码，去设置");
                        data.put("tips_type", 2);
                    } else {
                        data.put("tips", "");
                        data.put("tips_type", 3);
                    }
                }
                data.put("gold_name", base.getString("gold_name"));
                data.put("gold_store_name", config.getString("gold_store_name"));
                data.put("pay", base.getIntValue("open_pay"));
                data.put("cash", config.getIntValue("cash"));
                data.put("charge", config.getIntValue("charge"));
                data.put("buy_gold", config.getIntValue("buy_gold"));
                data.put("gift", config.getIntValue("gift"));
                int rate = config.getIntValue("gold_per_yuan");
                data.put("buy_gold_str", "1元=" + rate + base.getString("gold_name"));
                data.put("buy_gold_cash", String.valueOf(1.0 / rate));
                data.put("record", config.getString("record_url"));
                return data;
            }
        });
        backend.api("wallet/bill-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                int type = call.params().getIntValue("type");
                String goldName = state.config().getJSONObject("base_setting").getString("gold_name");
                JSONArray list = new JSONArray();
                for (Bill bill : page(wallet.bills(user.uid, type), call.params().getIntValue("page"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", bill.id);
                    row.put("order_id", bill.orderId);
                    row.put("title", bill.title);
                    row.put("amount", amount(bill));
                    row.put("date", date(bill.time));
                    row.put("balance", type == BILL_GOLD ? goldName + " " + bill.after : "余额 " + yuan(bill.after));
                    row.put("tips", "");
                    list.add(row);
                }
                return list;
            }
        });
        backend.api("wallet/bill-info", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject data = new JSONObject(true);
                synchronized (state) {
                    Bill bill = wallet.bill(user.uid, call.params().getIntValue("id"));
                    if (bill == null) {
                        throw new ApiError(REFUSED, "账单不存在");
                    }
                    Order order = wallet.orders.get(bill.orderId);
                    data.put("type", bill.amount < 0 ? "支出" : "收入");
                    data.put("amount", amount(bill));
                    data.put("type2", bill.orderId == 0 ? bill.title : payName(bill.payType));
                    data.put("date", date(bill.time));
                    data.put("out_trade_no", order == null ? "" : order.outTradeNo);
                    data.put("pay_type", "");
                    data.put("trade_no", "");
                    data.put("account_balance", bill.type == BILL_GOLD ? String.valueOf(bill.after) : yuan(bill.after));
                    data.put("note", bill.title);
                }
                return data;
            }
        });
        backend.api("wallet/gift-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                List<Gift> mine = new ArrayList<Gift>();
                synchronized (state) {
                    for (int i = wallet.gifts.size() - 1; i >= 0; i--) {
                        if (wallet.gifts.get(i).uid == user.uid) {
                            mine.add(wallet.gifts.get(i));
                        }
                    }
                }
                JSONArray list = new JSONArray();
                for (Gift gift : page(mine, call.params().getIntValue("page"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("cover", gift.cover);
                    row.put("title", gift.title);
                    row.put("from", gift.from);
                    row.put("date", date(gift.time));
                    row.put("url", gift.url);
                    list.add(row);
                }
                return list;
            }
        });
        backend.api("wallet/recharge", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                long fen = fen(call.params().getString("amount"));
                double min = state.config().getJSONObject("base_setting").getDoubleValue("pay_charge_min");
                if (fen <= 0 || fen < Math.round(min * 100)) {
                    throw new ApiError(REFUSED, "单次充值不得低于" + yuan(Math.round(min * 100)) + "元");
                }
                return wallet.newOrder(user.uid, "recharge", "余额充值", fen, 0, 0).id;
            }
        });
        backend.api("wallet/buy-gold", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                int gold = call.params().getIntValue("gold");
                int rate = config.getIntValue("gold_per_yuan");
                long fen = (long) Math.ceil(gold * 100.0 / rate);
                if (gold <= 0 || fen <= 0) {
                    throw new ApiError(REFUSED, "请输入正确的数量");
                }
                String goldName = state.config().getJSONObject("base_setting").getString("gold_name");
                return wallet.newOrder(user.uid, "gold", "购买" + gold + goldName, fen, gold, 0).id;
            }
        });
        backend.api("wallet/cash-index", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject data = new JSONObject(true);
                data.putAll(config.getJSONObject("withdrawal"));
                String nickname = state.thirdPartyName(user.uid, "wechat");
                data.put("nickname", nickname == null ? "" : nickname);
                data.put("pwd", wallet.hasPayPassword(user.uid) ? 1 : 0);
                synchronized (state) {
                    data.put("phone", user.phone == null || user.phone.isEmpty() ? 0 : 1);
                }
                return data;
            }
        });
        backend.api("wallet/cash-apply", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject rules = config.getJSONObject("withdrawal");
                long fen = fen(call.params().getString("amt"));
                if (fen <= 0) {
                    throw new ApiError(REFUSED, "请输入正确的提现金额");
                }
                if (fen < Math.round(rules.getDoubleValue("min") * 100)) {
                    throw new ApiError(REFUSED, "提现金额过低");
                }
                if (fen > Math.round(rules.getDoubleValue("max") * 100)) {
                    throw new ApiError(REFUSED, "提现金额超过单次限制");
                }
                if (state.thirdPartyName(user.uid, "wechat") == null) {
                    throw new ApiError(REFUSED, "微信尚未绑定");
                }
                wallet.withdraw(user, fen, call.params().getString("key"));
                return null;
            }
        });
        backend.api("wallet/find-payment-key", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // Sets (or resets) the pay password: code is the SMS code (user/send-my-verify-code), key the
                // password's MD5.
                State.User user = call.requireUser();
                String phone = ownPhone(user, state);
                String key = call.params().getString("key");
                if (key == null || !PAY_KEY.matcher(key).matches()) {
                    throw new ApiError(REFUSED, "支付密码格式错误");
                }
                if (!state.verifySmsCode(phone, call.params().getString("code"))) {
                    throw new ApiError(REFUSED, "验证码错误");
                }
                state.usePhone(phone);
                wallet.setPayKey(user.uid, key);
                return null;
            }
        });

        backend.api("order/create-order", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // A web page's order (QFH5 createOrder / jumpPay / jumpPayQF): the app sends the page's
                // subject under "item" and its total fee (fen) under "send_type".
                State.User user = call.requireUser();
                String subject = call.params().getString("item");
                long fen = call.params().getLongValue("send_type");
                if (subject == null || subject.trim().isEmpty() || fen <= 0) {
                    throw new ApiError(REFUSED, "订单信息不完整");
                }
                JSONObject data = new JSONObject();
                data.put("order_id", wallet.newOrder(user.uid, "goods", subject.trim(), fen, 0, 0).id);
                return data;
            }
        });
        backend.api("order/get-order-for-pay", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                Order order = payable(wallet, user, call.params().getIntValue("id"));
                JSONObject data = new JSONObject(true);
                JSONArray list = new JSONArray();
                for (Address address : wallet.addresses(user.uid)) {
                    list.add(address(state, address));
                }
                data.put("address", list);
                data.put("title", order.title);
                data.put("cover", "");
                data.put("amount", yuan(order.amountFen));
                return data;
            }
        });
        backend.api("order/pay-order", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject p = call.params();
                Order order = payable(wallet, user, p.getIntValue("order_id"));
                int addressId = p.getIntValue("address_id");
                synchronized (state) {
                    Address address = wallet.addresses.get(addressId);
                    order.addressId = address != null && address.uid == user.uid ? addressId : 0;
                }
                JSONObject data = new JSONObject(true);
                switch (p.getIntValue("pay_type")) {
                    case PAY_BALANCE:
                        wallet.payFromBalance(user, order, p.getString("password"));
                        break;
                    case PAY_ALIPAY:
                        // The signed order string the Alipay SDK takes; the payment itself happens at Alipay.
                        data.put("ali", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + order.outTradeNo
                                + "&total_amount=" + yuan(order.amountFen) + "&subject=" + order.title);
                        break;
                    case PAY_WECHAT: {
                        JSONObject wx = new JSONObject(true);
                        wx.put("appid", config.getString("wechat_appid"));
                        wx.put("partnerid", "stand-in");
                        wx.put("prepayid", order.outTradeNo);
                        wx.put("packageValue", "Sign=WXPay");
                        wx.put("noncestr", Long.toHexString(order.time));
                        wx.put("timestamp", String.valueOf(order.time / 1000));
                        wx.put("sign", "");
                        data.put("wx", wx);
                        break;
                    }
                    default:
                        throw new ApiError(REFUSED, "不支持的支付方式");
                }
                synchronized (state) {
                    if (!order.paid) {
                        order.payType = p.getIntValue("pay_type");
                    }
                }
                return data;
            }
        });
        backend.api("order/pay-result", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // The app's word after an outside payment. Only the payment service could tell this server
                // that the order was paid, and none reaches it: the report is kept, the order stays as it is.
                State.User user = call.requireUser();
                Order order = wallet.order(call.params().getIntValue("order_id"));
                if (order == null || order.uid != user.uid) {
                    throw new ApiError(REFUSED, "订单不存在");
                }
                synchronized (state) {
                    order.reported = call.params().getIntValue("result") == 1 ? 1 : 0;
                }
                return null;
            }
        });
        backend.api("order/close-order", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                Order order = payable(wallet, user, call.params().getIntValue("order_id"));
                synchronized (state) {
                    order.closed = true;
                }
                return null;
            }
        });

        backend.api("address/list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONArray list = new JSONArray();
                for (Address address : wallet.addresses(user.uid)) {
                    list.add(address(state, address));
                }
                return list;
            }
        });
        backend.api("address/add", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                synchronized (state) {
                    Address address = new Address(wallet.nextAddress, user.uid);
                    fill(address, call.params(), config);
                    wallet.nextAddress++;
                    wallet.addresses.put(address.aid, address);
                    if (address.isDefault || wallet.addresses(user.uid).size() == 1) {
                        makeDefault(wallet, address);
                    }
                }
                return null;
            }
        });
        backend.api("address/modify", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                synchronized (state) {
                    Address address = own(wallet, user, call.params().getIntValue("aid"));
                    boolean wasDefault = address.isDefault;
                    Address edited = new Address(address.aid, user.uid);
                    fill(edited, call.params(), config);
                    address.name = edited.name;
                    address.mobile = edited.mobile;
                    address.province = edited.province;
                    address.city = edited.city;
                    address.area = edited.area;
                    address.detail = edited.detail;
                    if (edited.isDefault && !wasDefault) {
                        makeDefault(wallet, address);
                    }
                }
                return null;
            }
        });
        backend.api("address/delete", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                synchronized (state) {
                    Address address = own(wallet, user, call.params().getIntValue("aid"));
                    wallet.addresses.remove(address.aid);
                    List<Address> left = wallet.addresses(user.uid);
                    if (address.isDefault && !left.isEmpty()) {
                        makeDefault(wallet, left.get(0));
                    }
                }
                return null;
            }
        });
        backend.api("address/set-default", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                synchronized (state) {
                    makeDefault(wallet, own(wallet, user, call.params().getIntValue("aid")));
                }
                return null;
            }
        });
        backend.api("address/get-provinces", new Handler() {
            @Override
            public Object handle(Call call) {
                return regions(config.getJSONArray("regions"), 0);
            }
        });
        backend.api("address/get-cities", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                int id = call.params().getIntValue("id");
                JSONObject province = region(config.getJSONArray("regions"), id);
                return regions(province.getJSONArray("cities"), id);
            }
        });
        backend.api("address/get-areas", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // The app sends the city's id under "order_id" (ShopApi.loadAreas).
                int id = call.params().getIntValue("order_id");
                JSONObject province = region(config.getJSONArray("regions"), id / 100);
                JSONObject city = region(province.getJSONArray("cities"), id);
                return regions(city.getJSONArray("areas"), id);
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Order payable(Wallet wallet, State.User user, int id) throws ApiError {
        Order order = wallet.order(id);
        if (order == null || order.uid != user.uid) {
            throw new ApiError(REFUSED, "订单不存在");
        }
        synchronized (wallet.state) {
            if (order.paid) {
                throw new ApiError(REFUSED, "订单已支付");
            }
            if (order.closed) {
                throw new ApiError(REFUSED, "订单已关闭");
            }
        }
        return order;
    }

    private static String ownPhone(State.User user, State state) throws ApiError {
        synchronized (state) {
            if (user.phone == null || !PHONE.matcher(user.phone).matches()) {
                throw new ApiError(REFUSED, "请先绑定手机号");
            }
            return user.phone;
        }
    }

    private static Address own(Wallet wallet, State.User user, int aid) throws ApiError {
        Address address = wallet.addresses.get(aid);
        if (address == null || address.uid != user.uid) {
            throw new ApiError(REFUSED, "地址不存在");
        }
        return address;
    }

    private static void makeDefault(Wallet wallet, Address chosen) {
        for (Address address : wallet.addresses.values()) {
            if (address.uid == chosen.uid) {
                address.isDefault = address == chosen;
            }
        }
    }

    /** The form of address/add and address/modify; the region must be one of the region list. */
    private static void fill(Address address, JSONObject p, JSONObject config) throws ApiError {
        address.name = text(p, "name");
        address.mobile = text(p, "mobile");
        address.province = text(p, "province");
        address.city = text(p, "city");
        address.area = text(p, "area");
        address.detail = text(p, "detail");
        address.isDefault = p.getIntValue("is_default") == 1;
        if (address.name.isEmpty() || address.detail.isEmpty()) {
            throw new ApiError(REFUSED, "请填写收货人和详细地址");
        }
        if (!PHONE.matcher(address.mobile).matches()) {
            throw new ApiError(REFUSED, "请输入正确的11位手机号");
        }
        for (Object p1 : config.getJSONArray("regions")) {
            JSONObject province = (JSONObject) p1;
            if (!province.getString("name").equals(address.province)) {
                continue;
            }
            for (Object c : province.getJSONArray("cities")) {
                JSONObject city = (JSONObject) c;
                if (city.getString("name").equals(address.city) && city.getJSONArray("areas").contains(address.area)) {
                    return;
                }
            }
        }
        throw new ApiError(REFUSED, "请选择所在地区");
    }

    private static JSONObject address(State state, Address address) {
        JSONObject row = new JSONObject(true);
        synchronized (state) {
            row.put("aid", address.aid);
            row.put("name", address.name);
            row.put("mobile", address.mobile);
            row.put("province", address.province);
            row.put("city", address.city);
            row.put("area", address.area);
            row.put("detail", address.detail);
            row.put("is_default", address.isDefault ? 1 : 0);
        }
        return row;
    }

    /**
     * The entries of one level of the region list with their ids: a province's id is its place (from 1),
     * a city's is its province's id * 100 plus its place, an area's its city's id * 100 plus its place.
     */
    private static JSONArray regions(JSONArray entries, int parentId) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            JSONObject row = new JSONObject(true);
            row.put("id", parentId * 100 + i + 1);
            row.put("name", entry instanceof JSONObject ? ((JSONObject) entry).getString("name") : String.valueOf(entry));
            list.add(row);
        }
        return list;
    }

    private static JSONObject region(JSONArray entries, int id) throws ApiError {
        int place = id % 100;
        if (entries == null || place < 1 || place > entries.size()) {
            throw new ApiError(REFUSED, "地区不存在");
        }
        return entries.getJSONObject(place - 1);
    }

    private static String text(JSONObject p, String name) {
        String value = p.getString(name);
        return value == null ? "" : value.trim();
    }

    private static <T> List<T> page(List<T> all, int page) {
        return Area.page(all, page, PAGE_SIZE);
    }

    /** An amount in yuan as the app sends it (e.g. "12.5"), in fen; -1 when it is no number. */
    private static long fen(String yuan) {
        try {
            return Math.round(Double.parseDouble(yuan.trim()) * 100);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String yuan(long fen) {
        return String.format("%s%d.%02d", fen < 0 ? "-" : "", Math.abs(fen) / 100, Math.abs(fen) % 100);
    }

    private static String amount(Bill bill) {
        String sign = bill.amount < 0 ? "" : "+";
        return sign + (bill.type == BILL_GOLD ? String.valueOf(bill.amount) : yuan(bill.amount));
    }

    private static String payName(int payType) {
        switch (payType) {
            case PAY_BALANCE:
                return "余额支付";
            case PAY_ALIPAY:
                return "支付宝";
            case PAY_WECHAT:
                return "微信支付";
            default:
                return "";
        }
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
