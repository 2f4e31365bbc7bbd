/*
 * StringHolder carrying one int value set by the constructor; the no-argument constructor leaves
 * it 0.
 */
package com.pelmevex.app174478.jsbridge;

import com.pelmevex.app174478.base.StringHolder;

public class IndexParams extends StringHolder {
	private int value;

	public IndexParams(int value) {
		this.value = value;
	}

    public IndexParams() {
    }

    public int getValue() {
		return value;
	}
}
