package com.pelmevex.app174478.event.forum;

/**
 * Bus event of the forum list pages: 0 while the list scrolls (hide the publish button), 1 when it
 * stops (show it); -1 changes nothing.
 */
public class SelectionModel {
    private int selected = -1;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
