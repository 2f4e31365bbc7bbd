/*
 * Exposes BaseApi unchanged under its own name, adding no members.
 */
package com.pelmevex.app174478.api;

import com.pelmevex.app174478.base.BaseApi;

public class DefaultApi<T> extends BaseApi<T> {

}
