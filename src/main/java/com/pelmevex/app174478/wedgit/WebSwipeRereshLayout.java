/*
 * SwipeRefreshLayout in which a caller-supplied callback can take over the check of whether the
 * child can still scroll up, which decides when pull-to-refresh may start.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WebSwipeRereshLayout extends SwipeRefreshLayout {

    public WebSwipeRereshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private CanChildScrollUpCallback canChildScrollUpCallback;
    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        this.canChildScrollUpCallback = canChildScrollUpCallback;
    }

    @Override
    public boolean canChildScrollUp() {
        // Returning true blocks the refresh gesture; with no callback set, the standard child
        // check applies.
        return canChildScrollUpCallback != null ? canChildScrollUpCallback.canChildScrollUp() : super.canChildScrollUp();
    }

    public interface CanChildScrollUpCallback {
        boolean canChildScrollUp();
    }
}
