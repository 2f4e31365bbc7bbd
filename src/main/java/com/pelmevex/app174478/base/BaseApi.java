/*
 * Builds the parameter list for each API call and hands it, with the caller's callback, to
 * ImageLoader.send. The signed request methods each create a fresh dash-free UUID nonce and a
 * millisecond timestamp, wrap the caller's JSON as {"params": ...} and sign nonce, data and
 * timestamp. When the user is logged in, uid and login token are also sent and the uid is mixed
 * into the signature. The remaining fields describe the app build, device, network, screen and
 * theme, read from MyApplication and AppConfig; T is the response entity type the callback
 * receives.
 */
package com.pelmevex.app174478.base;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.SignUtil;
import com.squareup.okhttp.OkHttpClient;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 基础Api
 */
public abstract class BaseApi<T> {
    /**
     * Static, so one client is shared by every BaseApi subclass and instance; each constructor
     * call replaces it.
     */
    private static OkHttpClient httpClient;

    /**
     * Every construction assigns a client from ImageLoader.createClient and applies 60-second
     * connect, write and read timeouts plus retry on connection failure.
     */
    public BaseApi() {
        if (httpClient == null) {
            httpClient = ImageLoader.createClient();
        }
        httpClient = ImageLoader.createClient();
        httpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(60, TimeUnit.SECONDS);
        httpClient.setReadTimeout(60, TimeUnit.SECONDS);
        httpClient.setRetryOnConnectionFailure(true);
    }

    /**
     * 发送请求
     *
     * @param url      url
     * @param params   params
     * @param callback 回调
     */
    protected void request(String url, JSONObject params,
                           DefaultResultCallback<T> callback) {
        // A random UUID string is 36 characters; removing its four dashes leaves a 32-character
        // hex nonce, new on every call.
        String nonceStr = UUID.randomUUID().toString().replaceAll("-", "");
        // Read once so the value signed and the value sent in the timestamp field are the same.
        long timestamp = System.currentTimeMillis();
        // For example params {"page":1} becomes {"params":{"page":1}}; this wrapped object is both
        // the signed input and the data field.
        JSONObject data = wrapParams(params);
        // Login state chooses both the extra identity fields and the signing scheme: signParams
        // includes the uid, signParamsSimple does not.
        if (MyApplication.getInstance().isLogin()) {
            // Each value is turned into text with "" + value, so a null uid or token is sent as
            // the string "null".
            ImageLoader.send(url, new ImageLoader.HttpParam[]{
                    new ImageLoader.HttpParam("user_id", "" + MyApplication.getInstance().getUserDataEntity().getUid()),
                    new ImageLoader.HttpParam("login_token", "" + MyApplication.getInstance().getUserDataEntity().getLogin_token()),
                    new ImageLoader.HttpParam("nonce", nonceStr),
                    new ImageLoader.HttpParam("codeSign", SignUtil.signParams(nonceStr, data, ""
                            + MyApplication.getInstance().getUserDataEntity().getUid(), timestamp)),
                    new ImageLoader.HttpParam("timestamp", timestamp + ""),
                    new ImageLoader.HttpParam("data", data.toString()),
                    new ImageLoader.HttpParam("version", "" + AppConfig.appVersionName),
                    new ImageLoader.HttpParam("product_version", "230"),
                    new ImageLoader.HttpParam("platform", "" + Build.PRODUCT), // 设备名称
                    new ImageLoader.HttpParam("network", "" + MyApplication.getNetworkType()),
                    new ImageLoader.HttpParam("device", "" + MyApplication.getDeviceId_2()),
                    new ImageLoader.HttpParam("access_token", "" + AppConfig.deviceIdHash),
                    new ImageLoader.HttpParam("screen_width", "" + AppConfig.screenWidth),
                    new ImageLoader.HttpParam("screen_height", AppConfig.screenHeight + ""),
                    new ImageLoader.HttpParam("bbsnopic", "" + MyApplication.isForumNoIMG()),
                    new ImageLoader.HttpParam("system", "2"),
                    new ImageLoader.HttpParam("system_version", "" + Build.VERSION.SDK_INT),
                    new ImageLoader.HttpParam("theme", "" + AppConfig.themeName)}, callback);
        } else {
            // Anonymous variant: the same fields without user_id and login_token, with codeSign
            // from signParamsSimple.
            ImageLoader.send(url, new ImageLoader.HttpParam[]{
                    new ImageLoader.HttpParam("nonce", nonceStr),
                    new ImageLoader.HttpParam("codeSign", SignUtil.signParamsSimple(nonceStr, data, timestamp)),
                    new ImageLoader.HttpParam("timestamp", timestamp + ""),
                    new ImageLoader.HttpParam("data", data.toString()),
                    new ImageLoader.HttpParam("version", "" + AppConfig.appVersionName),
                    new ImageLoader.HttpParam("product_version", "230"),
                    new ImageLoader.HttpParam("platform", "" + Build.PRODUCT), // 设备名称
                    new ImageLoader.HttpParam("network", "" + MyApplication.getNetworkType()),
                    new ImageLoader.HttpParam("device", "" + MyApplication.getDeviceId_2()),
                    new ImageLoader.HttpParam("access_token", "" + AppConfig.deviceIdHash),
                    new ImageLoader.HttpParam("screen_width", "" + AppConfig.screenWidth),
                    new ImageLoader.HttpParam("screen_height", "" + AppConfig.screenHeight),
                    new ImageLoader.HttpParam("bbsnopic", "" + MyApplication.isForumNoIMG()),
                    new ImageLoader.HttpParam("system", "2"),
                    new ImageLoader.HttpParam("system_version", "" + Build.VERSION.SDK_INT),
                    new ImageLoader.HttpParam("theme", "" + AppConfig.themeName)}, callback);
        }
    }

