package com.pelmevex.app174478.entity.pai;

/**
 * Bus event of the topic lists: tells PaiTagActivity whether the list scrolls up (show the floating
 * publish button) or down (hide it).
 */
public class PaiFloatEntity {
    private boolean isScrollUp;

    public boolean isScrollUp() {
        return isScrollUp;
    }

    public void setIsScrollUp(boolean isScrollUp) {
        this.isScrollUp = isScrollUp;
    }
}
