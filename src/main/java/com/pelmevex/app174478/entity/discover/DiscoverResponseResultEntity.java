/*
 * Holds the discover page reply: ret code, text message and a list of DiscoverItemEntity blocks,
 * each with its type and DiscoverDetailEntity entries; data is null until set.
 */
package com.pelmevex.app174478.entity.discover;

import java.util.List;

public class DiscoverResponseResultEntity {
    private int ret;
    private String text;
    private List<DiscoverItemEntity> data;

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

    public List<DiscoverItemEntity> getData() {
        return data;
    }

    public void setData(List<DiscoverItemEntity> data) {
        this.data = data;
    }
}
