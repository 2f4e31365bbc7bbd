package com.pelmevex.app174478.event;

/**
 * Bus event posted when a Pai was deleted: index / position is the row to remove (position only for
 * rows of the recommend list, marked by fromRecommend), paiId the id of the Pai.
 */
public class ListStateModel {
    private int index;
    private int position;
    private boolean fromRecommend;
    private int paiId;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFromRecommend() {
        return fromRecommend;
    }

    public void setFromRecommend(boolean fromRecommend) {
        this.fromRecommend = fromRecommend;
    }

    public int getPaiId() {
        return paiId;
    }

    public void setPaiId(int paiId) {
        this.paiId = paiId;
    }
}
