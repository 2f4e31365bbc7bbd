package com.pelmevex.app174478.easemob.applib.helper;

/**
 * The chat helper under the name the settings and home screens use; getInstance() gives the
 * one applib.controller.EaseHelper.
 */
public class EaseHelper extends com.pelmevex.app174478.easemob.applib.controller.EaseHelper {

    private EaseHelper() {
        super();
    }
}
