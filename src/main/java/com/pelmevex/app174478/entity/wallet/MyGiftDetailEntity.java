/*
 * Parsed gift-record answer: data is a list of MyGiftDeatilData, each a set of five strings with
 * no checks or derived values.
 */
package com.pelmevex.app174478.entity.wallet;

import java.util.List;

/**
 * Answer of the gift records: envelope ret/text/data.
 */
public class MyGiftDetailEntity {
    private int ret;
    private String text;
    /**
     * Null until set, which differs from an empty list, so a caller testing for no gifts has to
     * handle both cases.
     */
    private List<MyGiftDeatilData> data;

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

    public List<MyGiftDeatilData> getData() {
        return data;
    }

    public void setData(List<MyGiftDeatilData> data) {
        this.data = data;
    }

    /**
     * One gift: cover, title, sender, date and the page it opens.
     */
    public static class MyGiftDeatilData {
        private String cover;
        private String title;
        /**
         * from holds the sender as text only; no user id comes with it.
         */
        private String from;
        /**
         * date and url are stored as the text received; nothing here parses the date or checks the
         * url.
         */
        private String date;
        private String url;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
