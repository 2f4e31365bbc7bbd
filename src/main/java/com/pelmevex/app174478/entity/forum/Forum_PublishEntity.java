/*
 * Stores a thread draft in the table Forum_PublishEntity and its images in a child table
 * ForumImagePathEntity, linked through the forumimagepath column. ActiveAndroid writes a
 * Model-typed field as the referenced row's id, so imagePaths() finds the children by matching
 * that column against this row's getId(). The parent therefore has to be saved before its images
 * are attached and saved, because an unsaved parent has no id yet to store or query.
 */
package com.pelmevex.app174478.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/** A thread waiting to be published (or whose publishing failed), with its local images. */
@Table(name = "Forum_PublishEntity")
public class Forum_PublishEntity extends Model {
    @Column(name = "uid")
    private String uid;
    @Column(name = "fid")
    private int fid;
    @Column(name = "fname")
    private String fname;
    @Column(name = "forumTitle")
    private String forumTitle;
    @Column(name = "forumContent")
    private String forumContent;
    /**
     * cid is a String, while sortid and typeid are ints that are stored as 0 if they were never
     * set.
     */
    @Column(name = "cid")
    private String cid;
    @Column(name = "sortid")
    private int sortid;
    @Column(name = "typeid")
    private int typeid;

    /**
     * Runs a new query on every call and returns a fresh list of the rows stored at that moment.
     * Changes made to that list are not written back; each image must be saved itself.
     */
    public List<ForumImagePathEntity> imagePaths() {
        return new Select().from(ForumImagePathEntity.class).where("forumimagepath = ?", getId()).execute();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getForumTitle() {
        return forumTitle;
    }

    public void setForumTitle(String forumTitle) {
        this.forumTitle = forumTitle;
    }

    public String getForumContent() {
        return forumContent;
    }

    public void setForumContent(String forumContent) {
        this.forumContent = forumContent;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getSortid() {
        return sortid;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    /** A local image of the thread; aid is set once it is uploaded. */
    @Table(name = "ForumImagePathEntity")
    public static class ForumImagePathEntity extends Model {
        /**
         * The column name forumimagepath is the same string that imagePaths() queries, so renaming
         * one without the other breaks the lookup.
         */
        @Column(name = "forumimagepath")
        private Forum_PublishEntity forumPublish;
        @Column(name = "localImagePath")
        private String localImagePath;
        @Column(name = "aid")
        private String aid;

        public Forum_PublishEntity getForumPublish() {
            return forumPublish;
        }

        public void setForumPublish(Forum_PublishEntity forumPublish) {
            this.forumPublish = forumPublish;
        }

        public String getLocalImagePath() {
            return localImagePath;
        }

        public void setLocalImagePath(String localImagePath) {
            this.localImagePath = localImagePath;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }
}
