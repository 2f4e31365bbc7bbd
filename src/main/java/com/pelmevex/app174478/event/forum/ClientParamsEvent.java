/*
 * Mutable carrier of one thread's data. Every field has a plain getter and setter with no
 * validation, so a receiver gets exactly what the sender set. Fields that were never set keep Java
 * defaults: null strings and zero ints.
 */
package com.pelmevex.app174478.event.forum;

/**
 * Bus event of the thread page script (client_get_params): the data of the thread shown in the page
 * named by tag.
 */
public class ClientParamsEvent {
    /**
     * Names the page the data belongs to, so a subscriber can tell its own page's events from
     * those of other pages.
     */
    private String tag;
    private int tid;
    private int fid;
    private int authorId;
    private String title;
    /**
     * Held as a String, unlike the numeric ids, so it is passed on exactly as the sender gave it.
     */
    private String replyNum;
    /**
     * Held as an int rather than a boolean, so whatever value the sender set is passed on; it
     * stays zero when never set, and the same holds for isCollect.
     */
    private int isLike;
    private int isCollect;
    /**
     * The three share fields are independent strings; any of them stays null when the sender set
     * none.
     */
    private String shareLink;
    private String shareImage;
    private String shareContent;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
