/*
 * Wraps the dating profile answer as a ret/text/data envelope, with the profile as a
 * MakeFriendsData. It has plain accessors only.
 */
package com.pelmevex.app174478.entity.my;

/**
 * Answer of the dating profile request: envelope ret/text/data.
 */
public class MakeFriendsEntity {
    private int ret;
    private String text;
    /**
     * This is null until set, so a caller must check it before reading the profile.
     */
    private MakeFriendsData data;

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

    public MakeFriendsData getData() {
        return data;
    }

    public void setData(MakeFriendsData data) {
        this.data = data;
    }
}
