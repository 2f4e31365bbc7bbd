package com.pelmevex.app174478.entity.forum;

/** An uploaded attachment of a new thread, sent in its flashatt list. */
public class ForumPublishEntity {
    private String aid;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
