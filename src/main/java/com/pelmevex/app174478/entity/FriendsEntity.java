/*
 * Holds one user of the fans or follow lists: id, name, avatar url, signature, gender, level
 * number and name, and a follow flag.
 */
package com.pelmevex.app174478.entity;

/** A fan or followed user in the friends lists. */
public class FriendsEntity {
    /**
     * Kept as a String, while JsRewardEntity holds its user id as an int, so the two need
     * converting before they are compared.
     */
    private String uid;
    private String username;
    private String face;
    private String sign;
    /**
     * Also a String, not a numeric code.
     */
    private String gender;
    private int u_level_num;
    private String u_level_name;
    /**
     * An int flag that is 0 until set.
     */
    private int is_follow;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getU_level_num() {
        return u_level_num;
    }

    public void setU_level_num(int u_level_num) {
        this.u_level_num = u_level_num;
    }

    public String getU_level_name() {
        return u_level_name;
    }

    public void setU_level_name(String u_level_name) {
        this.u_level_name = u_level_name;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
