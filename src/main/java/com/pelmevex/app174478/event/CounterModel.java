package com.pelmevex.app174478.event;

/**
 * Bus event posted after a login; hasReceived is the user's has_received value.
 */
public class CounterModel {
    private int hasReceived;

    public int getHasReceived() {
        return hasReceived;
    }

    public void setHasReceived(int hasReceived) {
        this.hasReceived = hasReceived;
    }
}
