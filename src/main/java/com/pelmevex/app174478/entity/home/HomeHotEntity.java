/*
 * Wraps an int ret, a text and a list of hot entries. Each DataEntity holds an int type, a String
 * id, title, content, author and forum name, and int view and reply counts. The holder only stores
 * values; which screen an entry opens is decided elsewhere by its type.
 */
package com.pelmevex.app174478.entity.home;

import java.util.List;

public class HomeHotEntity {
    private int ret;
    private String text;
    /**
     * Same list reference that getData returns; null until set.
     */
    private List<DataEntity> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /** A hot thread or Pai post (type 1 or 5, as ResourceUtil.jump takes them). */
    public static class DataEntity {
        /**
         * Int type, 0 when unset, which matches neither of the two types in the comment above the
         * class.
         */
        private int type;
        private String id;
        private String title;
        private String content;
        private String author;
        /**
         * fname is a forum name kept as text; null when not set.
         */
        private String fname;
        /**
         * views and replies are ints; nothing here keeps them non-negative, and counts above
         * Integer.MAX_VALUE cannot be held.
         */
        private int views;
        private int replies;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public int getReplies() {
            return replies;
        }

        public void setReplies(int replies) {
            this.replies = replies;
        }
    }
}
