/*
 * Builds a fastjson JSONObject body for each miscellaneous call and passes it, with a URL constant
 * from ApiUrls and the caller's callback, to the inherited request method, which reports back
 * through that callback. No method keeps state or depends on another, so they can be called in any
 * order.
 */
package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;

/**
 * 其他类别的api集合
 */
public class MiscApi<T> extends BaseApi<T> {

    public MiscApi() {

    }

    /**
     * Sends the share details of one item; id is a String here, while reportContent takes its ids
     * as ints.
     */
    public void countShare(String id, int shareType, int type, String url,
                             DefaultResultCallback<T> defaultResultCallback) {
        JSONObject req = new JSONObject();
        // If a put throws, the trace is printed and the request still goes out with whatever keys
        // were added before the failure.
        try {
            req.put("id", id);
            // type goes under "type" and shareType under "share_type". Both are ints, so
            // swapping them at a call site still compiles; keep callers in step with these keys.
            req.put("type", type);
            req.put("share_type", shareType);
            req.put("url", url);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        request(ApiUrls.shareSumUrl, req, defaultResultCallback);
    }

    public void reportContent(int userId, String reason, int belongType, int type,
                              int belongId, int extendId, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // The keys follow the parameters one to one: userId to user_id, reason to reason,
            // belongType to belong_type, type to type, belongId to belong_id and extendId to extend_id.
            params.put("user_id", userId);
            params.put("reason", reason);
            params.put("belong_type", belongType);
            params.put("type", type);
            params.put("belong_id", belongId);
            params.put("extend_id", extendId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request(ApiUrls.reportUrl, params, resultCallback);
    }

    /**
     * Sends a body with no fields of its own; checkNewInstall below works the same way and differs
     * only in its ApiUrls constant.
     */
    public void fetchStartAd(DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        request(ApiUrls.startAdUrl, params, resultCallback);
    }

    public void checkNewInstall(DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        request(ApiUrls.isNewInstallUrl, params, resultCallback);
    }

    /**
     * Unlike countShare and reportContent, the puts from here on are not wrapped in try, so an
     * exception from put reaches the caller and no request is sent.
     */
    public void fillChannel(String tag, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("channel", tag);
        request(ApiUrls.fillChannelUrl, params, resultCallback);
    }

    /**
     * Each argument lands under a key unlike its own name: currentVersionName under
     * version_code_pack, hasNotifiedNewVersionSC under version_code_out and
     * hasNotifiedNewForceUpdateVersionSC under version_code_android. All three are Strings, so a
     * call with them in the wrong order still compiles.
     */
    public void checkVersion(String currentVersionName, String hasNotifiedNewVersionSC,
                             String hasNotifiedNewForceUpdateVersionSC, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("version_code_pack", currentVersionName);
        params.put("version_code_out", hasNotifiedNewVersionSC);
        params.put("version_code_android", hasNotifiedNewForceUpdateVersionSC);
        request(ApiUrls.updateRemoteUrl, params, resultCallback);
    }

    /**
     * The four ints go under id, action, position and source in argument order, and a call with
     * any two swapped still compiles.
     */
    public void logAdvert(int id, int action, int position, int source,
                             DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("id", id);
        params.put("action", action);
        params.put("position", position);
        params.put("source", source);
        request(ApiUrls.logAdvertUrl, params, resultCallback);
    }

    /**
     * This and the two weather methods below each send one "name" key holding cname and differ
     * only in the ApiUrls constant they request.
     */
    public void searchCities(String cname, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("name", cname);
        request(ApiUrls.cityMoreUrl, params, resultCallback);
    }

    public void fetchCityWeatherDetail(String cname, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("name", cname);
        request(ApiUrls.cityWeatherDetailUrl, params, resultCallback);
    }

    public void fetchCityWeather15Days(String cname, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("name", cname);
        request(ApiUrls.cityWeatherMoreUrl, params, resultCallback);
    }
}
