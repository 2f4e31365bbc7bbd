/*
 * Carries the black list page as a ret/text/data envelope, with one BadMan per blocked user. It
 * only stores values and makes no checks.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of the black list page: envelope ret/text/data, data being the blocked users.
 */
public class BlackListEntity {
    private int ret;
    private String text;
    /**
     * This is null until set, and the setter keeps the caller's list itself, so later changes to
     * that list also show here.
     */
    private List<BadMan> data;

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

    public List<BadMan> getData() {
        return data;
    }

    public void setData(List<BadMan> data) {
        this.data = data;
    }

    /**
     * One blocked user.
     */
    public static class BadMan {
        /**
         * The user id is an int while the nickname and avatar stay as text, and each starts at its
         * Java default (0 or null).
         */
        private int user_id;
        private String nickname;
        private String avatar;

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
    }
}
