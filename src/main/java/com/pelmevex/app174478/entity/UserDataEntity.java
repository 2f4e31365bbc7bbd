/*
 * Keeps the logged-in user's profile, ids and login tokens as one ActiveAndroid row, with each
 * @Column field mapped to the column of the same name in table UserDataEntity. The same class is
 * the data of UsersEntity, so an object filled from a reply can be stored with Model.save()
 * without copying fields. Nothing here writes to the database by itself; a row exists only after
 * save() is called on an instance.
 */
package com.pelmevex.app174478.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** The logged-in user, as returned by the login requests and stored locally. */
@Table(name = "UserDataEntity")
public class UserDataEntity extends Model {
    /**
     * uid is a plain column separate from the Id that Model manages; no unique flag is set, so
     * saving two objects with the same uid gives two rows.
     */
    @Column(name = "uid")
    private int uid;
    @Column(name = "username")
    private String username;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "faceurl")
    private String faceurl;
    @Column(name = "phone")
    private String phone;
    /**
     * gender, level, vipid and has_received are ints, so a value that was never set reads as 0
     * rather than null.
     */
    @Column(name = "gender")
    private int gender;
    /**
     * birthday is held as text; any date parsing or comparison happens outside this class.
     */
    @Column(name = "birthday")
    private String birthday;
    @Column(name = "sign")
    private String sign;
    @Column(name = "level")
    private int level;
    @Column(name = "rename_card")
    private String rename_card;
    @Column(name = "vipid")
    private int vipid;
    /**
     * login_token, easemob, bbstoken and bbscookievalue are stored as ordinary text columns in the
     * same row as the profile, so deleting the row drops them too.
     */
    @Column(name = "login_token")
    private String login_token;
    @Column(name = "easemob")
    private String easemob;
    @Column(name = "bbstoken")
    private String bbstoken;
    @Column(name = "bbscookievalue")
    private String bbscookievalue;
    @Column(name = "has_received")
    private int has_received;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getRename_card() {
        return rename_card;
    }

    public void setRename_card(String rename_card) {
        this.rename_card = rename_card;
    }

    public int getVipid() {
        return vipid;
    }

    public void setVipid(int vipid) {
        this.vipid = vipid;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getEasemob() {
        return easemob;
    }

    public void setEasemob(String easemob) {
        this.easemob = easemob;
    }

    public String getBbstoken() {
        return bbstoken;
    }

    public void setBbstoken(String bbstoken) {
        this.bbstoken = bbstoken;
    }

    public String getBbscookievalue() {
        return bbscookievalue;
    }

    public void setBbscookievalue(String bbscookievalue) {
        this.bbscookievalue = bbscookievalue;
    }

    public int getHas_received() {
        return has_received;
    }

    public void setHas_received(int has_received) {
        this.has_received = has_received;
    }
}
