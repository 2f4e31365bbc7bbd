/*
 * Holds the topic answer in two levels: the envelope's data carries the topic header (TopicEntity)
 * and the list of newest Pai, whose items share PaiRecommendEntity.DataEntity.ListEntity with the
 * other feed answers. TopicEntity in turn nests the owner and the joined users. Every nested class
 * is static, so each can be built without an enclosing instance. With ret 404, data may be absent
 * and read null, so ret is checked before getData().
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of side/topic-new-list: a topic's header and its newest Pai. ret 404 = no such topic.
 */
public class Pai_Tag_NewFragmentEntity {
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

    /**
     * Pairs the header with one list of Pai. topic and list are set by separate setters, so either
     * may be null while the other is set.
     */
    public static class DataEntity {
        private TopicEntity topic;
        private List<PaiRecommendEntity.DataEntity.ListEntity> list;

        public TopicEntity getTopic() {
            return topic;
        }

        public void setTopic(TopicEntity topic) {
            this.topic = topic;
        }

        public List<PaiRecommendEntity.DataEntity.ListEntity> getList() {
            return list;
        }

        public void setList(List<PaiRecommendEntity.DataEntity.ListEntity> list) {
            this.list = list;
        }

        /**
         * The topic header. introduce is HTML.
         */
        public static class TopicEntity {
            private int id;
            private String name;
            private String introduce;
            /**
             * share_introduce is a separate string from introduce; nothing here derives one from
             * the other.
             */
            private String share_introduce;
            private String share_url;
            private String banner;
            /**
             * banner_w and banner_h give the banner's size as ints and read 0 when absent, so a
             * ratio such as banner_h / banner_w needs a zero check; with 750 and 300 the height is
             * 0.4 of the width.
             */
            private int banner_w;
            private int banner_h;
            /**
             * join_img_numStr is text, not a count, so it is kept exactly as received.
             */
            private String join_img_numStr;
            /**
             * join_user_count is a number of its own. Nothing ties it to the size of join_user, so
             * the two can differ, for example a count of 120 against five avatars.
             */
            private int join_user_count;
            private OwnerEntity owner;
            private List<JoinUserEntity> join_user;
            /**
             * is_followed is an int with no range check here.
             */
            private int is_followed;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getShare_introduce() {
                return share_introduce;
            }

            public void setShare_introduce(String share_introduce) {
                this.share_introduce = share_introduce;
            }

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }

            public int getBanner_w() {
                return banner_w;
            }

            public void setBanner_w(int banner_w) {
                this.banner_w = banner_w;
            }

            public int getBanner_h() {
                return banner_h;
            }

            public void setBanner_h(int banner_h) {
                this.banner_h = banner_h;
            }

            public String getJoin_img_numStr() {
                return join_img_numStr;
            }

            public void setJoin_img_numStr(String join_img_numStr) {
                this.join_img_numStr = join_img_numStr;
            }

            public int getJoin_user_count() {
                return join_user_count;
            }

            public void setJoin_user_count(int join_user_count) {
                this.join_user_count = join_user_count;
            }

            public OwnerEntity getOwner() {
                return owner;
            }

            public void setOwner(OwnerEntity owner) {
                this.owner = owner;
            }

            public List<JoinUserEntity> getJoin_user() {
                return join_user;
            }

            public void setJoin_user(List<JoinUserEntity> join_user) {
                this.join_user = join_user;
            }

            public int getIs_followed() {
                return is_followed;
            }

            public void setIs_followed(int is_followed) {
                this.is_followed = is_followed;
            }

            /**
             * The creator of the topic.
             */
            public static class OwnerEntity {
                /**
                 * This class has fields for only the owner's id and icon.
                 */
                private int id;
                private String icon;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }
            }
            /**
             * A user who took part in the topic.
             */
            public static class JoinUserEntity {
                /**
                 * JoinUserEntity has only avatar, so a joined user here carries no id or name.
                 */
                private String avatar;

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }
        }
    }
}
