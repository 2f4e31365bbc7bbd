/*
 * StringHolder carrying one JsWapCallback, fixed at construction and returned by getCallback.
 */
package com.pelmevex.app174478.jsbridge;

import com.pelmevex.app174478.base.StringHolder;
import com.pelmevex.app174478.js.JsWapCallback;

public class WapCallbackParams extends StringHolder {
	private JsWapCallback callback;

	public WapCallbackParams(JsWapCallback callback) {
		this.callback = callback;
	}

	public JsWapCallback getCallback() {
		return callback;
	}
}
