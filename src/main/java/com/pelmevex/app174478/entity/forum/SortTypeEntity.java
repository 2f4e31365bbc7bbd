/*
 * Describes one sort by its int sortid and name, plus the list of DataBean fields a thread of that
 * sort carries. Each DataBean gives a field's type, kindid, identifier, label, description,
 * required flag, maxlength and a list of MultiLevelEntity options. The class and its nested bean
 * are plain holders with no checks, so every object field stays null and every int stays 0 until
 * its setter runs. Both are Serializable, so Java serialization of the whole tree only succeeds if
 * the list and MultiLevelEntity items are Serializable too.
 */
package com.pelmevex.app174478.entity.forum;

import java.io.Serializable;
import java.util.List;

/** A classify sort of a forum and the fields a thread of that sort has. */
public class SortTypeEntity implements Serializable {
    /**
     * sortid is an int, so an unset value reads as 0 and cannot be told apart from a real sort id
     * of 0.
     */
    private int sortid;
    /**
     * Ordered list of the fields this sort defines; null until setData is called, so iterate only
     * after a null check.
     */
    private List<DataBean> data;
    private String name;

    public int getSortid() {
        return sortid;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * One field definition within a sort; the holder does no validation, so callers read required,
     * maxlength and select and enforce them themselves.
     */
    public static class DataBean implements Serializable {
        private String type;
        private int kindid;
        private String identifier;
        private String name;
        private String desc;
        /**
         * required is an int flag rather than a boolean; an object that was never set reads 0.
         */
        private int required;
        /**
         * maxlength is kept as a String, so a caller must parse it, and allow for null or
         * non-numeric text, before comparing it with a length.
         */
        private String maxlength;
        /**
         * Choices for the field as MultiLevelEntity items; null for a field without a list until
         * setSelect is called.
         */
        private List<MultiLevelEntity> select;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getKindid() {
            return kindid;
        }

        public void setKindid(int kindid) {
            this.kindid = kindid;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getRequired() {
            return required;
        }

        public void setRequired(int required) {
            this.required = required;
        }

        public String getMaxlength() {
            return maxlength;
        }

        public void setMaxlength(String maxlength) {
            this.maxlength = maxlength;
        }

        public List<MultiLevelEntity> getSelect() {
            return select;
        }

        public void setSelect(List<MultiLevelEntity> select) {
            this.select = select;
        }
    }
}
