package com.pelmevex.app174478.easemob.imageutil;

import android.os.Build;

/**
 * Platform checks of the image grids.
 */
public class ListScrollUtil {

    /**
     * Whether thumbnails may keep loading during a fling (from Honeycomb on; older devices pause
     * loading to keep scrolling smooth).
     */
    public static boolean canLoadWhileScrolling() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isApi16OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
