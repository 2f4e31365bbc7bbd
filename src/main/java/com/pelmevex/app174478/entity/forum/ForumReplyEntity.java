/*
 * Holds a reply payload made of string ids for the forum, thread, post, target user and quoted
 * user, the text, and two lists of image data. Because the class implements Serializable, every
 * field reachable from it must be serializable too. That includes the nested FlashAttEntity and
 * ReplyImageEntity, and the lists need a serializable implementation such as ArrayList, or writing
 * the object throws NotSerializableException.
 */
package com.pelmevex.app174478.entity.forum;

import java.io.Serializable;
import java.util.List;

/** A reply to a thread, handed to UpLoadService. */
public class ForumReplyEntity implements Serializable {
    /**
     * Every id here is a String, while ForumResultEntity's ForumEntity keeps fid as an int, so
     * moving ids between these types needs a conversion.
     */
    private String fid;
    private String tid;
    private String threadtitle;
    private String pid;
    private String touid;
    private String content;
    private String quoteuid;
    /**
     * Attachment ids wrapped in FlashAttEntity. The same type also sits inside each
     * ReplyImageEntity, so one aid can appear in both lists.
     */
    private List<FlashAttEntity> flashatt;
    private List<ReplyImageEntity> replyImageList;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getThreadtitle() {
        return threadtitle;
    }

    public void setThreadtitle(String threadtitle) {
        this.threadtitle = threadtitle;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuoteuid() {
        return quoteuid;
    }

    public void setQuoteuid(String quoteuid) {
        this.quoteuid = quoteuid;
    }

    public List<FlashAttEntity> getFlashatt() {
        return flashatt;
    }

    public void setFlashatt(List<FlashAttEntity> flashatt) {
        this.flashatt = flashatt;
    }

    public List<ReplyImageEntity> getReplyImageList() {
        return replyImageList;
    }

    public void setReplyImageList(List<ReplyImageEntity> replyImageList) {
        this.replyImageList = replyImageList;
    }

    /**
     * Holds only an aid, the same one-field shape as ForumPublishEntity and
     * ResultUploadImageEntity.DataEntity. It is still a distinct class, so a value has to be
     * copied across field by field.
     */
    public static class FlashAttEntity implements Serializable {
        private String aid;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }

    /**
     * Pairs one image's path and binary string with the FlashAttEntity that holds its aid;
     * flashAttEntity stays null until it is set.
     */
    public static class ReplyImageEntity implements Serializable {
        private FlashAttEntity flashAttEntity;
        private String binary;
        private String path;

        public FlashAttEntity getFlashAttEntity() {
            return flashAttEntity;
        }

        public void setFlashAttEntity(FlashAttEntity flashAttEntity) {
            this.flashAttEntity = flashAttEntity;
        }

        public String getBinary() {
            return binary;
        }

        public void setBinary(String binary) {
            this.binary = binary;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
