/*
 * StringHolder subtype that adds no fields of its own.
 */
package com.pelmevex.app174478.jsbridge;

import com.pelmevex.app174478.base.StringHolder;

public class NoArgParams extends StringHolder {

}
