/*
 * Mutable int holder starting at 0; the field is package-private.
 */
package com.pelmevex.app174478.jsbridge;

public class IntValueHolder {
    int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
