/*
 * Holds the newest-topics answer: ret/text status and data as a flat list of topic rows. A row has
 * the fields of PaiMyTopicActivity_AdapterEntity plus introduce but is its own type, so turning
 * one into the other means copying fields.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of side/new-topics: the newest topics.
 */
public class PaiNewTopicEntity {
    private int ret;
    private String text;
    /**
     * Topics in the order received; null if absent.
     */
    private List<DataEntity> data;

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

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        private int id;
        private String name;
        private String banner;
        /**
         * The field the my-topics row lacks; null when the answer omits it.
         */
        private String introduce;
        /**
         * Count as preformatted text.
         */
        private String num_str;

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

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getNum_str() {
            return num_str;
        }

        public void setNum_str(String num_str) {
            this.num_str = num_str;
        }
    }
}
