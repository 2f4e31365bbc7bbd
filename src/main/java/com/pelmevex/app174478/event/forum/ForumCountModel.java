package com.pelmevex.app174478.event.forum;

/**
 * Bus event that selects the page index (0 or 1) of the forum list screen.
 */
public class ForumCountModel {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
