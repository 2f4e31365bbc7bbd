/*
 * Holds one reply of message history: ret, text and a list of messages, each a nested bean with a
 * sender id, an icon, a body and a display date; nothing is sorted, filtered or checked here.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of a private message history: envelope ret/text/data, data being the messages.
 */
public class RequestPrivateMsgContentEntity {
    private int ret;
    private String text;
    /**
     * The same list the setter received, not a copy, and null if never set, so check it before
     * iterating; the order is whatever the setter received.
     */
    private List<PrivateMsgContentEntity> data;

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

    public List<PrivateMsgContentEntity> getData() {
        return data;
    }

    public void setData(List<PrivateMsgContentEntity> data) {
        this.data = data;
    }

    /**
     * One message; authorid is its sender.
     */
    public static class PrivateMsgContentEntity {
        /**
         * Defaults to 0 when absent, so a 0 here cannot be told apart from a real id of 0.
         */
        private int authorid;
        private String icon;
        private String message;
        private String friendlyDate;

        public int getAuthorid() {
            return authorid;
        }

        public void setAuthorid(int authorid) {
            this.authorid = authorid;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getFriendlyDate() {
            return friendlyDate;
        }

        public void setFriendlyDate(String friendlyDate) {
            this.friendlyDate = friendlyDate;
        }
    }
}
