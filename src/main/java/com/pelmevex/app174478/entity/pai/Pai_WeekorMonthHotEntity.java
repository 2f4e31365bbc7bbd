/*
 * Holds the day, week or month hot answer: ret and text form the envelope, and data lists one
 * DataEntity per Pai with its id, cover and cover size. No field records which period was asked
 * for, so the caller must track it. The item type matches Pai_Tag_HotFragmentEntity.DataEntity
 * field for field but is a separate class.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of side/hot-list: the hot Pai of the day, week or month, shown by their covers.
 */
public class Pai_WeekorMonthHotEntity {
    private int ret;
    private String text;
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
        private String cover;
        /**
         * width and height read 0 when the answer omits them, so any ratio taken from them must
         * guard against a zero height.
         */
        private int width;
        private int height;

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

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
