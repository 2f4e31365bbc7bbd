package com.pelmevex.app174478.base;

/**
 * Mutable holder for one label. The label is null until setTag is called.
 */
public class StringHolder {
    private String label;

    public void setTag(String label) {
        this.label = label;
    }

    public String getTag() {
        return label;
    }
}
