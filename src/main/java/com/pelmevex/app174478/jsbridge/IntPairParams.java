/*
 * StringHolder carrying two int values, first and second, set together at construction and exposed
 * read-only.
 */
package com.pelmevex.app174478.jsbridge;

import com.pelmevex.app174478.base.StringHolder;

public class IntPairParams extends StringHolder {
	private int first;
	private int second;

	public IntPairParams(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}
}
