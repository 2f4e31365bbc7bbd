package com.pelmevex.app174478.event.forum;

/**
 * Bus event of the thread page script: report the reply replyId of the user userId.
 */
public class ClientReportEvent {
    private String tag;
    private String userId;
    private String replyId;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
}
