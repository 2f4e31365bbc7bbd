package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stack of user cards of the friend-meeting page (its cards are added as children, the last one on
 * top). The top card follows a horizontal drag; let go past a third of the width it is swiped away
 * to that side and the OnSwipeListener is told (right = like), else it goes back.
 */
public class DragCardsView extends FrameLayout {

    /** Gets the swipes of the top card. */
    public interface OnSwipeListener {
        void onSwiped(boolean right);
    }

    private OnSwipeListener onSwipeListener;
    private float downX;

    public DragCardsView(Context context) {
        super(context);
    }

    public DragCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragCardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return getChildCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return false;
        }
        View top = getChildAt(getChildCount() - 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(event.getX() - downX);
                top.setRotation((event.getX() - downX) / Math.max(getWidth(), 1) * 15f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = event.getX() - downX;
                top.setTranslationX(0);
                top.setRotation(0);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) > getWidth() / 3f
                        && onSwipeListener != null) {
                    onSwipeListener.onSwiped(moved > 0);
                }
                return true;
            default:
                return false;
        }
    }
}
