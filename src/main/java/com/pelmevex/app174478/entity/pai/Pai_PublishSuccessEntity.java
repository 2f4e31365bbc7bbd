/*
 * Holds the side/create answer: ret and text form the envelope, and data carries the new Pai's id
 * with its share image and link. data reads null when absent, so ret should be checked before
 * reading it.
 */
package com.pelmevex.app174478.entity.pai;

/**
 * Answer of side/create: the id and share data of the published Pai.
 */
public class Pai_PublishSuccessEntity {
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
         * id is 0 until set, as an int default, so a real id of 0 cannot be told apart from a
         * missing one.
         */
        private int id;
        private String share_img;
        private String share_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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
    }
}
