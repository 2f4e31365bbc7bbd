/*
 * onMeasure and onLayout apply the same wrapping rule to the visible children. onMeasure sums the
 * row heights and finds the widest row, and onLayout places each child at its computed position.
 * Both rules read the horizontal and vertical spacing, which stay 0 until setSpacingDp is called.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows and starts a new row when the next child does not
 * fit; gone children take no space.
 */
public class WrapLayout extends ViewGroup {

    /**
     * 0 until setSpacingDp is called; a single value in pixels is used for both gaps.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public WrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The gap between the children of a row and between rows, in dp.
     */
    protected void setSpacingDp(int dp) {
        // Truncated pixel value, so at density 2.0 a spacing of 5 dp becomes 10 px.
        horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        verticalSpacing = horizontalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width gives unlimited room, so every child stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The first child of a row never wraps, so a child wider than maxWidth gets a row of
            // its own; with maxWidth 300, spacing 10 and children 120 px wide, rows hold two each
            // (250, then 380 > 300 wraps).
            if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
                totalHeight += lineHeight + verticalSpacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // The last row is added here, because the loop adds a row's height only when the next row
        // starts.
        totalHeight += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);
        // EXACTLY keeps the parent's width; otherwise the widest row plus padding is used, capped
        // by the size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxRight is in the view's own coordinates, since children are laid out relative to this
        // view.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This matches the test in onMeasure: x already includes the previous gap, so x + w >
            // maxRight is the same as lineWidth + spacing + w > maxWidth.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // The gap is added after every child, so a trailing gap is harmless when the row ends.
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
