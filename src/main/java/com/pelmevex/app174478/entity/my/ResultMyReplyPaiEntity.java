/*
 * Wraps a list of MyReplyPaiEntity rows with ret and text; the accessors only store and return
 * them and add no checks.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of my Pai replies: envelope ret/text/data.
 */
public class ResultMyReplyPaiEntity {
    private int ret;
    private String text;
    /**
     * The same list object the setter received, and null if never set, so guard before iterating.
     */
    private List<MyReplyPaiEntity> data;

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

    public List<MyReplyPaiEntity> getData() {
        return data;
    }

    public void setData(List<MyReplyPaiEntity> data) {
        this.data = data;
    }
}
