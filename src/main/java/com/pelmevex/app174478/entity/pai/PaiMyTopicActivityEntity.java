/*
 * Holds the my-topics answer: ret/text status and a data block with two lists of the same row
 * type, PaiMyTopicActivity_AdapterEntity, one for created topics and one for followed ones.
 * Sharing the row type means a row from either list has the same fields.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of side/my-topics: the topics the user created and the ones the user follows.
 */
public class PaiMyTopicActivityEntity {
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
         * The two lists are kept apart; nothing here merges them or removes a topic found in both.
         */
        private List<PaiMyTopicActivity_AdapterEntity> my_created_topics;
        private List<PaiMyTopicActivity_AdapterEntity> my_followed_topics;

        public List<PaiMyTopicActivity_AdapterEntity> getMy_created_topics() {
            return my_created_topics;
        }

        public void setMy_created_topics(List<PaiMyTopicActivity_AdapterEntity> my_created_topics) {
            this.my_created_topics = my_created_topics;
        }

        public List<PaiMyTopicActivity_AdapterEntity> getMy_followed_topics() {
            return my_followed_topics;
        }

        public void setMy_followed_topics(List<PaiMyTopicActivity_AdapterEntity> my_followed_topics) {
            this.my_followed_topics = my_followed_topics;
        }
    }
}
