/*
 * Wraps a list of MyPublishPaiEntity rows with ret and text; the accessors only store and return
 * them and add no checks.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of my Pai posts: envelope ret/text/data.
 */
public class ResultMyPublishPaiEntity {
    private int ret;
    private String text;
    /**
     * Stored as given, not copied, and null when never set.
     */
    private List<MyPublishPaiEntity> data;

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

    public List<MyPublishPaiEntity> getData() {
        return data;
    }

    public void setData(List<MyPublishPaiEntity> data) {
        this.data = data;
    }
}
