/*
 * Bundles the text, link and image that a thread share needs; the image comes either as a URL in
 * imageUrl or as an in-memory Bitmap. There is no logic here, and neither constructor sets
 * authorId or bitmap, so those stay 0 and null until their setters are called.
 */
package com.pelmevex.app174478.entity.forum;

import android.graphics.Bitmap;

/** What the share dialog of a thread shares. */
public class ForumShareEntity {
    private String tid;
    private String title;
    private String link;
    private String content;
    private String imageUrl;
    private int isCollect;
    private int authorId;
    /**
     * A Bitmap held in this field keeps its pixel memory reachable for as long as this object is
     * referenced.
     */
    private Bitmap bitmap;

    public ForumShareEntity() {
    }

    /**
     * Sets six fields in the order given. tid, title, link and content are all Strings, so
     * swapping two of those arguments still compiles and silently stores the wrong values.
     */
    public ForumShareEntity(String tid, String title, String link, String content, String imageUrl, int isCollect) {
        this.tid = tid;
        this.title = title;
        this.link = link;
        this.content = content;
        this.imageUrl = imageUrl;
        this.isCollect = isCollect;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
