package com.pelmevex.app174478.event;

/**
 * Bus event of a thread page: the order, sort and filter it shows (x, y, z); tag names the page.
 */
public class OffsetModel {
    private String tag;
    private int offsetX;
    private int offsetY;
    private int offsetZ;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetZ() {
        return offsetZ;
    }

    public void setOffsetZ(int offsetZ) {
        this.offsetZ = offsetZ;
    }
}
