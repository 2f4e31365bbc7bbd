/*
 * A response envelope where data is a list of SubForumEntity directly, rather than an object that
 * wraps a list as in ResultAllForumEntity. Each entry holds a forum's id, name and logo as strings
 * and two int counters. There are only accessors, and data stays null until it is set.
 */
package com.pelmevex.app174478.entity.forum;

import java.util.List;

public class ResultSubForumEntity {
    private int ret;
    private String text;
    private List<SubForumEntity> data;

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

    public List<SubForumEntity> getData() {
        return data;
    }

    public void setData(List<SubForumEntity> data) {
        this.data = data;
    }

    /**
     * Shares five fields with ResultAllForumEntity's SubforumEntity, which adds default_order.
     * Building one from the other means copying each field across.
     */
    public static class SubForumEntity {
        /**
         * fid is a String, while ForumResultEntity.ForumEntity keeps it as an int.
         */
        private String fid;
        private String name;
        private String logo;
        private int isfavor;
        private int favors;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getIsfavor() {
            return isfavor;
        }

        public void setIsfavor(int isfavor) {
            this.isfavor = isfavor;
        }

        public int getFavors() {
            return favors;
        }

        public void setFavors(int favors) {
            this.favors = favors;
        }
    }
}
