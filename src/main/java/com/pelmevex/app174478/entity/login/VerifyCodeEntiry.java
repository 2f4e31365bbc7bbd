/*
 * Holds the answer to the picture code check as a ret/text/data envelope, with data carrying the
 * single open flag. The class has plain accessors and no logic.
 */
package com.pelmevex.app174478.entity.login;

/** Whether a picture code (open 1) is required before an SMS code can be requested. */
public class VerifyCodeEntiry {
    private int ret;
    private String text;
    /**
     * This is null until set, so getData().getOpen() needs a null check first.
     */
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
        /**
         * An unset value reads 0, not 1, so it never asks for a picture code on its own.
         */
        private int open;

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }
    }
}
