/*
 * Wraps an int ret, a text and a DataEntity with two int markers and a list of feed items.
 * last_side_id and last_post_id sit beside the list as separate values, so a caller can keep them
 * for a later request while showing the items. Each ListEntity holds type, sort, id, title,
 * content, author and image, all as Strings. Nothing in the code links the markers to the list;
 * they are set separately and are not checked against it.
 */
package com.pelmevex.app174478.entity.home;

import java.util.List;

public class HomeDynamicEntity {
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
     * Payload; both ints read 0 and the list reads null until set.
     */
    public static class DataEntity {
        /**
         * Two separate int markers, 0 when unset; a caller that keeps them must also handle the 0
         * case, as nothing here tells 0 apart from no value.
         */
        private int last_side_id;
        private int last_post_id;
        /**
         * Returned by reference; an empty list and a null one are different states, and callers
         * must handle both.
         */
        private List<ListEntity> list;

        public int getLast_side_id() {
            return last_side_id;
        }

        public void setLast_side_id(int last_side_id) {
            this.last_side_id = last_side_id;
        }

        public int getLast_post_id() {
            return last_post_id;
        }

        public void setLast_post_id(int last_post_id) {
            this.last_post_id = last_post_id;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /**
         * One feed item; unlike HomeEntity.HomeListEntity, its type and sort are Strings, so code
         * that handles both must compare them as text here.
         */
        public static class ListEntity {
            /**
             * type and sort arrive as text; a switch on them must use String cases or parse them
             * first.
             */
            private String type;
            private String sort;
            private String id;
            private String title;
            private String content;
            private String author;
            /**
             * Image reference as text; null when the item has none set.
             */
            private String image;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
