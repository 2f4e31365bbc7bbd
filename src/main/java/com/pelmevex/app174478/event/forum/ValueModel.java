package com.pelmevex.app174478.event.forum;

/**
 * Bus event of the latest-threads page: 1 redraws the list, any other value reloads it.
 */
public class ValueModel {
    private int value;

    public ValueModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
