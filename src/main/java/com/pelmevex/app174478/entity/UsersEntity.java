/*
 * Wraps a login-type reply of ret code, text message and the user as a UserDataEntity, which,
 * being an ActiveAndroid model, can be saved directly from here.
 */
package com.pelmevex.app174478.entity;

/** Answer of the login-type requests; data is the logged-in user. */
public class UsersEntity {
    private int ret;
    private String text;
    private UserDataEntity data;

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

    public UserDataEntity getData() {
        return data;
    }

    public void setData(UserDataEntity data) {
        this.data = data;
    }
}
