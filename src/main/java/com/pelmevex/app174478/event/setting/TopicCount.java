package com.pelmevex.app174478.event.setting;

/**
 * Bus event posted when a failed Pai was discarded or saved as a draft; count is its upload row id.
 */
public class TopicCount {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
