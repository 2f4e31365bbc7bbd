/*
 * Places each child at a random spot inside the padding and keeps those spots between layout
 * passes. Adding or removing a child clears the spot list, so on the next onLayout the list size
 * no longer matches the child count and placeChildren picks new spots for every child.
 * placeChildren tries up to MAX_TRIES random positions per child and rejects any that intersect a
 * spot already taken. The spot at index i belongs to child i.
 */
package com.pelmevex.app174478.radar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Scatters its children (e.g. the users found by the radar) over random spots of its area, trying
 * to keep them apart; the spots are kept until the children or the size change. A tap on a child
 * is reported to the RippleClickListener with the child's index.
 */
public class RandomLinearlayout extends LinearLayout {

    /**
     * Gets the taps on the scattered views.
     */
    public interface RippleClickListener {
        /**
         * position is indexOfChild at tap time, so it shifts when an earlier child is removed.
         */
        void onRippleViewClicked(View view, int position);
    }

    /**
     * After this many rejected positions the last candidate is kept, even though it overlaps.
     */
    private static final int MAX_TRIES = 30;

    private final Random random = new Random();
    private final List<Rect> spots = new ArrayList<Rect>();
    private RippleClickListener rippleClickListener;
    private int laidOutWidth;
    private int laidOutHeight;

    public RandomLinearlayout(Context context) {
        super(context);
    }

    public RandomLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RandomLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRippleClickListener(RippleClickListener listener) {
        this.rippleClickListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        spots.clear();
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rippleClickListener != null) {
                    rippleClickListener.onRippleViewClicked(v, indexOfChild(v));
                }
            }
        });
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        spots.clear();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        // Spots are chosen again only when the content size or the child count changes, so other
        // layout passes leave children where they are.
        if (width != laidOutWidth || height != laidOutHeight || spots.size() != getChildCount()) {
            placeChildren(width, height);
            laidOutWidth = width;
            laidOutHeight = height;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children still own a spot, which keeps index i lined up with spots.
            if (child.getVisibility() == GONE) {
                continue;
            }
            Rect spot = spots.get(i);
            child.layout(spot.left, spot.top, spot.right, spot.bottom);
        }
    }

    private void placeChildren(int width, int height) {
        spots.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child larger than the area is cut to its size, and a negative area (padding wider
            // than the view) becomes 0.
            int childWidth = Math.min(child.getMeasuredWidth(), Math.max(width, 0));
            int childHeight = Math.min(child.getMeasuredHeight(), Math.max(height, 0));
            Rect spot = null;
            for (int tries = 0; tries < MAX_TRIES; tries++) {
                // Example: width 300, child 100 gives left = paddingLeft + nextInt(201), so
                // 0..200. A child that fills the width sits at the padding.
                int left = getPaddingLeft() + (width > childWidth ? random.nextInt(width - childWidth + 1) : 0);
                int top = getPaddingTop() + (height > childHeight ? random.nextInt(height - childHeight + 1) : 0);
                spot = new Rect(left, top, left + childWidth, top + childHeight);
                if (!overlaps(spot)) {
                    break;
                }
            }
            spots.add(spot);
        }
    }

    private boolean overlaps(Rect spot) {
        for (Rect placed : spots) {
            // Rect.intersects needs a real overlap, so spots that only share an edge count as
            // apart.
            if (Rect.intersects(placed, spot)) {
                return true;
            }
        }
        return false;
    }
}
