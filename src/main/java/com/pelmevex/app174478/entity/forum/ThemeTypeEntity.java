/*
 * Holds a forum's list of thread types together with one required flag for the whole list. Each
 * TypesBean is both Serializable and an ActiveAndroid Model, so a thread type can be passed whole
 * and also saved as a row of table TypesBean. The Column annotations bind each field to a named
 * column, which ActiveAndroid reads and writes when a bean is saved or loaded. The outer class is
 * not a Model and is never stored itself; only the beans in its list are.
 */
package com.pelmevex.app174478.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

/** The thread types of a forum; required 1 means a thread must have one. */
public class ThemeTypeEntity implements Serializable {
    /**
     * List-wide flag, separate from the required field each TypesBean carries; both read 0 when
     * never set.
     */
    private int required;
    /**
     * Same list reference that getTypes hands out; null until setTypes runs.
     */
    private List<TypesBean> types;

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public List<TypesBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypesBean> types) {
        this.types = types;
    }

    /** A thread type; also stored with drafts. */
    @Table(name = "TypesBean")
    public static class TypesBean extends Model implements Serializable {
        /**
         * The name in each Column annotation is the stored column name, so renaming a Java field
         * is safe but changing the annotation value leaves existing rows under the old column.
         */
        @Column(name = "typeid")
        private int typeid;
        @Column(name = "typename")
        private String typename;
        @Column(name = "required")
        private int required;
        /**
         * Java field select is stored as column is_select; its getter follows the boolean form
         * isSelect, so code using getSelect will not find it.
         */
        @Column(name = "is_select")
        private boolean select;
        /**
         * fid, pid and uid are Strings while typeid is an int, so queries on these columns must
         * compare them as text.
         */
        @Column(name = "fid")
        private String fid;
        @Column(name = "pid")
        private String pid;
        @Column(name = "uid")
        private String uid;

        public int getTypeid() {
            return typeid;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public int getRequired() {
            return required;
        }

        public void setRequired(int required) {
            this.required = required;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