    /**
     * 发送请求
     *
     * @param url      url
     * @param params   params
     * @param callback 回调
     */
    protected void requestWithTag(String url, JSONObject params, String tag,
                                  DefaultResultCallback<T> callback) {
        // Same as request, but it logs the url at debug level and passes tag to ImageLoader.send
        // as a last argument; nonce, timestamp and signature are built the same way, only the
        // field order differs.
        LogUtil.debug("BaseApi", url);
        String nonceStr = UUID.randomUUID().toString().replaceAll("-", "");
        JSONObject data = wrapParams(params);
        long timestamp = System.currentTimeMillis();
        if (MyApplication.getInstance().isLogin()) {
            ImageLoader.send(url, new ImageLoader.HttpParam[]{
                    new ImageLoader.HttpParam("user_id", "" + MyApplication.getInstance().getUserDataEntity().getUid()),
                    new ImageLoader.HttpParam("login_token", "" + MyApplication.getInstance().getUserDataEntity().getLogin_token()),
                    new ImageLoader.HttpParam("nonce", nonceStr),
                    new ImageLoader.HttpParam("timestamp", timestamp + ""),
                    new ImageLoader.HttpParam("codeSign", SignUtil.signParams(nonceStr, data, ""
                            + MyApplication.getInstance().getUserDataEntity().getUid(), timestamp)),
                    new ImageLoader.HttpParam("data", data.toString()),
                    new ImageLoader.HttpParam("version", "" + AppConfig.appVersionName),
                    new ImageLoader.HttpParam("product_version", "230"),
                    new ImageLoader.HttpParam("platform", "" + Build.PRODUCT), // 设备名称
                    new ImageLoader.HttpParam("network", "" + MyApplication.getNetworkType()),
                    new ImageLoader.HttpParam("device", "" + MyApplication.getDeviceId_2()),
                    new ImageLoader.HttpParam("access_token", "" + AppConfig.deviceIdHash),
                    new ImageLoader.HttpParam("screen_width", "" + AppConfig.screenWidth),
                    new ImageLoader.HttpParam("screen_height", AppConfig.screenHeight + ""),
                    new ImageLoader.HttpParam("bbsnopic", "" + MyApplication.isForumNoIMG()),
                    new ImageLoader.HttpParam("system", "2"),
                    new ImageLoader.HttpParam("system_version", "" + Build.VERSION.SDK_INT),
                    new ImageLoader.HttpParam("theme", "" + AppConfig.themeName)}, callback, tag);
        } else {
            ImageLoader.send(url, new ImageLoader.HttpParam[]{
                    new ImageLoader.HttpParam("nonce", nonceStr),
                    new ImageLoader.HttpParam("codeSign", SignUtil.signParamsSimple(nonceStr, data, timestamp)),
                    new ImageLoader.HttpParam("timestamp", timestamp + ""),
                    new ImageLoader.HttpParam("data", data.toString()),
                    new ImageLoader.HttpParam("version", "" + AppConfig.appVersionName),
                    new ImageLoader.HttpParam("product_version", "230"),
                    new ImageLoader.HttpParam("platform", "" + Build.PRODUCT), // 设备名称
                    new ImageLoader.HttpParam("network", "" + MyApplication.getNetworkType()),
                    new ImageLoader.HttpParam("device", "" + MyApplication.getDeviceId_2()),
                    new ImageLoader.HttpParam("access_token", "" + AppConfig.deviceIdHash),
                    new ImageLoader.HttpParam("screen_width", "" + AppConfig.screenWidth),
                    new ImageLoader.HttpParam("screen_height", "" + AppConfig.screenHeight),
                    new ImageLoader.HttpParam("bbsnopic", "" + MyApplication.isForumNoIMG()),
                    new ImageLoader.HttpParam("system", "2"),
                    new ImageLoader.HttpParam("system_version", "" + Build.VERSION.SDK_INT),
                    new ImageLoader.HttpParam("theme", "" + AppConfig.themeName)}, callback, tag);
        }
    }

    /**
     * 发送请求
     *
     * @param url      url
     * @param callback 回调
     */
    protected void request(String url, String userid, String token, String device, String system,
                           String screen_width, String useragent, String network, String product_version,
                           String theme, DefaultResultCallback<T> callback) {
        // Sends only the caller's values, with no nonce, timestamp, signature or data field; a
        // null argument is sent as the text "null" because of the "" prefix.
        ImageLoader.send(url, new ImageLoader.HttpParam[]{
                new ImageLoader.HttpParam("user_id", "" + userid),
                new ImageLoader.HttpParam("login_token", "" + token),
                new ImageLoader.HttpParam("device", "" + device),
                new ImageLoader.HttpParam("system", "" + system),
                new ImageLoader.HttpParam("screen_width", "" + screen_width),
                new ImageLoader.HttpParam("useragent", "" + useragent),
                new ImageLoader.HttpParam("network", "" + network),
                new ImageLoader.HttpParam("product_version", "" + product_version),
                new ImageLoader.HttpParam("theme", "" + theme),
        }, callback);
    }

    /**
     * 包装请求参数
     *
     * @param bodyObj bodyObj
     * @return {"params":{}}
     */
    protected JSONObject wrapParams(JSONObject bodyObj) {
        // Keeps every request body under one "params" key, e.g. {"id":7} becomes
        // {"params":{"id":7}}; if put throws, the error is printed and the object comes back
        // without the key.
        JSONObject obj = new JSONObject();
        try {
            obj.put("params", bodyObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
