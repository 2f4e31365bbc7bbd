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

    public void shareContent(String id, int sideShareType, int targetType, String handle,
                             DefaultResultCallback<T> defaultResultCallback) {
        JSONObject req = new JSONObject();
        // If a put throws, the trace is printed and the request is still sent with whatever keys
        // were set before the failure.
        try {
            req.put("id", id);
            // targetType goes under "type" and sideShareType under "share_type". Both are ints, so
            // swapping them at a call site still compiles; keep callers in step with these keys.
            req.put("type", targetType);
            req.put("share_type", sideShareType);
            req.put("url", handle);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        request(ApiUrls.shareSumUrl, req, defaultResultCallback);
    }

    public void reportContent(int tokenId, String reportType, int type, int targetType,
                              int uServer, int bId, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // The keys follow the parameters one to one: tokenId to user_id, reportType to reason,
            // type to belong_type, targetType to type, uServer to belong_id and bId to extend_id.
            params.put("user_id", tokenId);
            params.put("reason", reportType);
            params.put("belong_type", type);
            params.put("type", targetType);
            params.put("belong_id", uServer);
            params.put("extend_id", bId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request(ApiUrls.reportUrl, params, resultCallback);
    }

    public void fetchAppInfo(DefaultResultCallback<T> resultCallback) {
        // No parameters are sent, only the empty object.
        JSONObject params = new JSONObject();
        request(ApiUrls.startAdUrl, params, resultCallback);
    }

    public void fetchBanners(DefaultResultCallback<T> resultCallback) {
        // No parameters are sent here either; only the endpoint selects the data.
        JSONObject params = new JSONObject();
        request(ApiUrls.isNewInstallUrl, params, resultCallback);
    }

    public void getChannelInfo(String tag, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("channel", tag);
        request(ApiUrls.fillChannelUrl, params, resultCallback);
    }

    public void checkVersion(String currentVersionName, String hasNotifiedNewVersionSC,
                             String hasNotifiedNewForceUpdateVersionSC, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        // The three strings go to the three version_code keys in argument order. A null argument
        // is stored as a null value rather than being left out.
        params.put("version_code_pack", currentVersionName);
        params.put("version_code_out", hasNotifiedNewVersionSC);
        params.put("version_code_android", hasNotifiedNewForceUpdateVersionSC);
        request(ApiUrls.updateRemoteUrl, params, resultCallback);
    }

    public void reportAction(int uvCode, int pvType, int extra, int forumIdIfFrom,
                             DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("id", uvCode);
        params.put("action", pvType);
        params.put("position", extra);
        params.put("source", forumIdIfFrom);
        request(ApiUrls.logAdvertUrl, params, resultCallback);
    }

    public void fetchCategoryByName(String cname, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("name", cname);
        request(ApiUrls.cityMoreUrl, params, resultCallback);
    }

    public void fetchTagByName(String cname, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("name", cname);
        request(ApiUrls.cityWeatherDetailUrl, params, resultCallback);
    }

    public void searchByName(String cname, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        params.put("name", cname);
        request(ApiUrls.cityWeatherMoreUrl, params, resultCallback);
    }
}
