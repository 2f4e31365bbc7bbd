/*
 * StringHolder carrying one String value set at construction, with a getter but no setter.
 */
package com.pelmevex.app174478.jsbridge.params2;

import com.pelmevex.app174478.base.StringHolder;

public class StringArgParams extends StringHolder {
    private String value;

    public StringArgParams(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
