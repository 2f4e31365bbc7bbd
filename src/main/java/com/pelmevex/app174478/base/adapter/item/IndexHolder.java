/*
 * Base type for objects that carry a settable integer position index.
 */
package com.pelmevex.app174478.base.adapter.item;

public abstract class IndexHolder {

    protected int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
