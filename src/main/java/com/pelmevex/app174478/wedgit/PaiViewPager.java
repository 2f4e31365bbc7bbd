package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View pager that ignores the pointer-index errors a plain ViewPager can throw on multi-touch
 * (a pinch that lifts one finger hands it a pointer it no longer tracks); the gesture is then
 * simply ignored.
 */
public class PaiViewPager extends ViewPager {

    public PaiViewPager(Context context) {
        super(context);
    }

    public PaiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
