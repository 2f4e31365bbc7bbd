/*
 * Draws one dot per real item, centred horizontally, and highlights the selected index. Selection
 * is kept current by a page change listener on the pager and a data set observer on its adapter,
 * both registered in attach. attach first removes both from the previous pager and adapter, so
 * calling it again leaves no stale listeners. Only the adapter present at attach time is observed.
 * Because the width depends on the count, adapter changes trigger a new measure.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of dots under a view pager, one per page, with the current page's dot highlighted.
 * setViewPager follows an ordinary pager; setCycleViewPager follows a looping banner pager, whose page
 * index is taken modulo the real item count.
 */
public class CircleIndicator extends View {

    private ViewPager viewPager;
    private boolean cycle = false;
    /**
     * Kept within [0, count) by the page listener, attach and the adapter observer.
     */
    private int selected = 0;
    private int radius;
    private int spacing;
    private Paint normalPaint;
    private Paint selectedPaint;
    private AdapterObserver observer;
    private PagerAdapter observedAdapter;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            int count = getRealCount();
            // Maps a looping pager's position onto a dot, e.g. position 7 with 3 real items
            // selects dot 1.
            selected = count > 0 ? position % count : 0;
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // The gap between dots is three radii, e.g. a 3dp radius gives a 9dp gap.
        spacing = radius * 3;
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(Color.parseColor("#cccccc"));
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(Color.parseColor("#666666"));
    }

    public void setViewPager(ViewPager viewPager) {
        attach(viewPager, false);
    }

    public void setCycleViewPager(ViewPager viewPager) {
        attach(viewPager, true);
    }

    private void attach(ViewPager pager, boolean cycle) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null && observer != null) {
            // DataSetObservable throws IllegalStateException for an observer that is not
            // registered, so that case is swallowed here.
            try {
                observedAdapter.unregisterDataSetObserver(observer);
            } catch (IllegalStateException e) {
                // was not registered
            }
            observedAdapter = null;
        }
        this.viewPager = pager;
        this.cycle = cycle;
        if (pager == null) {
            return;
        }
        // Removing first keeps a repeated call with the same pager from adding the listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            if (observer == null) {
                observer = new AdapterObserver();
            }
            try {
                // Unregistering first avoids the IllegalStateException that
                // registerDataSetObserver throws for an observer already registered.
                adapter.unregisterDataSetObserver(observer);
            } catch (IllegalStateException e) {
                // was not registered yet
            }
            adapter.registerDataSetObserver(observer);
            observedAdapter = adapter;
        }
        int count = getRealCount();
        // Initial dot comes from the pager's current item, reduced modulo the real count.
        selected = count > 0 ? pager.getCurrentItem() % count : 0;
        requestLayout();
        invalidate();
    }

    private int getRealCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        // In cycle mode, CyclePaiViewPager.getItemCount is used when it is positive; otherwise the
        // adapter count is used.
        if (cycle && viewPager instanceof CyclePaiViewPager && ((CyclePaiViewPager) viewPager).getItemCount() > 0) {
            return ((CyclePaiViewPager) viewPager).getItemCount();
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getRealCount();
        // For example, 3 dots with radius 6px and spacing 18px need 3 * 12 + 2 * 18 = 72px, plus
        // padding.
        int width = count > 0 ? count * radius * 2 + (count - 1) * spacing : 0;
        width += getPaddingLeft() + getPaddingRight();
        int height = radius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getRealCount();
        if (count <= 0) {
            return;
        }
        int total = count * radius * 2 + (count - 1) * spacing;
        // Centres the row in the view and gives the first dot's centre, e.g. width 100 and total
        // 72 give startX 20. Padding is not applied here.
        float startX = (getWidth() - total) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Each next centre lies one diameter plus spacing further on, e.g. 30px.
            float cx = startX + i * (radius * 2 + spacing);
            canvas.drawCircle(cx, cy, radius, i == selected ? selectedPaint : normalPaint);
        }
    }

    private class AdapterObserver extends android.database.DataSetObserver {
        @Override
        public void onChanged() {
            int count = getRealCount();
            // When items are removed and the selected index falls out of range, selection returns
            // to the first dot.
            if (selected >= count) {
                selected = 0;
            }
            requestLayout();
            invalidate();
        }
    }
}
