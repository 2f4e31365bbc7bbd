package com.pelmevex.app174478.upload;

import java.util.List;

/**
 * Posted by the upload service when a forum thread was published. getTitle() is the new thread's
 * tid and getCount() the index of the post in the list of posts being sent; fid and the thread
 * title (setTitle) describe the thread, imageList its uploaded attachments.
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
    public String getTitle() {
        return tid;
    }

    /**
     * The index of the post in the list of posts being sent.
     */
    public int getCount() {
        return index;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * The thread's title.
     */
    public void setTitle(String title) {
        this.threadTitle = title;
    }

    public void setImageList(List<?> imageList) {
        this.imageList = imageList;
    }
}
