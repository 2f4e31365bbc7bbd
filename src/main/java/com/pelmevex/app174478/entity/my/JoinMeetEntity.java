package com.pelmevex.app174478.entity.my;

/**
 * Answer of the "joined dating" check: envelope ret/text/data, data being the state.
 */
public class JoinMeetEntity {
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
