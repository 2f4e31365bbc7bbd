/*
 * Holds one notification row: the ids and names of the acting user, the texts shown, and two
 * string fields that link it to a thread; the accessors do no parsing or matching.
 */
package com.pelmevex.app174478.entity.my;

/**
 * One notification: who (friend_*), what (title, content, reply_username) and about which
 * thread (belong_id; belong_type "0" or "2" is a like). mid is its id.
 */
public class TipMessageEntity {
    /**
     * Kept as text while friend_id is an int, so the two kinds of id need converting before they
     * are compared.
     */
    private String mid;
    private int friend_id;
    private String friend_name;
    private String friend_icon;
    private String title;
    private String reply_username;
    private String time;
    private String content;
    /**
     * A string, so a check for a value such as "0" must use equals, not ==; written as
     * "0".equals(belong_type), a null here gives false instead of throwing.
     */
    private String belong_type;
    /**
     * Also text, so it must go through Integer.parseInt or Long.parseLong before use where a
     * numeric id is needed, and those throw NumberFormatException on non-digits.
     */
    private String belong_id;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(int friend_id) {
        this.friend_id = friend_id;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getFriend_icon() {
        return friend_icon;
    }

    public void setFriend_icon(String friend_icon) {
        this.friend_icon = friend_icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReply_username() {
        return reply_username;
    }

    public void setReply_username(String reply_username) {
        this.reply_username = reply_username;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBelong_type() {
        return belong_type;
    }

    public void setBelong_type(String belong_type) {
        this.belong_type = belong_type;
    }

    public String getBelong_id() {
        return belong_id;
    }

    public void setBelong_id(String belong_id) {
        this.belong_id = belong_id;
    }
}
