package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that advances by itself. With pager type 1 (several items) it moves to the next
 * page every few seconds and wraps from the last page to the first; with type 0 (one item) it
 * stays put. Auto scrolling pauses while a finger is on the pager.
 */
public class CyclePaiViewPager extends ViewPager {

    private static final long INTERVAL = 4000;

    private int pagerType = 0;
    private int itemCount = 0;
    private boolean cycling = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (!cycling) {
                return;
            }
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (pagerType == 1 && count > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next >= count ? 0 : next, next < count);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public CyclePaiViewPager(Context context) {
        super(context);
    }

    public CyclePaiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0: a single item, no cycling; 1: several items that cycle.
     */
    public void setPagerType(int pagerType) {
        this.pagerType = pagerType;
    }

    /**
     * The real number of items (call after setting the adapter).
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * Starts cycling from the first page.
     */
    public void startCycle() {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            setCurrentItem(0, false);
        }
        startAutoScroll();
    }

    public void startAutoScroll() {
        cycling = true;
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, INTERVAL);
    }

    public void stopAutoScroll() {
        cycling = false;
        handler.removeCallbacks(advance);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (cycling) {
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(advance);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(advance);
                handler.postDelayed(advance, INTERVAL);
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            handler.removeCallbacks(advance);
            handler.postDelayed(advance, INTERVAL);
        }
    }
}
