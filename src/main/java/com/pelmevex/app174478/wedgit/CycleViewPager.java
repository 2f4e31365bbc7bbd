package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager whose owner advances it. With pager type 0 (a single item) it does not react to
 * swipes; with type 1 (several items) it pages normally.
 */
public class CycleViewPager extends ViewPager {

    private int pagerType = 0;

    public CycleViewPager(Context context) {
        super(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerType(int pagerType) {
        this.pagerType = pagerType;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagerType == 0) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagerType == 0) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
