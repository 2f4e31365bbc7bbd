/*
 * Holds the liker list of one Pai: ret/text status and data as a flat list of users with id, name,
 * avatar, gender and follow state. Each member is a plain field with a getter and setter.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of side/like-user-list: the users who liked a Pai.
 */
public class PaiParticipateActivityEntity {
    private int ret;
    private String text;
    /**
     * Likers in the order received; null if absent.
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

    public static class DataEntity {
        private int user_id;
        private String nickname;
        private String avatar;
        private int gender;
        /**
         * Follow state as an int; setIs_followed lets a row be updated in place without reloading
         * the list.
         */
        private int is_followed;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getIs_followed() {
            return is_followed;
        }

        public void setIs_followed(int is_followed) {
            this.is_followed = is_followed;
        }
    }
}
