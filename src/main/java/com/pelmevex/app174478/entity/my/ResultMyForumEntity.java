/*
 * Holds a list reply of thread rows: ret and text, and a list of nested beans whose ids, titles,
 * dates and counts are plain fields that nothing here derives or checks.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of my threads and of the threads I replied to: envelope ret/text/data.
 */
public class ResultMyForumEntity {
    private int ret;
    private String text;
    /**
     * Kept by reference without copying, and null when never set.
     */
    private List<MyForumEntity> data;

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

    public List<MyForumEntity> getData() {
        return data;
    }

    public void setData(List<MyForumEntity> data) {
        this.data = data;
    }

    /**
     * One thread row.
     */
    public static class MyForumEntity {
        /**
         * An int here, while ResultUserDynamicEntity keeps its tid as a long, so a tid moved from
         * there into setTid must fit in an int.
         */
        private int tid;
        private String subject;
        private String fname;
        private String postdate;
        /**
         * hits is an int but replies is text, so replies must be parsed before the two counts can
         * be added or compared.
         */
        private int hits;
        private String replies;

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public String getPostdate() {
            return postdate;
        }

        public void setPostdate(String postdate) {
            this.postdate = postdate;
        }

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }

        public String getReplies() {
            return replies;
        }

        public void setReplies(String replies) {
            this.replies = replies;
        }
    }
}
