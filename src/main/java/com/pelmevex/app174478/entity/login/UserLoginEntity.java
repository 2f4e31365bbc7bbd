package com.pelmevex.app174478.entity.login;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A user name that logged in on this device, offered in the login drop-down. */
@Table(name = "UserLoginEntity")
public class UserLoginEntity extends Model {
    @Column(name = "userName")
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
