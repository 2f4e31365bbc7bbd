/*
 * Holds the follow feed answer: the ret/text envelope and a data block with Pai entries of
 * followed users and, when have_follows is 0, users recommended to follow. Entries reuse
 * PaiRecommendEntity's ListEntity, so feed rows here share one shape with the other feeds. All
 * members are bare fields with getters and setters, so an omitted list stays null rather than
 * empty.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of side/follow-side-list: the Pai of followed users. When have_follows is 0 (the user
 * follows nobody), list_care holds users recommended to follow.
 */
public class PaiFriendDynamicEntity {
    private int ret;
    private String text;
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

    public static class DataEntity {
        /**
         * Int flag; nothing in this class ties its value to which of list or list_care is filled,
         * so both can be read regardless of it.
         */
        private int have_follows;
        /**
         * Same entry type as the recommend feed, so one Pai object carries the same fields in
         * either feed.
         */
        private List<PaiRecommendEntity.DataEntity.ListEntity> list;
        /**
         * Recommended users for the have_follows 0 case; null when the answer leaves it out.
         */
        private List<ListCareEntity> list_care;

        public int getHave_follows() {
            return have_follows;
        }

        public void setHave_follows(int have_follows) {
            this.have_follows = have_follows;
        }

        public List<PaiRecommendEntity.DataEntity.ListEntity> getList() {
            return list;
        }

        public void setList(List<PaiRecommendEntity.DataEntity.ListEntity> list) {
            this.list = list;
        }

        public List<ListCareEntity> getList_care() {
            return list_care;
        }

        public void setList_care(List<ListCareEntity> list_care) {
            this.list_care = list_care;
        }

        /**
         * A user recommended to follow.
         */
        public static class ListCareEntity {
            private int user_id;
            private String user_name;
            private String user_icon;
            private int user_gender;
            private int user_vip;
            /**
             * Follow state as an int; setIs_followed lets the entry be updated in place after a
             * follow without reloading the list.
             */
            private int is_followed;
            /**
             * Image addresses attached to the recommended user, kept in the order received.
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

            public int getIs_followed() {
                return is_followed;
            }

            public void setIs_followed(int is_followed) {
                this.is_followed = is_followed;
            }

            public List<String> getImg() {
                return img;
            }

            public void setImg(List<String> img) {
                this.img = img;
            }
        }
    }
}
