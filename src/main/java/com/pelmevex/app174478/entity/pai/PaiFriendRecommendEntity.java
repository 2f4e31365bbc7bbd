/*
 * Holds a page of make-friends users as a flat list under data, beside the ret/text status. The
 * updated_at of the last entry is the paging cursor, so list order matters: the last element is
 * the one the next page starts from. Profile values are Strings; only the id, the badge and audio
 * flags and the cursor are ints.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of meet/list: make-friends users. updated_at of the last entry is the paging cursor.
 */
public class PaiFriendRecommendEntity {
    private int ret;
    private String text;
    /**
     * Users in the order received; the last one supplies the cursor, and an empty or null list
     * supplies none.
     */
    private List<PaiFriendRecommendData> data;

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

    public List<PaiFriendRecommendData> getData() {
        return data;
    }

    public void setData(List<PaiFriendRecommendData> data) {
        this.data = data;
    }

    /**
     * hot_tag: 1 or 2 selects the badge; have_audio 1 = has a voice introduction.
     */
    public static class PaiFriendRecommendData {
        private int user_id;
        private String user_name;
        private String avatar;
        private String age;
        private String height;
        private String distance;
        /**
         * Kept as text like the other counters, so it cannot be incremented without parsing.
         */
        private String like_times_total;
        private int hot_tag;
        /**
         * Int flag; 0 when the key is missing, the same as having no voice introduction.
         */
        private int have_audio;
        /**
         * Int cursor, e.g. if the last entry holds 1700, then 1700 is the cursor for the next
         * page.
         */
        private int updated_at;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getLike_times_total() {
            return like_times_total;
        }

        public void setLike_times_total(String like_times_total) {
            this.like_times_total = like_times_total;
        }

        public int getHot_tag() {
            return hot_tag;
        }

        public void setHot_tag(int hot_tag) {
            this.hot_tag = hot_tag;
        }

        public int getHave_audio() {
            return have_audio;
        }

        public void setHave_audio(int have_audio) {
            this.have_audio = have_audio;
        }

        public int getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(int updated_at) {
            this.updated_at = updated_at;
        }
    }
}
