/*
 * Drawer container in which the main content slides right over a menu child, driven by a
 * ViewDragHelper whose DragCallback captures and clamps the main content. Touch interception
 * decides whether a gesture goes to the children or to the helper. Every move of the content
 * passes through onMainMoved, which keeps mainLeft, menu visibility and the progress report in
 * step, and settle reports open or closed only when the state flips. range is the open offset and
 * stays 0 until a size is known; onLayout puts the content back at mainLeft after each layout.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side drawer of the main screen. The first child is the left menu, the second the main content.
 * The main content is dragged (or flung) to the right to uncover the menu underneath; a tap on the
 * uncovered main content closes it again. The listener is told the open fraction while it moves
 * (0 closed, 1 fully open) and once the drawer has settled open or closed.
 */
public class DragLayout extends FrameLayout {

    /**
     * Share of the layout width the main content moves to the right when fully open.
     */
    private static final float OPEN_RATIO = 0.75f;

    private ViewDragHelper dragHelper;
    private View menuView;
    private View mainView;
    private DragListener dragListener;
    private boolean isCanDrag = true;
    private int range;
    /**
     * Current left edge of the main content as last set by onMainMoved; 0 means closed.
     */
    private int mainLeft;
    /**
     * Last state reported to the listener. settle compares against it so each open or close is
     * reported once.
     */
    private boolean opened = false;
    private float downX;
    private float downY;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public interface DragListener {
        void onOpened();

        void onClosed();

        void onProgress(float fraction);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Turns dragging by touch on or off; open() and close() keep working.
     */
    public void setIsCanDrag(boolean isCanDrag) {
        this.isCanDrag = isCanDrag;
        // abort stops any drag or slide in progress, so a touch drag cannot continue once dragging
        // is disabled.
        if (!isCanDrag) {
            dragHelper.abort();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        if (getChildCount() >= 2) {
            menuView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            menuView = null;
            mainView = getChildAt(0);
        }
        if (mainView != null) {
            mainView.setClickable(true);
        }
        // Keeps the menu's visibility matching the content position after the children change.
        showMenu(mainLeft > 0);
    }

    /**
     * The menu is only shown while the main content does not cover it.
     */
    private void showMenu(boolean show) {
        if (menuView != null) {
            menuView.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children are looked up again on every add, so views added in code after inflation are
        // picked up too.
        findChildren();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a width of 1080 gives a range of 810.
        range = (int) (w * OPEN_RATIO);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fallback for when layout runs before a size change has set range.
        if (range == 0) {
            range = (int) ((right - left) * OPEN_RATIO);
        }
        // While settled open, a new range, for example after a width change, becomes the open
        // offset.
        if (opened && !isMoving()) {
            mainLeft = range;
        }
        // The parent's layout puts the main content back at its usual place, so moved content is
        // shifted again to mainLeft.
        if (mainView != null && mainLeft != 0) {
            mainView.layout(mainLeft, mainView.getTop(), mainLeft + mainView.getWidth(), mainView.getBottom());
        }
    }

    private boolean isMoving() {
        return dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With dragging off and the drawer closed, every touch is left to the children.
        if (mainView == null || (!isCanDrag && mainLeft == 0)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (isCanDrag) {
                    // The helper has to see the down event to track the later moves it may
                    // intercept.
                    dragHelper.shouldInterceptTouchEvent(ev);
                }
                // A touch on the uncovered main content belongs to the drawer (tap closes it).
                return isOnMainView(ev);
            case MotionEvent.ACTION_MOVE:
                if (!isCanDrag) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Vertical scrolls, and left swipes while closed, stay with the children.
                if (Math.abs(dy) > Math.abs(dx) || (mainLeft == 0 && dx < 0)) {
                    return false;
                }
                return dragHelper.shouldInterceptTouchEvent(ev);
            default:
                return isCanDrag && dragHelper.shouldInterceptTouchEvent(ev);
        }
    }

    private boolean isOnMainView(MotionEvent ev) {
        return mainLeft > 0 && ev.getX() >= mainLeft;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mainView == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        if (isCanDrag) {
            try {
                dragHelper.processTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // A release on the uncovered content within touch slop of where it went down counts as a
        // tap and closes the drawer.
        if (action == MotionEvent.ACTION_UP && mainLeft > 0 && downX >= mainLeft) {
            int slop = dragHelper.getTouchSlop();
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                close();
            }
        }
        // Keeps the gesture while dragging is possible, or while the drawer is open so that a tap
        // on the content can still close it.
        return isCanDrag || mainLeft > 0;
    }

    @Override
    public void computeScroll() {
        // Drives each frame of a smooth slide or fling until the helper settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Slides the main content fully to the right, uncovering the menu.
     */
    public void open() {
        open(true);
    }

    private void open(boolean animate) {
        if (mainView == null) {
            return;
        }
        if (range == 0) {
            range = (int) (getWidth() * OPEN_RATIO);
        }
        // smoothSlideViewTo returns false when no movement is needed, so settle is called directly
        // and the state is still reported.
        if (animate && getWidth() > 0) {
            if (dragHelper.smoothSlideViewTo(mainView, range, mainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                settle(range);
            }
        } else {
            // Without animation, or before the view has a width, the content jumps to range and
            // the state is reported at once.
            moveMainTo(range);
            settle(range);
        }
    }

    /**
     * Slides the main content back over the menu.
     */
    public void close() {
        close(true);
    }

    private void close(boolean animate) {
        if (mainView == null) {
            return;
        }
        if (animate && getWidth() > 0) {
            if (dragHelper.smoothSlideViewTo(mainView, 0, mainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                settle(0);
            }
        } else {
            moveMainTo(0);
            settle(0);
        }
    }

    private void moveMainTo(int left) {
        if (mainView == null) {
            return;
        }
        // Offsets by the difference from the current left, so the content lands exactly at left.
        ViewCompat.offsetLeftAndRight(mainView, left - mainView.getLeft());
        onMainMoved(left);
    }

    private void onMainMoved(int left) {
        mainLeft = left;
        showMenu(left > 0);
        if (dragListener != null) {
            // Example: with range 810 and left 405 the report is 0.5. Values outside 0..range are
            // clamped to 0 or 1.
            dragListener.onProgress(range > 0 ? Math.min(1f, Math.max(0f, left / (float) range)) : 0f);
        }
    }

    /**
     * Reports the settled state once; repeated settles at the same end are not reported twice.
     */
    private void settle(int left) {
        boolean nowOpened = range > 0 && left >= range;
        // Positions between the ends leave the state unchanged. With range 0, only left 0 counts,
        // and it counts as closed.
        if (left == 0 || nowOpened) {
            if (nowOpened != opened) {
                opened = nowOpened;
                if (dragListener != null) {
                    if (opened) {
                        dragListener.onOpened();
                    } else {
                        dragListener.onClosed();
                    }
                }
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (!isCanDrag) {
                return false;
            }
            if (child == menuView && mainView != null) {
                // A drag started on the menu moves the main content.
                dragHelper.captureChildView(mainView, pointerId);
                return false;
            }
            return child == mainView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return range;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 (closed) and range (open).
            if (left < 0) {
                return 0;
            }
            if (left > range) {
                return range;
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the content at its own top, so it only moves sideways.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onMainMoved(left);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int target;
            if (xvel > 0) {
                target = range;
            } else if (xvel < 0) {
                target = 0;
            } else {
                // A flick decides by its direction. A still release goes to the nearer end: for
                // example, left 500 with range 810 opens, since 500 > 405.
                target = releasedChild.getLeft() > range / 2 ? range : 0;
            }
            // If the content already sits at target, no settling runs, so the state is reported
            // directly.
            if (dragHelper.settleCapturedViewAt(target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(DragLayout.this);
            } else {
                settle(target);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && mainView != null) {
                // When the helper goes idle, the final position decides open or closed; settle
                // ignores repeats.
                settle(mainView.getLeft());
            }
        }
    }
}
