/*
 * Holds one page of the meet card list: ret/text status and a data block whose list carries one
 * profile per card. Apart from user_id every profile value, even age, height, distance and like
 * count, is a String, so nothing here parses numbers. Members are plain fields behind getters and
 * setters.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of the meet (card) list.
 */
public class PaiFriendMeetEntity {
    private int ret;
    private String text;
    /**
     * Null when the answer has no data block.
     */
    private PaiFriendMeetData data;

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

    public PaiFriendMeetData getData() {
        return data;
    }

    public void setData(PaiFriendMeetData data) {
        this.data = data;
    }

    public static class PaiFriendMeetData {
        /**
         * Cards in the order received; null if absent, which differs from an empty list.
         */
        private List<PaiFriendMeetList> list;

        public List<PaiFriendMeetList> getList() {
            return list;
        }

        public void setList(List<PaiFriendMeetList> list) {
            this.list = list;
        }

        public static class PaiFriendMeetList {
            /**
             * The only integer field of a card.
             */
            private int user_id;
            private String user_name;
            private String user_avatar;
            /**
             * Age, height, distance and like count are Strings, so comparing or summing them needs
             * parsing first, e.g. "25" must become 25 before any range check.
             */
            private String age;
            private String height;
            private String constellation;
            private String distance;
            /**
             * Like total as text, so it cannot be incremented in place without parsing.
             */
            private String like_times_total;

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

            public String getUser_avatar() {
                return user_avatar;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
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

            public String getConstellation() {
                return constellation;
            }

            public void setConstellation(String constellation) {
                this.constellation = constellation;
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
        }
    }
}
