/*
 * Holds one page of a dating like list as a ret/text/data envelope, each entry a MyLikeData. It is
 * a plain holder, and the same type serves every list kind. The entries keep numbers such as age,
 * height, distance and like counts as strings, while the user id and level gender are ints, so
 * callers must use the matching getter type.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of the dating like lists (liked me, I liked, mutual, strangers): envelope ret/text/data.
 */
public class MyLikeEntity {
    private int ret;
    private String text;
    /**
     * This is null until set, and the setter stores the caller's list reference without copying
     * it.
     */
    private List<MyLikeData> data;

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

    public List<MyLikeData> getData() {
        return data;
    }

    public void setData(List<MyLikeData> data) {
        this.data = data;
    }

    /**
     * One user of a like list; the texts are shown as they come.
     */
    public static class MyLikeData {
        /**
         * The user id is an int, 0 until set, unlike most of the text fields beside it.
         */
        private int user_id;
        private String avatar;
        private String user_name;
        /**
         * Age, height and distance are strings, so any unit or suffix is whatever the text holds,
         * and a caller needs parsing before it can sort or compare them.
         */
        private String age;
        private String height;
        private String distance;
        /**
         * The like count is text as well, so it is not summed here.
         */
        private String like_person_num;
        /**
         * The level number and name are strings, but the level gender below is an int. The three
         * are set separately and nothing ties them together.
         */
        private String u_level_num;
        private String u_level_name;
        /**
         * This defaults to 0 when it is not set.
         */
        private int u_level_gender;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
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

        public String getLike_person_num() {
            return like_person_num;
        }

        public void setLike_person_num(String like_person_num) {
            this.like_person_num = like_person_num;
        }

        public String getU_level_num() {
            return u_level_num;
        }

        public void setU_level_num(String u_level_num) {
            this.u_level_num = u_level_num;
        }

        public String getU_level_name() {
            return u_level_name;
        }

        public void setU_level_name(String u_level_name) {
            this.u_level_name = u_level_name;
        }

        public int getU_level_gender() {
            return u_level_gender;
        }

        public void setU_level_gender(int u_level_gender) {
            this.u_level_gender = u_level_gender;
        }
    }
}
