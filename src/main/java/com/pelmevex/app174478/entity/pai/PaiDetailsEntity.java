/*
 * Holds the parsed answer for a single Pai's detail view. ret and text form the status envelope,
 * and data nests the Pai itself, the viewer's collect flag, the view count and a page of replies.
 * The Pai reuses PaiRecommendEntity's ListEntity, so one type serves both the feeds and this view.
 * Every member is a plain field with a getter and setter and no checks, so an unset int reads 0
 * and an unset object or list reads null.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of side/view: one Pai with its replies.
 */
public class PaiDetailsEntity {
    /**
     * Status code of the answer; nothing in this class ties data to it, so whoever reads data
     * decides what a given ret means.
     */
    private int ret;
    private String text;
    /**
     * Null when the answer carries no data block; getData returns it as is, with no empty default.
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
     * The Pai (side), whether the user collected it, how often it was viewed, and a page of its
     * replies, oldest first.
     */
    public static class DataEntity {
        /**
         * Same type as a feed entry, so the Pai here carries every feed field, including the
         * local-only state and uploadItemDBId.
         */
        private PaiRecommendEntity.DataEntity.ListEntity side;
        /**
         * Collect state kept as an int flag rather than a boolean; 0 when never set.
         */
        private int is_collected;
        /**
         * View count as a plain int; nothing here changes it when the Pai is opened.
         */
        private int view_num;
        /**
         * Holds the very list passed to setReplies, not a copy, so changes to that list show here;
         * null when never set, which differs from an empty page.
         */
        private List<RepliesEntity> replies;

        public PaiRecommendEntity.DataEntity.ListEntity getSide() {
            return side;
        }

        public void setSide(PaiRecommendEntity.DataEntity.ListEntity side) {
            this.side = side;
        }

        public int getIs_collected() {
            return is_collected;
        }

        public void setIs_collected(int is_collected) {
            this.is_collected = is_collected;
        }

        public int getView_num() {
            return view_num;
        }

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }

        public List<RepliesEntity> getReplies() {
            return replies;
        }

        public void setReplies(List<RepliesEntity> replies) {
            this.replies = replies;
        }

        /**
         * One reply. is_reward 1 marks a reward reply; isMock marks a reply built locally (2 =
         * after a gold reward) before the server list is reloaded.
         */
        public static class RepliesEntity {
            /**
             * Reply id; a reply built locally (isMock set) has whatever id the app gave it, not
             * one from the server list.
             */
            private int id;
            private int user_id;
            private String nickname;
            private String avatar;
            private int gender;
            private int lv;
            private String lv_name;
            /**
             * Together with reply_nickname, names the user this reply answers.
             */
            private int reply_user_id;
            private String reply_nickname;
            private String content;
            /**
             * Time kept as the text received; nothing here parses it into a date.
             */
            private String created_at;
            private int is_reward;
            /**
             * Local marker, so a reply that was never marked keeps 0, and 0 is how a server reply
             * reads; 2 is the gold reward case named above.
             */
            private int isMock;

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

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public int getLv() {
                return lv;
            }

            public void setLv(int lv) {
                this.lv = lv;
            }

            public String getLv_name() {
                return lv_name;
            }

            public void setLv_name(String lv_name) {
                this.lv_name = lv_name;
            }

            public int getReply_user_id() {
                return reply_user_id;
            }

            public void setReply_user_id(int reply_user_id) {
                this.reply_user_id = reply_user_id;
            }

            public String getReply_nickname() {
                return reply_nickname;
            }

            public void setReply_nickname(String reply_nickname) {
                this.reply_nickname = reply_nickname;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public int getIs_reward() {
                return is_reward;
            }

            public void setIs_reward(int is_reward) {
                this.is_reward = is_reward;
            }

            public int getIsMock() {
                return isMock;
            }

            public void setIsMock(int isMock) {
                this.isMock = isMock;
            }
        }
    }
}
