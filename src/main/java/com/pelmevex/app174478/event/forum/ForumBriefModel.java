package com.pelmevex.app174478.event.forum;

/**
 * Bus event of the forum list filters: a sort id (forumId) or a theme type (typeId) was picked;
 * type tells which ("THEME_CHANGE" for a theme type).
 */
public class ForumBriefModel {
    private String type;
    private int forumId;
    private int typeId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
