/*
 * Holds a reply with an int ret code, a text message and a list of ChatFriendData rows, each
 * giving id, user_id, nickname, avatar, content and time. The outer list is null until set, and
 * every field is a plain value with no parsing or checks.
 */
package com.pelmevex.app174478.entity.chat;

import java.util.List;

public class ChatFriendEntity {
    private int ret;
    private String text;
    private List<ChatFriendData> data;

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

    public List<ChatFriendData> getData() {
        return data;
    }

    public void setData(List<ChatFriendData> data) {
        this.data = data;
    }

    /**
     * ChatFriendData carries two separate int ids, id and user_id, which both read 0 when not set,
     * so 0 cannot tell an absent value from a real one.
     */
    public static class ChatFriendData {
        private int id;
        private int user_id;
        private String nickname;
        private String avatar;
        private String content;
        /**
         * time is held as a String; any formatting or date handling is left to the caller.
         */
        private String time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
