/*
 * StringHolder carrying one int value, fixed at construction and read-only.
 */
package com.pelmevex.app174478.jsbridge;

import com.pelmevex.app174478.base.StringHolder;

public class LevelParams extends StringHolder {
	private int value;

	public LevelParams(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
