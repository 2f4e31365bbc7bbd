package com.pelmevex.app174478.event.setting;

/**
 * Bus event of the greeting sheet: greet user userId with the greeting text notifyId. tag is the
 * tag the sheet was created with, so only the screen that opened it sends the greeting.
 */
public class InviteEvent {
    private String tag;
    private int userId;
    private int notifyId;

    public InviteEvent(String tag, int userId, int notifyId) {
        this.tag = tag;
        this.userId = userId;
        this.notifyId = notifyId;
    }

    public String getTag() {
        return tag;
    }

    public int getUserId() {
        return userId;
    }

    public int getNotifyId() {
        return notifyId;
    }
}
