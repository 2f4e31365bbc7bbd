package com.pelmevex.app174478.entity.pai;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of message/say-hi. data is handed as it is to ChatHelper, which opens or fills the chat.
 */
public class PaiChatEntity {
    private int ret;
    private String text;
    private JSONObject data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
