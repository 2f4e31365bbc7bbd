/*
 * Holds the answer to a login status query as a ret/text/data envelope, where data carries one
 * integer login_status. The class has only getters and setters, with no checks or logic.
 */
package com.pelmevex.app174478.entity.login;

public class UserStatusEntity {
    private int ret;
    private String text;
    /**
     * This is null until set, so a caller must check it before reading
     * getData().getLogin_status().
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
         * An unset value reads 0, the same as a real status of 0.
         */
        private int login_status;

        public int getLogin_status() {
            return login_status;
        }

        public void setLogin_status(int login_status) {
            this.login_status = login_status;
        }
    }
}
