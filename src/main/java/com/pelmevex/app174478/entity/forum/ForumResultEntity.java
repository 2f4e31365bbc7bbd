/*
 * Builds a three-level tree of plain holders. The top object carries an int ret, a text string and
 * a ForumThreadEntity, which in turn holds one ForumEntity and a list of MasterEntity. No method
 * computes anything: each accessor reads or writes one field, so every value comes from whoever
 * fills the tree, and any level can be null until set. The nested classes are static, so each can
 * be created without an outer instance. The ret, text and data envelope is the same one used by
 * the other result classes here.
 */
package com.pelmevex.app174478.entity.forum;

import java.util.List;

public class ForumResultEntity {
    private int ret;
    private String text;
    /**
     * Nothing here creates the nested objects, so a chain such as getData().getForum() needs a
     * null check at each step.
     */
    private ForumThreadEntity data;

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

    public ForumThreadEntity getData() {
        return data;
    }

    public void setData(ForumThreadEntity data) {
        this.data = data;
    }

    public static class ForumThreadEntity {
        private ForumEntity forum;
        /**
         * masters is null, not empty, when it was never set, so a loop over it needs a null check
         * first.
         */
        private List<MasterEntity> masters;

        public ForumEntity getForum() {
            return forum;
        }

        public void setForum(ForumEntity forum) {
            this.forum = forum;
        }

        public List<MasterEntity> getMasters() {
            return masters;
        }

        public void setMasters(List<MasterEntity> masters) {
            this.masters = masters;
        }

        /**
         * A user record with uid, username, icon and sign as strings, and gender and friend as
         * ints that read 0 when unset.
         */
        public static class ActiveuserEntity {
            private String uid;
            private String username;
            private String icon;
            private int gender;
            private String sign;
            private int friend;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public int getFriend() {
                return friend;
            }

            public void setFriend(int friend) {
                this.friend = friend;
            }
        }

        public static class ForumEntity {
            /**
             * fid is an int here but a String in ResultAllForumEntity, ResultSubForumEntity and
             * ForumReplyEntity. Comparing forum ids across these types therefore needs
             * Integer.parseInt or String.valueOf, and parseInt throws NumberFormatException on a
             * non-numeric string.
             */
            private int fid;
            private String name;
            private String logo;
            private String descrip;
            private int favors;
            /**
             * favors and isfavor are plain ints with no range checks, and both read 0 when unset.
             */
            private int isfavor;

            public int getFid() {
                return fid;
            }

            public void setFid(int fid) {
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

            public String getDescrip() {
                return descrip;
            }

            public void setDescrip(String descrip) {
                this.descrip = descrip;
            }

            public int getFavors() {
                return favors;
            }

            public void setFavors(int favors) {
                this.favors = favors;
            }

            public int getIsfavor() {
                return isfavor;
            }

            public void setIsfavor(int isfavor) {
                this.isfavor = isfavor;
            }
        }

        /**
         * A lighter user record than ActiveuserEntity, with only uid, username and icon.
         */
        public static class MasterEntity {
            private String uid;
            private String username;
            private String icon;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }
}
