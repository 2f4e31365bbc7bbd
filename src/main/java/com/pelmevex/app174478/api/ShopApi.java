/*
 * Wraps wallet, bill, address, region, order, payment, password and account-binding calls. Each
 * method puts its arguments into a fresh fastjson JSONObject under the keys its endpoint expects.
 * It then sends that object, with the matching ApiUrls address and the caller's callback, through
 * the inherited request. The class declares no fields, and the methods return nothing, so results
 * come back only through the callback and no call order is imposed here. An exception while
 * filling the body is only printed, and the request is still sent with the keys set so far.
 */
package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;

/**
 * T is only passed through to BaseApi and the callbacks; nothing here creates or reads one.
 */
public class ShopApi<T> extends BaseApi<T> {
    /**
     *钱包账户信息
     */
    public void loadWalletAccount(DefaultResultCallback<T> callback) {
        // Like loadAddresses, loadProvinces, loadCashIndex and loadThirdPartyAccounts, this sends an
        // empty body, so only the endpoint selects the data.
        JSONObject params = new JSONObject();
        request(ApiUrls.walletAccountUrl, params, callback);
    }
    /**
     * 账单列表
     */
    public void loadBillList(int page, int type, DefaultResultCallback<T> callback) {
        // page and type go out as ints with no checks; loadMyRewards sends the same two keys to a
        // different endpoint.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.billListUrl, params, callback);
    }
    /**
     * 我的打赏记录
     */
    public void loadMyRewards(int page, int type, DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.myRewardListUrl, params, callback);
    }

    /**
     * 收货地址列表
     */
    public void loadAddresses(DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        request(ApiUrls.addressListUrl, params, callback);
    }
    /**
     * 账单详情
     */
    public void loadBillInfo(int id, DefaultResultCallback<T> callback) {
        // The bill id goes out under "id".
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.billInfoUrl, params, callback);
    }
    /**
     * 删除地址（与 deleteAddress 相同）
     */
    public void removeAddress(int aid, DefaultResultCallback<T> callback) {
        // aid is sent as given, with no check on its value.
        JSONObject params = new JSONObject();
        try {
            params.put("aid", aid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.addressDeleteUrl, params, callback);
    }

    /**
     *添加地址
     * @param is_default 默认
     */
    public void addAddress(String name, String mobile, String province, int is_default, String city, String area, String detail, DefaultResultCallback<T> callback) {
        // Seven fields are put with no validation. is_default is an int flag rather than a
        // boolean, and an empty or null string is still put under its key.
        JSONObject params = new JSONObject();
        try {
            params.put("name", name);
            params.put("mobile", mobile);
            params.put("province", province);
            params.put("is_default", is_default);
            params.put("city", city);
            params.put("area", area);
            params.put("detail", detail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.addressAddUrl, params, callback);
    }
    /**
     * 更新地址
     */
    public void updateAddress(int aid, String name, String mobile, String province, int is_default, String city, String area, String detail, DefaultResultCallback<T> callback) {
        // Takes the same fields as addAddress plus aid, which picks the address to change. Every
        // field is sent on each call, with no way here to leave one out.
        JSONObject params = new JSONObject();
        try {
            params.put("aid", aid);
            params.put("name", name);
            params.put("mobile", mobile);
            params.put("is_default", is_default);
            params.put("province", province);
            params.put("city", city);
            params.put("area", area);
            params.put("detail", detail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.addressModifyUrl, params, callback);
    }
    /**
     * 删除地址
     */
    public void deleteAddress(int aid, DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("aid", aid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.addressDeleteUrl, params, callback);
    }

    /**
     * 省份列表
     */
    public void loadProvinces(DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        request(ApiUrls.provincesUrl, params, callback);
    }

    /**
     * 提现信息
     */
    public void loadCashIndex(DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        request(ApiUrls.cashIndexUrl, params, callback);
    }

    /**
     * 绑定的第三方账号
     */
    public void loadThirdPartyAccounts(DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        request(ApiUrls.thirdPartyWalletUrl, params, callback);
    }

    /**
     *获取礼品列表
     */
    public void loadGiftList(int page, DefaultResultCallback<T> callback) {
        // Only the page is sent.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.giftListUrl, params, callback);
    }

    /**
     * Sends the province id under the generic key "id".
     */
    public void loadCities(int provinceId, DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", provinceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.citiesUrl, params, callback);
    }

    /**
     * The order id goes under "id" here, while closeOrder, payOrder and updatePayResult send
     * theirs under "order_id".
     */
    public void loadOrderForPay(int id, DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.orderForPayUrl, params, callback);
    }
    /**
     * 区县列表
     */
    public void loadAreas(int cityId, DefaultResultCallback<T> callback) {
        // The city id goes out under "order_id", the key the server reads for it.
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", cityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.areasUrl, params, callback);
    }

    /**
     * 购买金币
     */
    public void buyGold(int gold, DefaultResultCallback<T> callback) {
        // gold is an int count passed straight through; no positive check is made.
        JSONObject params = new JSONObject();
        try {
            params.put("gold", gold);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.buyGoldUrl, params, callback);
    }

    /**
     * 钱包充值
     * @param money 金额
     */
    public void rechargeWallet(float money, DefaultResultCallback<T> callback) {
        // money is boxed to a Float, which holds only about seven significant digits. So
        // 12345678.9 becomes 12345679.0 before it is put under "amount", and 0.1 is stored as the
        // nearest float rather than exactly 0.1.
        JSONObject params = new JSONObject();
        try {
            params.put("amount", money);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.rechargeUrl, params, callback);
    }
    /**
     *
     @param send_type:送货方式
     @param pay_target：支付类型
     @param allow_pay_type：可接受的支付方式
     */
    public void createOrder(int type, String item, int send_type, String address, int pay_target, int allow_pay_type, DefaultResultCallback<T> callback) {
        // All six arguments are sent unchanged; item and address are plain strings, so any
        // structure inside them must be built by the caller.
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("item", item);
            params.put("send_type", send_type);
            params.put("address", address);
            params.put("pay_target", pay_target);
            params.put("allow_pay_type", allow_pay_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.createOrderUrl, params, callback);
    }

    /**
     @param order_id:订单id
     @param address_id:地址id
     @param pay_type:支付类型
     @param password:支付密码
     */
    public void payOrder(int order_id, int address_id, int pay_type, String password, DefaultResultCallback<T> callback) {
        // The order, address and pay type ids go out as ints, and password is put as given;
        // nothing here checks any of them.
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", order_id);
            params.put("address_id", address_id);
            params.put("pay_type", pay_type);
            params.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.payOrderUrl, params, callback);
    }
    /**
     * 修改密码
     * @param old_pwd 老密码
     * @param new_pwd 新密码
     */
    public void changePassword(String old_pwd, String new_pwd, DefaultResultCallback<T> callback) {
        // Both passwords are put as given; nothing here checks that they differ or that new_pwd is
        // non-empty.
        JSONObject params = new JSONObject();
        try {
            params.put("old_pwd", old_pwd);
            params.put("new_pwd", new_pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.changePwdUrl, params, callback);
    }

    /**
     * 重置密码
     */
    public void resetPassword(String authCode, String smsCode, String newPwd, DefaultResultCallback<T> callback) {
        // The new password goes under "pwd", not "new_pwd" as in changePassword, next to auth_code
        // and sms_code.
        JSONObject params = new JSONObject();
        try {
            params.put("auth_code", authCode);
            params.put("sms_code", smsCode);
            params.put("pwd", newPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.resetPwdUrl, params, callback);
    }

    /**
     *设置支付密码
     */
    public void setPaymentKey(String smsCode, String key, DefaultResultCallback<T> callback) {
        // smsCode is sent under "code" and key under "key", to findPaymentKeyUrl.
        JSONObject params = new JSONObject();
        try {
            params.put("code", smsCode);
            params.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.findPaymentKeyUrl, params, callback);
    }

    /**
     * 向本人手机发送短信验证码
     * @param picCode 图片验证码
     */
    public void sendMyVerifyCode(int type, String picCode, DefaultResultCallback<T> callback) {
        // picCode goes under "code", the same key verifyMyPhoneCode uses for the SMS code; only
        // the endpoint differs.
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("code", picCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sendMyVerifyCodeUrl, params, callback);
    }
    /**
     * 验证本人手机的短信验证码
     */
    public void verifyMyPhoneCode(int type, String smsCode, DefaultResultCallback<T> callback) {
        // Sends the same two keys as sendMyVerifyCode, type and code, to a different endpoint.
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("code", smsCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.verifyMyPhoneCodeUrl, params, callback);
    }

    /**
     *绑定第三方平台
     @param third:第三方应用
     @param type:类型
     @param nickname：昵称
     @param unionid：第三方 id
     @param openid：第三方标识符
     */
    public void bindThirdParty(int third, int type, String openid, String unionid, String nickname, DefaultResultCallback<T> callback) {
        // Arguments come in the order third, type, openid, unionid, nickname, which differs from
        // the order of the parameter notes above. The last three are all Strings, so swapping them
        // still compiles and puts each value under the wrong key.
        JSONObject params = new JSONObject();
        try {
            params.put("third", third);
            params.put("type", type);
            params.put("openid", openid);
            params.put("unionid", unionid);
            params.put("nickname", nickname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.bindThirdPlatformUrl, params, callback);
    }
    /**
     * 关闭订单
     */
    public void closeOrder(int id, DefaultResultCallback<T> callback) {
        // The id argument is sent under "order_id", the same key loadAreas, payOrder and
        // updatePayResult use.
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.closeOrderUrl, params, callback);
    }

    /**
     * 简单的支付成功失败的接口
     @param order_id 订单ID
     */
    public void updatePayResult(int order_id, int result, DefaultResultCallback<T> callback) {
        // result is an int sent with the order id; which values mean success is not checked here.
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", order_id);
            params.put("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.payResultUrl, params, callback);
    }

    /**
     *申请提现
     @param amt:钱
     @param key:验证
     */
    public void applyCash(float amt, String key, DefaultResultCallback<T> callback) {
        // amt has the same float limit as rechargeWallet. key is sent alongside it unchanged.
        JSONObject params = new JSONObject();
        try {
            params.put("amt", amt);
            params.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.cashApplyUrl, params, callback);
    }

    /**
     * 设为默认地址
     */
    public void setDefaultAddress(int aid, DefaultResultCallback<T> callback) {
        // aid is the only field sent, the same key the address delete and update calls use.
        JSONObject params = new JSONObject();
        try {
            params.put("aid", aid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.addressSetDefaultUrl, params, callback);
    }
}
