/*
 * A response envelope of ret, text and data, where data is a ForumAllPlatEntity. That class and
 * its nested ForumHotPlatEntity declare no fields, so data holds no values beyond being present or
 * null.
 */
package com.pelmevex.app174478.entity.forum;

public class ResultForumHotPlatEntity {
    private int ret;
    private String text;
    private ForumAllPlatEntity data;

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

    public ForumAllPlatEntity getData() {
        return data;
    }

    public void setData(ForumAllPlatEntity data) {
        this.data = data;
    }

    public static class ForumAllPlatEntity {
        public static class ForumHotPlatEntity {
        }
    }
}
