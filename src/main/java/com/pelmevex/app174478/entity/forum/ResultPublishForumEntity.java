/*
 * A response envelope whose data holds a single int tid, read as getData().getTid(). That call
 * throws NullPointerException if data was never set, and an unset tid reads 0.
 */
package com.pelmevex.app174478.entity.forum;

public class ResultPublishForumEntity {
    private int ret;
    private String text;
    private DataEntity data;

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

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private int tid;

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }
    }
}
