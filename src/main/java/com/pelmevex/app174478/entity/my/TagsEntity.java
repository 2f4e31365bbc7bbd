/*
 * Pairs ret and text with a list of TagsData, and only stores and returns them.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of the character tag list: envelope ret/text/data.
 */
public class TagsEntity {
    private int ret;
    private String text;
    /**
     * The same list object the setter received, not copied, and null until set.
     */
    private List<TagsData> data;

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

    public List<TagsData> getData() {
        return data;
    }

    public void setData(List<TagsData> data) {
        this.data = data;
    }
}
