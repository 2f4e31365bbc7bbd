package com.pelmevex.app174478.util;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.R;

public class SignUtil {
    /**
     * The hash input is params JSON, app name, forum key, timeint and time, joined in that order
     * with no separators. Changing the order or the JSON text changes the uppercase signature.
     */
    public static String signParams(String appName, JSONObject params, String time, long timeint){
        return FileNameUtils.hash(params.toString()+appName+getForumKey()+timeint+time).toUpperCase();
    }
    public static String signParamsSimple(String appName, JSONObject params, long timeint){
        // This is the same as signParams, without the trailing time string.
        return FileNameUtils.hash(params.toString()+appName+getForumKey()+timeint).toUpperCase();
    }
    private static String getForumKey() {
        return encryptWithUploadKey(ResourceUtil.getString(R.string.forum_key), "");
    }

    /**
     * 混淆上传key
     */
    private static String encryptWithUploadKey(String appId, String ext) {
        String key = appId + ext;
        return ResourceUtil.encrypt(key, ResourceUtil
                .getString(R.string.upload_key));
    }
}
