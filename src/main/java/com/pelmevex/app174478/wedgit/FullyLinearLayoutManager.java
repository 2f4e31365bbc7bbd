package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager for a list nested in another scrolling list: it measures all of its items
 * so the list wraps its whole content.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return getOrientation() == VERTICAL ? false : super.canScrollVertically();
    }
}
