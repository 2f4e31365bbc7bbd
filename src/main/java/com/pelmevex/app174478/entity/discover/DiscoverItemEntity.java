package com.pelmevex.app174478.entity.discover;

import java.util.List;

/** A block of the discover page; type 0 is a grid of entries. */
public class DiscoverItemEntity {
    private int type;
    private List<DiscoverDetailEntity> val;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DiscoverDetailEntity> getVal() {
        return val;
    }

    public void setVal(List<DiscoverDetailEntity> val) {
        this.val = val;
    }
}
