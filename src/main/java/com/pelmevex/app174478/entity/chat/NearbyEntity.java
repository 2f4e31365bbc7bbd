/*
 * Holds a reply with an int ret code, a text message and a list of DataEntity users, each with
 * uid, username, face, distance and sign.
 */
package com.pelmevex.app174478.entity.chat;

import java.util.List;

public class NearbyEntity {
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
     * DataEntity names its picture field face where other entities use avatar, so callers read it
     * through getFace.
     */
    public static class DataEntity {
        /**
         * uid is an int and reads 0 when not set.
         */
        private int uid;
        private String username;
        private String face;
        /**
         * distance is a String, so sorting or comparing by it needs parsing first; as text, "9"
         * compares greater than "10".
         */
        private String distance;
        private String sign;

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

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
