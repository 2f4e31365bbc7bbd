package com.pelmevex.app174478.util;

import com.alibaba.fastjson.JSONObject;

/**
 * 打招呼（message/say-hi）成功后服务器返回的聊天数据。招呼由服务器经聊天服务发出，
 * 本地的聊天 SDK 不保存消息记录，这里只记录到日志。
 */
public class ChatHelper {

    private static final String TAG = "ChatHelper";

    public static void saveChatData(JSONObject data) {
        LogUtil.d(TAG, "say-hi: " + (data == null ? "null" : data.toJSONString()));
    }

    public static void sendGreeting(JSONObject data) {
        saveChatData(data);
    }

    public static void handleChatData(JSONObject data) {
        saveChatData(data);
    }
}
