/*
 * Holds a reply made of an int ret code, a text message and a list of FriendsEntity items; data
 * stays null until set, so callers check it before iterating.
 */
package com.pelmevex.app174478.entity;

import java.util.List;

public class ResultFriendsEntity {
    private int ret;
    private String text;
    private List<FriendsEntity> data;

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

    public List<FriendsEntity> getData() {
        return data;
    }

    public void setData(List<FriendsEntity> data) {
        this.data = data;
    }
}
