/*
 * Holds a user-profile reply: ret and text, plus a nested DataEntity holding identity, display
 * texts, level, follow counts and two int fields. Each accessor only stores and returns. Because
 * the nested bean is a static class, it can be built and filled on its own and then attached with
 * setData.
 */
package com.pelmevex.app174478.entity.my;

/**
 * Answer of user/information, the header of a user's home page: envelope ret/text/data.
 */
public class UserInfoEntity {
    private int ret;
    private String text;
    /**
     * Null when never set, so read ret and check this before calling getUsername or getFollows.
     */
    private DataEntity data;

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

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * The user: name, avatar, signature, gender and level; how many he follows and how many follow
     * him; is_follow 1 when the viewer follows him; cover = index of his preset home-page background.
     */
    public static class DataEntity {
        private int uid;
        private String username;
        private String face;
        private String sign;
        /**
         * Text here, while user_gender in Pai24hActiveEntity is an int, so gender values from the
         * two classes cannot be compared without converting one side.
         */
        private String gender;
        /**
         * u_level_num and u_level_name are set independently, so nothing keeps the number and the
         * name in step.
         */
        private int u_level_num;
        private String u_level_name;
        private int follows;
        private int fans;
        /**
         * An int that reads 0 when missing; a caller toggling follow state locally must also
         * adjust fans, since nothing here does it.
         */
        private int is_follow;
        /**
         * An int index that defaults to 0, so an unset cover reads the same as index 0, and a
         * caller indexing an array with it should check the bounds.
         */
        private int cover;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getU_level_num() {
            return u_level_num;
        }

        public void setU_level_num(int u_level_num) {
            this.u_level_num = u_level_num;
        }

        public String getU_level_name() {
            return u_level_name;
        }

        public void setU_level_name(String u_level_name) {
            this.u_level_name = u_level_name;
        }

        public int getFollows() {
            return follows;
        }

        public void setFollows(int follows) {
            this.follows = follows;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getCover() {
            return cover;
        }

        public void setCover(int cover) {
            this.cover = cover;
        }
    }
}
