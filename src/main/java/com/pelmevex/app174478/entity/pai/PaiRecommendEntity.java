/*
 * Holds the answer shared by the Pai feeds: ret/text status and a data block whose list holds the
 * Pai entries, while hot_bar, top_ad, topics, users and bar fill the header sections of the
 * recommend tab. ListEntity is the central Pai shape, reused by PaiDetailsEntity and
 * PaiFriendDynamicEntity. It mixes server fields with two local-only ones, state and
 * uploadItemDBId, so a draft still being uploaded can sit in the same list as published Pai. Every
 * member is a plain field with a getter and setter, so an answer without header keys leaves those
 * lists null rather than empty.
 */
package com.pelmevex.app174478.entity.pai;

import com.pelmevex.app174478.entity.AttachesEntity;

import java.util.List;

/**
 * Answer of the Pai feeds: envelope ret/text/data. data carries the Pai list plus the header
 * sections of the recommend tab (top ads, topics, 24 h users, hot bar).
 */
public class PaiRecommendEntity {
    /**
     * Status code; nothing in this class ties data to it.
     */
    private int ret;
    private String text;
    /**
     * Null when the answer has no data block.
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

    public static class DataEntity {
        /**
         * Int switch read as 0 versus any other value, e.g. 1 and 2 lead to the same hot list
         * while 0 leads to the new-post square.
         */
        private int hot_bar;
        /**
         * Each header list is null, not empty, when its key is missing.
         */
        private List<TopAdEntity> top_ad;
        private List<TopicsEntity> topics;
        private List<UsersEntity> users;
        private List<BarEntity> bar;
        /**
         * The Pai entries themselves; the other lists are header content.
         */
        private List<ListEntity> list;

        /**
         * Which list the hot bar section leads to: 0 = the new-post square, else the hot list.
         */
        public int getHot_bar() {
            return hot_bar;
        }

        public void setHot_bar(int hot_bar) {
            this.hot_bar = hot_bar;
        }

        public List<TopAdEntity> getTop_ad() {
            return top_ad;
        }

        public void setTop_ad(List<TopAdEntity> top_ad) {
            this.top_ad = top_ad;
        }

        public List<TopicsEntity> getTopics() {
            return topics;
        }

