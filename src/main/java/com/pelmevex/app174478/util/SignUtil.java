package com.pelmevex.app174478.util;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.R;

public class SignUtil {
    /**
     * The hash input is params JSON, nonce, forum key, timestamp and uid, joined in that order
     * with no separators. Changing the order or the JSON text changes the uppercase signature.
     */
    public static String signParams(String nonce, JSONObject params, String uid, long timestamp){
        return FileNameUtils.hash(params.toString()+nonce+getForumKey()+timestamp+uid).toUpperCase();
    }
    public static String signParamsSimple(String nonce, JSONObject params, long timestamp){
        // This is the same as signParams, without the trailing uid string.
        return FileNameUtils.hash(params.toString()+nonce+getForumKey()+timestamp).toUpperCase();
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
