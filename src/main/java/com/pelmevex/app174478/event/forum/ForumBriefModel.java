package com.pelmevex.app174478.event.forum;

/**
 * Bus event of the forum list filters: a sort id (sortId) or a theme type (typeId) was picked;
 * type tells which ("THEME_CHANGE" for a theme type).
 */
public class ForumBriefModel {
    private String type;
    private int sortId;
    private int typeId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
