package com.pelmevex.app174478.event.forum;

/**
 * Bus event posted when a failed thread was saved again; position 1 reloads the latest list.
 */
public class PositionModel {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
