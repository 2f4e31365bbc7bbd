package com.pelmevex.app174478.event.setting;

/**
 * Bus event of the make-friends list: the tab to show, 1 the women's list, 2 the men's.
 */
public class TopicId {
    private int id;

    public TopicId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
