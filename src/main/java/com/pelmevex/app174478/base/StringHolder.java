/*
 * Mutable holder for one label, null until setLabel is called.
 */
package com.pelmevex.app174478.base;

public class StringHolder {
    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
