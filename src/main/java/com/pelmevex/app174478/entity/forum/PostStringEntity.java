/*
 * A response envelope whose data field wraps one more object. The page string is therefore read as
 * getData().getData(), and either step can return null if that level was never set.
 */
package com.pelmevex.app174478.entity.forum;

/** The HTML of a thread page. */
public class PostStringEntity {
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
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
