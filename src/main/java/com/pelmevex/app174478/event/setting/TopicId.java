package com.pelmevex.app174478.event.setting;

/**
 * Bus event of the make-friends list: id 2 opens the women's list, 1 the men's.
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
