/*
 * A node in a tree of options. Each node has its own optionid, a foptionid, a label in content, a
 * select flag and a list of children of the same type, so a whole option tree nests inside one
 * object. Since the class is Serializable, serializing a root also writes every descendant, and
 * the children lists need a serializable implementation.
 */
package com.pelmevex.app174478.entity.forum;

import java.io.Serializable;
import java.util.List;

/** An option of a select-type classify field; options may have child options. */
public class MultiLevelEntity implements Serializable {
    private String optionid;
    private String foptionid;
    private String content;
    /**
     * Defaults to false. Nothing here keeps parent and child flags in step, so any such rule is up
     * to the caller.
     */
    private boolean select;
    /**
     * A leaf can hold either null or an empty list, so a recursive walk has to handle both.
     */
    private List<MultiLevelEntity> children;

    public String getOptionid() {
        return optionid;
    }

    public void setOptionid(String optionid) {
        this.optionid = optionid;
    }

    public String getFoptionid() {
        return foptionid;
    }

    public void setFoptionid(String foptionid) {
        this.foptionid = foptionid;
    }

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

    public List<MultiLevelEntity> getChildren() {
        return children;
    }

    public void setChildren(List<MultiLevelEntity> children) {
        this.children = children;
    }
}
