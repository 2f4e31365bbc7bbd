package com.pelmevex.app174478.upload;

import java.util.List;

/**
 * Posted by the upload service when a forum thread was published. tid is the new thread's tid and
 * index the index of the post in the list of posts being sent; fid and threadTitle describe the
 * thread, imageList its uploaded attachments.
 */
public class ForumDraft {
    private String tid;
    private int index;
    private String fid;
    private String threadTitle;
    private List<?> imageList;

    public ForumDraft(String tid, int index) {
        this.tid = tid;
        this.index = index;
    }

    /**
     * The tid of the published thread.
     */
    public String getTid() {
        return tid;
    }

    /**
     * The index of the post in the list of posts being sent.
     */
    public int getIndex() {
        return index;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * The thread's title.
     */
    public void setThreadTitle(String threadTitle) {
        this.threadTitle = threadTitle;
    }

    public void setImageList(List<?> imageList) {
        this.imageList = imageList;
    }
}
