/*
 * Wraps an int ret, a text and a list of event entries. Each DataEntity carries an id, title,
 * cover, time, an int belong_type with a String belong_id, and a url. The holder only stores
 * values; which target an entry opens is decided elsewhere from belong_type and belong_id.
 */
package com.pelmevex.app174478.entity.home;

import java.util.List;

public class HomeActivitysEntity {
    private int ret;
    private String text;
    /**
     * Same list reference that getData returns; null until set, so callers check it before
     * iterating.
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

    /** An event; a tap opens its target by belong_type (ResourceUtil.jumpByType). */
    public static class DataEntity {
        /**
         * id, cover and time are all Strings, so time must be parsed before it can be compared as
         * a date.
         */
        private String id;
        private String title;
        private String cover;
        private String time;
        /**
         * belong_type is an int read 0 when unset, while belong_id is a String read null; the two
         * are meant to be used as a pair.
         */
        private int belong_type;
        private String belong_id;
        /**
         * Link held as text; null until set.
         */
        private String url;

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

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getBelong_type() {
            return belong_type;
        }

        public void setBelong_type(int belong_type) {
            this.belong_type = belong_type;
        }

        public String getBelong_id() {
            return belong_id;
        }

        public void setBelong_id(String belong_id) {
            this.belong_id = belong_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
