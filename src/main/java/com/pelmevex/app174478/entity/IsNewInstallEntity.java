/*
 * Holds the install-check response: ret, text and a nested data whose flag tells whether this
 * install is new.
 */
package com.pelmevex.app174478.entity;

public class IsNewInstallEntity {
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
        /**
         * 0 until set; data itself may be null, so check it first.
         */
        private int is_new_install;

        public int getIs_new_install() {
            return is_new_install;
        }

        public void setIs_new_install(int is_new_install) {
            this.is_new_install = is_new_install;
        }
    }
}
