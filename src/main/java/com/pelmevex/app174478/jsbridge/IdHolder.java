/*
 * Immutable holder for one int value set at construction.
 */
package com.pelmevex.app174478.jsbridge;

public class IdHolder {
	private int value;

	public IdHolder(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
