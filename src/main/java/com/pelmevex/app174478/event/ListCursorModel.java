package com.pelmevex.app174478.event;

/**
 * Bus event asking the like list to refresh one row: the row position and the item id.
 */
public class ListCursorModel {
    private boolean valid;
    private int position;
    private int itemId;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
