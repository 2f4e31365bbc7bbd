/*
 * Holds the reply listing the user's collected items: ret code, text message and a list of
 * DataEntity entries with tid, source, subject, tags, hits and author. An entry whose source was
 * never set reads 0, which is the thread case.
 */
package com.pelmevex.app174478.entity.collection;

import java.util.List;

/** The user's collected threads (source 0) and Pai posts (source 1). */
public class CollectionEntity {
    private int ret;
    private String text;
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

    public static class DataEntity {
        /**
         * tid and source are ints defaulting to 0, while hits is a String, so counting or sorting
         * by hits needs parsing first.
         */
        private int tid;
        private int source;
        private String subject;
        /**
         * tags may be null as well as empty, so callers check for null before looping over it.
         */
        private List<String> tags;
        private String hits;
        private String author;

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }
    }
}