        public void setTopics(List<TopicsEntity> topics) {
            this.topics = topics;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        public void setUsers(List<UsersEntity> users) {
            this.users = users;
        }

        public List<BarEntity> getBar() {
            return bar;
        }

        public void setBar(List<BarEntity> bar) {
            this.bar = bar;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /**
         * One entry of the hot bar: a Pai shown by its cover.
         */
        public static class BarEntity {
            /**
             * Pai id of the bar entry.
             */
            private int id;
            private String cover;
            private String nickname;
            /**
             * Like state of the bar entry, held apart from ListEntity.is_liked, so liking the same
             * Pai through one object leaves the other unchanged.
             */
            private int is_liked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getIs_liked() {
                return is_liked;
            }

            public void setIs_liked(int is_liked) {
                this.is_liked = is_liked;
            }
        }

        /**
         * One Pai. state and uploadItemDBId are local only: they mark rows built from a draft
         * that is being uploaded (the Pai_PublishEntity row id).
         */
        public static class ListEntity {
            /**
             * Server id; for a row built from a draft, uploadItemDBId rather than this id links it
             * to its Pai_PublishEntity row.
             */
            private int id;
            private int user_id;
            private String nickname;
            private String avatar;
            private int gender;
            private int lv;
            private String lv_name;
            private int vip;
            private int is_join_meet;
            private String content;
            /**
             * Tags reuse TopicEntity.DataEntity, so a tag has the same fields as a topic entry.
             */
            private List<TopicEntity.DataEntity> tags;
            private int module_from;
            private String address;
            /**
             * Distance as preformatted text.
             */
            private String near_distance;
            /**
             * Time kept as the text received; nothing here parses it.
             */
            private String created_at;
            private String reason;
            /**
             * Attachments in the order received; null if absent.
             */
            private List<AttachesEntity> attaches;
            private VideoEntity video;
            /**
             * is_liked and like_num are separate fields, so toggling a like means updating both to
             * keep them in step, e.g. is_liked 0 to 1 with like_num 4 to 5.
             */
            private int is_liked;
            private int like_num;
            /**
             * Likers reduced to id and avatar; nothing here keeps the list size equal to like_num.
             */
            private List<LikesEntity> likes;
            /**
             * Count kept apart from the replies list, and nothing here keeps the two equal, so the
             * list can hold fewer replies than this count.
             */
            private int reply_num;
            private List<RepliesEntity> replies;
            private String share_img;
            private String share_url;
            /**
             * is_ad together with to_type, to_id and to_url describes an ad row and where it
             * leads.
             */
            private int is_ad;
            private int show_ad;
            private int to_type;
            private int to_id;
            private String to_url;
            /**
             * Local only, set by the app for draft rows; 0 on any row it was never set for.
             */
            private int state;
            /**
             * long to match the row id of Pai_PublishEntity; 0 when never set, as on rows from the
             * server.
             */
            private long uploadItemDBId;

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

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }

            public int getIs_join_meet() {
                return is_join_meet;
            }

            public void setIs_join_meet(int is_join_meet) {
                this.is_join_meet = is_join_meet;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<TopicEntity.DataEntity> getTags() {
                return tags;
            }

            public void setTags(List<TopicEntity.DataEntity> tags) {
                this.tags = tags;
            }

            public int getModule_from() {
                return module_from;
            }

            public void setModule_from(int module_from) {
                this.module_from = module_from;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getNear_distance() {
                return near_distance;
            }

            public void setNear_distance(String near_distance) {
                this.near_distance = near_distance;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public List<AttachesEntity> getAttaches() {
                return attaches;
            }

            public void setAttaches(List<AttachesEntity> attaches) {
                this.attaches = attaches;
            }

            public VideoEntity getVideo() {
                return video;
            }

            public void setVideo(VideoEntity video) {
                this.video = video;
            }

            public int getIs_liked() {
                return is_liked;
            }

            public void setIs_liked(int is_liked) {
                this.is_liked = is_liked;
            }

            public int getLike_num() {
                return like_num;
            }

            public void setLike_num(int like_num) {
                this.like_num = like_num;
            }

            public List<LikesEntity> getLikes() {
                return likes;
            }

            public void setLikes(List<LikesEntity> likes) {
                this.likes = likes;
            }

            public int getReply_num() {
                return reply_num;
            }

            public void setReply_num(int reply_num) {
                this.reply_num = reply_num;
            }

            public List<RepliesEntity> getReplies() {
                return replies;
            }

            public void setReplies(List<RepliesEntity> replies) {
                this.replies = replies;
            }

            public String getShare_img() {
                return share_img;
            }

            public void setShare_img(String share_img) {
                this.share_img = share_img;
            }

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }

            public int getIs_ad() {
                return is_ad;
            }

            public void setIs_ad(int is_ad) {
                this.is_ad = is_ad;
            }

            public int getShow_ad() {
                return show_ad;
            }

            public void setShow_ad(int show_ad) {
                this.show_ad = show_ad;
            }

            public int getTo_type() {
                return to_type;
            }

            public void setTo_type(int to_type) {
                this.to_type = to_type;
            }

            public int getTo_id() {
                return to_id;
            }

            public void setTo_id(int to_id) {
                this.to_id = to_id;
            }

            public String getTo_url() {
                return to_url;
            }

            public void setTo_url(String to_url) {
                this.to_url = to_url;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public long getUploadItemDBId() {
                return uploadItemDBId;
            }

            public void setUploadItemDBId(long uploadItemDBId) {
                this.uploadItemDBId = uploadItemDBId;
            }

            /**
             * A liker reduced to id and avatar.
             */
            public static class LikesEntity {
                private int user_id;
                private String avatar;

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }

            /**
             * Reply preview inside a feed entry, with fewer fields than PaiDetailsEntity's reply
             * (no avatar, level, time, reward or local flags); being a distinct type, a detail
             * reply must be copied field by field to fit here.
             */
            public static class RepliesEntity {
                private int id;
                private int user_id;
                private String nickname;
                /**
                 * With reply_nickname, names the user this reply answers.
                 */
                private int reply_user_id;
                private String reply_nickname;
                private String content;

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
            }
        }

        /**
         * One slide of the top ad carousel.
         */
        public static class TopAdEntity {
            /**
             * Slide image; ad_type is an int code, and tag_id, bbs_tid and url are the target
             * values stored beside it.
             */
            private String tag_img;
            private int tag_id;
            private int ad_type;
            private int bbs_tid;
            private String url;
            /**
             * Int ad flag, as in the other ad shapes.
             */
            private int is_ad;

            public String getTag_img() {
                return tag_img;
            }

            public void setTag_img(String tag_img) {
                this.tag_img = tag_img;
            }

            public int getTag_id() {
                return tag_id;
            }

            public void setTag_id(int tag_id) {
                this.tag_id = tag_id;
            }

            public int getAd_type() {
                return ad_type;
            }

            public void setAd_type(int ad_type) {
                this.ad_type = ad_type;
            }

            public int getBbs_tid() {
                return bbs_tid;
            }

            public void setBbs_tid(int bbs_tid) {
                this.bbs_tid = bbs_tid;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getIs_ad() {
                return is_ad;
            }

            public void setIs_ad(int is_ad) {
                this.is_ad = is_ad;
            }
        }

        /**
         * A recommended topic.
         */
        public static class TopicsEntity {
            private int id;
            private String name;
            private String banner;
            /**
             * Short preformatted count, not the num_str of the topic rows.
             */
            private String num_str_short;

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

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }

            public String getNum_str_short() {
                return num_str_short;
            }

            public void setNum_str_short(String num_str_short) {
                this.num_str_short = num_str_short;
            }
        }

        /**
         * One of the most active users of the last 24 hours (same shape as an entry of
         * side/hot-user-list, see Pai24hActiveEntity.DataEntity).
         */
        public static class UsersEntity {
            /**
             * Only id, name and icon, with the icon named user_icon rather than avatar as in
             * ListCareEntity.
             */
            private int user_id;
            private String user_name;
            private String user_icon;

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
        }
    }
}
