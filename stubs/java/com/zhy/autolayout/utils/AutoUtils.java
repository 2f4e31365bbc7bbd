// Stand-in for AutoLayout (com.zhy.autolayout, not served): size helpers; this stand-in keeps sizes as laid out (no design-size scaling).
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    /** Scales a view's size, margins, padding and text size to the screen; here they stay as they are. */
    public static void auto(View view) {
    }

    /** Scales a view's width and height to the screen; here they stay as they are. */
    public static void autoSize(View view) {
    }
}
