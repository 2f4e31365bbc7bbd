/*
 * Models a filter group with its options. The group carries sortid, kindid and a name, and each
 * option in the select list carries its own content, a selected flag and the same sortid and
 * kindid pair. That pair lets an option be matched back to its group without a reference to the
 * parent object.
 */
package com.pelmevex.app174478.entity.forum;

import java.util.List;

/** A filter group of a forum list with its options. */
public class SortData {
    private int sortid;
    private int kindid;
    private String name;
    /**
     * select is the option list, while each option's boolean flag is DataEntity.select. The list
     * is null and each flag false until they are set.
     */
    private List<DataEntity> select;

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

    public List<DataEntity> getSelect() {
        return select;
    }

    public void setSelect(List<DataEntity> select) {
        this.select = select;
    }

    public static class DataEntity {
        private String content;
        /**
         * Each option's flag is independent, and nothing here clears the others when one is set,
         * so single-choice behaviour has to be kept by the caller.
         */
        private boolean select;
        private int sortid;
        private int kindid;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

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
    }
}
