package com.pelmevex.app174478.event.setting;

/**
 * Bus event posted when a topic was unfollowed; index is its row in the caller's list (-1 for
 * none).
 */
public class TopicIndex {
    private int index;

    public TopicIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
