/*
 * Holds one row of a dialog list: the other party's id, name and icon, plus the last message
 * summary and its display date, with no logic beyond plain accessors.
 */
package com.pelmevex.app174478.entity.my;

/**
 * One private message dialog: the other user and the last message.
 */
public class PrivateMsgEntity {
    /**
     * Kept as text while touid is an int, so the two identifiers cannot be compared without
     * converting one.
     */
    private String plid;
    private int touid;
    private String tousername;
    private String icon;
    private String lastsummary;
    /**
     * Stored as display text with no timestamp beside it, so rows cannot be sorted by time from
     * this class alone.
     */
    private String friendlyDate;

    public String getPlid() {
        return plid;
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

    public int getTouid() {
        return touid;
    }

    public void setTouid(int touid) {
        this.touid = touid;
    }

    public String getTousername() {
        return tousername;
    }

    public void setTousername(String tousername) {
        this.tousername = tousername;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLastsummary() {
        return lastsummary;
    }

    public void setLastsummary(String lastsummary) {
        this.lastsummary = lastsummary;
    }

    public String getFriendlyDate() {
        return friendlyDate;
    }

    public void setFriendlyDate(String friendlyDate) {
        this.friendlyDate = friendlyDate;
    }
}
