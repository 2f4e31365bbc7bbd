/*
 * Empty marker type with no fields or methods.
 */
package com.pelmevex.app174478.jsbridge;

public class NoArgHolder {

}
