/*
 * Holds the all-time active-user answer: ret and text form the envelope, and data lists one
 * DataEntity per user, in the order the answer gives them. Every member is a plain field with a
 * getter and setter and no checks or logic, so an absent int reads 0 and an absent list or string
 * reads null.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of side/hot-user-list for all time: the most active users.
 */
public class PaiTotalActiveEntity {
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

    /**
     * One user of the list. Its fields keep the answer's snake_case key names, and every flag or
     * level is an int with no range check, so any value the answer sends is stored as is.
     */
    public static class DataEntity {
        private int user_id;
        private String user_name;
        private String user_icon;
        private int user_gender;
        private int user_vip;
        private int lv;
        private int is_join_meet;
        private int is_followed;
        /**
         * num_str is kept as text rather than a number, so it is held exactly as received and
         * nothing here computes it.
         */
        private String num_str;
        /**
         * img holds image strings for the user and stays null until set; nothing here limits how
         * many entries it holds.
         */
        private List<String> img;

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

        public String getUser_icon() {
            return user_icon;
        }

        public void setUser_icon(String user_icon) {
            this.user_icon = user_icon;
        }

        public int getUser_gender() {
            return user_gender;
        }

        public void setUser_gender(int user_gender) {
            this.user_gender = user_gender;
        }

        public int getUser_vip() {
            return user_vip;
        }

        public void setUser_vip(int user_vip) {
            this.user_vip = user_vip;
        }

        public int getLv() {
            return lv;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }

        public int getIs_join_meet() {
            return is_join_meet;
        }

        public void setIs_join_meet(int is_join_meet) {
            this.is_join_meet = is_join_meet;
        }

        public int getIs_followed() {
            return is_followed;
        }

        public void setIs_followed(int is_followed) {
            this.is_followed = is_followed;
        }

        public String getNum_str() {
            return num_str;
        }

        public void setNum_str(String num_str) {
            this.num_str = num_str;
        }

        public List<String> getImg() {
            return img;
        }

        public void setImg(List<String> img) {
            this.img = img;
        }
    }
}
