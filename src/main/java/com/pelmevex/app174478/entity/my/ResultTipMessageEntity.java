/*
 * Pairs ret and text with a list of TipMessageEntity rows, and only stores and returns them.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of the forum / Pai notifications: envelope ret/text/data.
 */
public class ResultTipMessageEntity {
    private int ret;
    private String text;
    /**
     * The same list passed to the setter, null until set, with its order kept as given.
     */
    private List<TipMessageEntity> data;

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

    public List<TipMessageEntity> getData() {
        return data;
    }

    public void setData(List<TipMessageEntity> data) {
        this.data = data;
    }
}
