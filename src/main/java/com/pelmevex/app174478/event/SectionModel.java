package com.pelmevex.app174478.event;

/**
 * Bus event posted when a forum was followed or unfollowed: index is the forum id, total the new
 * favour flag and size the row of the forum in the all-forums list (used when visible).
 */
public class SectionModel {
    private int index;
    private String title;
    private String subtitle;
    private int total;
    private boolean visible;
    private int size;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
