/*
 * Mutable carrier of a reply target: five string fields with plain getters and setters and no
 * checks, so unset fields stay null.
 */
package com.pelmevex.app174478.event.forum;

/**
 * Bus event of the thread page script: reply to the floor pid of the page named by tag.
 */
public class ReplyFloorEvent {
    private String tag;
    private String pid;
    private String replyUid;
    private String replyName;
    /**
     * Held apart from replyName, so the two can carry different texts.
     */
    private String hintName;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(String replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getHintName() {
        return hintName;
    }

    public void setHintName(String hintName) {
        this.hintName = hintName;
    }
}
