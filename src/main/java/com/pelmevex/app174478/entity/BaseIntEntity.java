package com.pelmevex.app174478.entity;

/** Response whose data is a number (e.g. the id of a new order). */
public class BaseIntEntity {
    private int ret;
    private String text;
    private int data;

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

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
