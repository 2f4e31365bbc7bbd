/*
 * Holds a forum's publish settings reply: ret, text and a DataEntity with a ThemeTypeEntity and a
 * SortInfoEntity.
 */
package com.pelmevex.app174478.entity.forum;

import java.io.Serializable;

/** The publish settings of a forum: its thread types and classify sorts. */
public class ForumInitEntity {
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
     * Only DataEntity implements Serializable, not the outer reply; serializing it throws
     * NotSerializableException unless its ThemeTypeEntity and SortInfoEntity values are
     * Serializable or null.
     */
    public static class DataEntity implements Serializable {
        private ThemeTypeEntity type;
        private SortInfoEntity sort;

        public ThemeTypeEntity getType() {
            return type;
        }

        public void setType(ThemeTypeEntity type) {
            this.type = type;
        }

        public SortInfoEntity getSort() {
            return sort;
        }

        public void setSort(SortInfoEntity sort) {
            this.sort = sort;
        }
    }
}
