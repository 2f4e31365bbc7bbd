/*
 * Holds a forum's thread-list reply: a ret code, a text message and a DataEntity grouping the
 * forum head, its ThemeTypeEntity, an is_sort flag with SortEntity filter groups, and two thread
 * lists, topped and thread. Each ThreadEntity carries list-row fields and its ImgsEntity pictures,
 * and the same type also holds a local, unpublished thread through state and uploadItemDBId.
 * Nothing here merges topped with thread or filters by sort; every field holds what was set, and
 * lists stay null until set.
 */
package com.pelmevex.app174478.entity.forum;

import java.util.List;

public class ForumListActivityEntity {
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
     * DataEntity's list and object fields start null and is_sort starts 0, so each getter may
     * return null until its setter runs.
     */
    public static class DataEntity {
        private ThemeTypeEntity type;
        /**
         * is_sort is an int read by number, and the sort list is set independently of it, so sort
         * may be empty or null whatever is_sort says.
         */
        private int is_sort;
        private List<SortEntity> sort;
        /**
         * topped and thread are separate lists of the same ThreadEntity type; nothing here joins
         * them or removes duplicates between them.
         */
        private List<ThreadEntity> topped;
        private List<ThreadEntity> thread;
        private ForumEntity forum;

        /**
         * The forum the list belongs to (the list screen's head).
         */
        public ForumEntity getForum() {
            return forum;
        }

        public void setForum(ForumEntity forum) {
            this.forum = forum;
        }

        public ThemeTypeEntity getType() {
            return type;
        }

        public void setType(ThemeTypeEntity type) {
            this.type = type;
        }

        public int getIs_sort() {
            return is_sort;
        }

        public void setIs_sort(int is_sort) {
            this.is_sort = is_sort;
        }

        public List<SortEntity> getSort() {
            return sort;
        }

        public void setSort(List<SortEntity> sort) {
            this.sort = sort;
        }

        public List<ThreadEntity> getTopped() {
            return topped;
        }

        public void setTopped(List<ThreadEntity> topped) {
            this.topped = topped;
        }

        public List<ThreadEntity> getThread() {
            return thread;
        }

        public void setThread(List<ThreadEntity> thread) {
            this.thread = thread;
        }

        /**
         * isfavor and favors are separate ints that both read 0 when unset; changing one does not
         * update the other.
         */
        public static class ForumEntity {
            private int fid;
            private String name;
            private String logo;
            private int isfavor;
            private int favors;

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

        /**
         * SortEntity is one filter group with its sortid, kindid, name and a select list of
         * SelectEntity options; select may be null when not set.
         */
        public static class SortEntity {
            private int sortid;
            private int kindid;
            private String name;
            private List<SelectEntity> select;

            public int getSortid() {
                return sortid;
            }

            public void setSortid(int sortid) {
                this.sortid = sortid;
            }

            public int getKindid() {
                return kindid;
            }

            public void setKindid(int kindid) {
                this.kindid = kindid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<SelectEntity> getSelect() {
                return select;
            }

            public void setSelect(List<SelectEntity> select) {
                this.select = select;
            }

            /** One option of the filter group. */
            public static class SelectEntity {
                /**
                 * An option carries only a content string, with no id of its own.
                 */
                private String content;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }

        /** A thread of the list; a local, not yet published thread carries uploadItemDBId and a state. */
        public static class ThreadEntity {
            /**
             * tid is an int that reads 0 when unset, while fid is a boxed Integer that can be
             * null, so getFid must be null-checked before unboxing into an int.
             */
            private int tid;
            private Integer fid;
            private String fname;
            private String subject;
            private int authorid;
            private String author;
            private String icon;
            /**
             * postdate and lastdate are Strings held as set; as text they compare by characters,
             * not by time.
             */
            private String postdate;
            private String lastdate;
            /**
             * hits is an int while replies and attnum are Strings, so arithmetic or sorting on
             * replies or attnum needs parsing first.
             */
            private int hits;
            private String replies;
            /**
             * threadtype is an int with no checks here; an unset value reads 0.
             */
            private int threadtype;
            private String attnum;
            /**
             * imgs may be null or empty, so callers check both before showing pictures.
             */
            private List<ImgsEntity> imgs;
            /**
             * state is an int reading 0 when unset, and uploadItemDBId is a boxed Long that stays
             * null for a thread with no local upload record, so it needs a null check before
             * unboxing.
             */
            private int state;
            private Long uploadItemDBId;

            public int getTid() {
                return tid;
            }

            public void setTid(int tid) {
                this.tid = tid;
            }

            public Integer getFid() {
                return fid;
            }

            public void setFid(Integer fid) {
                this.fid = fid;
            }

            public String getFname() {
                return fname;
            }

            public void setFname(String fname) {
                this.fname = fname;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public int getAuthorid() {
                return authorid;
            }

            public void setAuthorid(int authorid) {
                this.authorid = authorid;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getPostdate() {
                return postdate;
            }

            public void setPostdate(String postdate) {
                this.postdate = postdate;
            }

            public String getLastdate() {
                return lastdate;
            }

            public void setLastdate(String lastdate) {
                this.lastdate = lastdate;
            }

            public int getHits() {
                return hits;
            }

            public void setHits(int hits) {
                this.hits = hits;
            }

            public String getReplies() {
                return replies;
            }

            public void setReplies(String replies) {
                this.replies = replies;
            }

            public int getThreadtype() {
                return threadtype;
            }

            public void setThreadtype(int threadtype) {
                this.threadtype = threadtype;
            }

            public String getAttnum() {
                return attnum;
            }

            public void setAttnum(String attnum) {
                this.attnum = attnum;
            }

            public List<ImgsEntity> getImgs() {
                return imgs;
            }

            public void setImgs(List<ImgsEntity> imgs) {
                this.imgs = imgs;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public Long getUploadItemDBId() {
                return uploadItemDBId;
            }

            public void setUploadItemDBId(Long uploadItemDBId) {
                this.uploadItemDBId = uploadItemDBId;
            }

            /**
             * ImgsEntity wraps one picture as just its attachurl string.
             */
            public static class ImgsEntity {
                private String attachurl;

                public String getAttachurl() {
                    return attachurl;
                }

                public void setAttachurl(String attachurl) {
                    this.attachurl = attachurl;
                }
            }
        }
    }
}
