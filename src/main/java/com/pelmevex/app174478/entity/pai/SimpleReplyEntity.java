package com.pelmevex.app174478.entity.pai;

/**
 * Answer that carries only the envelope (like, delete, follow topic...).
 */
public class SimpleReplyEntity {
    private int ret;
    private String text;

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
}
