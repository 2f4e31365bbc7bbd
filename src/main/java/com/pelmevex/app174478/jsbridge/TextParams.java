/*
 * StringHolder carrying one String text, set at construction and read-only.
 */
package com.pelmevex.app174478.jsbridge;

import com.pelmevex.app174478.base.StringHolder;

public class TextParams extends StringHolder {
	private String text;

	public TextParams(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
