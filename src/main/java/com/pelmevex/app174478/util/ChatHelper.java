/*
 * Turns the server's greeting data into a text message sent through the chat SDK. saveChatData
 * builds the message and address sets the receiver plus the name and avatar attributes.
 * sendGreeting and handleChatData both forward to saveChatData.
 */
package com.pelmevex.app174478.util;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.entity.UserDataEntity;

/**
 * 打招呼（message/say-hi）成功后服务器返回的聊天数据（对方的 uid、nickname、avatar 和招呼语 text）：
 * 招呼作为一条文字消息经聊天 SDK 发给对方，并保存在与对方的会话里。
 */
public class ChatHelper {

    public static void saveChatData(JSONObject data) {
        if (data == null) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(data.getString("text")));
        address(message, data.getString("uid"), data.getString("nickname"), data.getString("avatar"));
        // Sent with a null callback, so success or failure is not reported here.
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /** Addresses a message to a user, with my name and avatar and his, as the chat screens show them. */
    public static void address(EMMessage message, String uid, String nickname, String headImage) {
        message.setReceipt(uid);
        UserDataEntity me = MyApplication.getInstance().getUserDataEntity();
        // When the application holds no user data, the sender's nickname and headimg attributes
        // are left unset.
        if (me != null) {
            message.setAttribute("nickname", "" + me.getUsername());
            message.setAttribute("headimg", "" + me.getFaceurl());
        }
        // Concatenating with "" stores a null value as the text "null".
        message.setAttribute("to_nickname", "" + nickname);
        message.setAttribute("to_headimg", "" + headImage);
    }

    public static void sendGreeting(JSONObject data) {
        saveChatData(data);
    }

    public static void handleChatData(JSONObject data) {
        saveChatData(data);
    }
}
