/*
 * Pairs ret and text with a list of PrivateMsgEntity dialog rows, and applies no ordering or
 * checks.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of the private message dialogs: envelope ret/text/data.
 */
public class ResultPrivateMsgEntity {
    private int ret;
    private String text;
    /**
     * Held by reference and null until set, so check it before looping over the dialogs.
     */
    private List<PrivateMsgEntity> data;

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

    public List<PrivateMsgEntity> getData() {
        return data;
    }

    public void setData(List<PrivateMsgEntity> data) {
        this.data = data;
    }
}
