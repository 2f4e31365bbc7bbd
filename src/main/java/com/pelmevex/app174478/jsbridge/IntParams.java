/*
 * StringHolder with one read-only int value; the no-argument constructor leaves it 0.
 */
package com.pelmevex.app174478.jsbridge;

import com.pelmevex.app174478.base.StringHolder;

public class IntParams extends StringHolder {
	private int value;

	public IntParams(){}
	public IntParams(int value){
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}
