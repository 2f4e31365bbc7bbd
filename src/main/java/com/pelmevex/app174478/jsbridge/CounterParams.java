/*
 * StringHolder carrying one int value fixed at construction; the no-argument constructor leaves it
 * 0.
 */
package com.pelmevex.app174478.jsbridge;

import com.pelmevex.app174478.base.StringHolder;

public class CounterParams extends StringHolder {
	private int value;
	public CounterParams(){}
	public CounterParams(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
