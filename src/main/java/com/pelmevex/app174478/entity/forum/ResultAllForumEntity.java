/*
 * A response envelope whose data holds a list of ForumsEntity, each a parent forum with its own
 * list of SubforumEntity children, so the forum tree is two levels deep. Besides the received
 * fields, ForumsEntity has an isSelected flag for the caller to toggle. There are only accessors;
 * nothing here sorts, filters or deduplicates either list.
 */
package com.pelmevex.app174478.entity.forum;

import java.util.List;

public class ResultAllForumEntity {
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
         * forums is null rather than empty until it is set.
         */
        private List<ForumsEntity> forums;

        public List<ForumsEntity> getForums() {
            return forums;
        }

        public void setForums(List<ForumsEntity> forums) {
            this.forums = forums;
        }

        /** A parent forum with its child forums. */
        public static class ForumsEntity {
            /**
             * fid is a String here and in SubforumEntity, unlike the int fid in
             * ForumResultEntity.ForumEntity.
             */
            private String fid;
            private int showextra;
            private List<SubforumEntity> subforum;
            /**
             * Defaults to false for each new instance and changes only through setIsSelected. It
             * is a flag on each entry, so keeping a single selection across the list is up to the
             * caller.
             */
            private boolean isSelected;
            private String name;

            public boolean isSelected() {
                return isSelected;
            }

            public void setIsSelected(boolean isSelected) {
                this.isSelected = isSelected;
            }

            public String getFid() {
                return fid;
            }

            public void setFid(String fid) {
                this.fid = fid;
            }

            public int getShowextra() {
                return showextra;
            }

            public void setShowextra(int showextra) {
                this.showextra = showextra;
            }

            public List<SubforumEntity> getSubforum() {
                return subforum;
            }

            public void setSubforum(List<SubforumEntity> subforum) {
                this.subforum = subforum;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Has the same fields as ResultSubForumEntity.SubForumEntity plus default_order, but
             * it is a separate class, so one cannot be passed where the other is expected.
             */
            public static class SubforumEntity {
                private String fid;
                private String name;
                private String logo;
                private int isfavor;
                /**
                 * favors and isfavor are plain ints that read 0 when unset.
                 */
                private int favors;
                /**
                 * default_order is stored as given. Lists are kept in the order they were set, so
                 * any sorting by this value is done by the caller.
                 */
                private int default_order;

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

                public int getDefault_order() {
                    return default_order;
                }

                public void setDefault_order(int default_order) {
                    this.default_order = default_order;
                }
            }
        }
    }
}
