package com.pelmevex.app174478.event;

/**
 * Bus event posted after a login; count is the user's has_received value.
 */
public class CounterModel {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
