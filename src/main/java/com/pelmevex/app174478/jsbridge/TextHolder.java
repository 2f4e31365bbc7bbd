/*
 * Immutable holder for one String, which may be null.
 */
package com.pelmevex.app174478.jsbridge;

public class TextHolder {
	private String text;

	public TextHolder(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
