/*
 * Horizontal scroller that uncovers a trailing button by sliding its content left, then snaps
 * fully open or closed on release. onMeasure forces the first grandchild to the scroller's own
 * width, so the content fills the row and the last grandchild starts just past the right edge.
 * getMenuWidth reads that last grandchild's width. onTouchEvent reports down and move events to
 * the listener and lets the scroller handle the gesture; on release, settle picks the final
 * position and records it in open, which closeMenu also reads.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * List row that slides left to uncover a delete button. Its single child is a horizontal layout:
 * the row content first (stretched to the row width), then the button. Released past half the
 * button width it opens fully, otherwise it closes. The listener hears every touch (so it can close
 * another open row) and when the row has opened.
 */
public class SlidingDeleteView extends HorizontalScrollView {

    private OnSlidingButtonListener slidingButtonListener;
    /**
     * True after settle opened the row; false after settle or closeMenu closed it.
     */
    private boolean open = false;

    public SlidingDeleteView(Context context) {
        this(context, null);
    }

    public SlidingDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public interface OnSlidingButtonListener {
        void onMenuIsOpen(View captureView);

        void onDownOrMove(SlidingDeleteView slidingView);
    }

    public void setSlidingButtonListener(OnSlidingButtonListener listener) {
        this.slidingButtonListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Expects one ViewGroup child holding content then button; any other shape keeps the
        // normal measurement.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup inner = (ViewGroup) getChildAt(0);
            if (inner.getChildCount() > 0) {
                View content = inner.getChildAt(0);
                ViewGroup.LayoutParams params = content.getLayoutParams();
                // The width is changed only when it differs, so later passes measure just once.
                if (width > 0 && params != null && params.width != width) {
                    params.width = width;
                    content.setLayoutParams(params);
                    // Second measure pass so the inner layout takes the new content width into
                    // account.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    private int getMenuWidth() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup inner = (ViewGroup) getChildAt(0);
            if (inner.getChildCount() > 1) {
                // The last child is taken as the button; with a single child the width is 0 and
                // the row never opens.
                return inner.getChildAt(inner.getChildCount() - 1).getWidth();
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (slidingButtonListener != null) {
                    // Called on every move event, not once per gesture, so the listener must cope
                    // with repeated calls.
                    slidingButtonListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scroller handles the release first; settle then starts its own smooth scroll
                // to the snap position.
                boolean handled = super.onTouchEvent(ev);
                settle();
                return handled;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void settle() {
        int menuWidth = getMenuWidth();
        // The snap point is half the button width: with a 160 px button, a release at scrollX 80
        // opens to 160 and one at 79 closes to 0.
        if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
            smoothScrollTo(menuWidth, 0);
            open = true;
            if (slidingButtonListener != null) {
                // Only opening notifies the listener; closing here is silent.
                slidingButtonListener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
            open = false;
        }
    }

    /**
     * Slides the row back over its delete button.
     */
    public void closeMenu() {
        // Also scrolls back when open is false but the row was left partly scrolled.
        if (open || getScrollX() != 0) {
            smoothScrollTo(0, 0);
        }
        open = false;
    }
}
