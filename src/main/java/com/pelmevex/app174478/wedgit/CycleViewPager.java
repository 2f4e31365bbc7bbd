package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager whose owner advances it. With pager type 0 (a single item) it does not react to
 * swipes; with type 1 (several items) it pages normally.
 */
public class CycleViewPager extends PaiViewPager {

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
        return pagerType != 0 && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagerType != 0 && super.onTouchEvent(ev);
    }
}
