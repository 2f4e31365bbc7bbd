package com.pelmevex.app174478.event;

/**
 * Bus event carrying the new review status of the make-friends photos.
 */
public class TypeModel {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
