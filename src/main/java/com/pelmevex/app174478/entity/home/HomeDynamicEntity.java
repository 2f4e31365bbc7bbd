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

    public static class DataEntity {
        private int last_side_id;
        private int last_post_id;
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

        public static class ListEntity {
            private String type;
            private String sort;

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
        }
    }
}
