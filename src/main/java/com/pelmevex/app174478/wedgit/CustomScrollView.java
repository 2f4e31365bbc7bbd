/*
 * Watches scroll changes and tells one listener when the end of the content comes into view or
 * leaves it. onScrollChanged compares the visible bottom edge with the first child's measured
 * height plus vertical padding. atBottom holds the last side reported, so only changes reach the
 * listener.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view that tells its listener whenever a scroll ends at (or leaves) the bottom.
 */
public class CustomScrollView extends ScrollView {

    private OnScrollToBottomListener onScrollToBottomListener;
    /**
     * Last side reported. Because it starts false, the first scroll that reaches the end reports
     * true.
     */
    private boolean atBottom = false;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean isBottom);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.onScrollToBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getChildCount() == 0 || onScrollToBottomListener == null) {
            return;
        }
        View child = getChildAt(0);
        // Example: child height 1000, no padding, view height 400. At t = 600 the check is 600 +
        // 400 >= 1000, so this counts as the bottom.
        boolean bottom = t + getHeight() >= child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        // Reported once on reaching the bottom and once on leaving it.
        if (bottom != atBottom) {
            atBottom = bottom;
            onScrollToBottomListener.onScrollToBottom(bottom);
        }
    }
}
