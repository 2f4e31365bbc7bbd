// Stand-in for ScrollableLayout (ru.noties.scrollable, not served): a small working replacement.
package ru.noties.scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A layout that scrolls its own content (a header above a scrolling child) by up to
 * {@link #setMaxScrollY(int) maxScrollY} before the child scrolls. A drag up scrolls the layout
 * until the header is gone; a drag down scrolls it back once the child (asked through the
 * {@link CanScrollVerticallyDelegate}) cannot scroll up any more, or at once when the drag starts
 * on the {@link #setDraggableView(View) draggable view}. Its children are measured
 * {@code maxScrollY} taller than the layout, so that the content fills it when fully scrolled.
 */
public class ScrollableLayout extends FrameLayout {
    private int maxScrollY;
    private View draggableView;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnScrollChangedListener onScrollChangedListener;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean downOnDraggableView;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        // Only FrameLayout reads these attributes. The library also reads its own XML attributes
        // here, such as a maximum scroll, but this stub ignores them, so maxScrollY stays 0 until
        // setMaxScrollY is called.
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Touches that start on this view always move the layout, whatever the child can do. */
    public void setDraggableView(View view) {
        this.draggableView = view;
    }

    public void setMaxScrollY(int maxScrollY) {
        int value = Math.max(0, maxScrollY);
        if (value == this.maxScrollY) {
            return;
        }
        this.maxScrollY = value;
        if (getScrollY() > value) {
            scrollTo(0, value);
        }
        requestLayout();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.canScrollVerticallyDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (maxScrollY > 0 && mode != MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxScrollY, mode));
            setMeasuredDimension(getMeasuredWidth(), mode == MeasureSpec.EXACTLY ? height
                    : Math.min(height, getMeasuredHeight()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(maxScrollY, y)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(t, oldt, maxScrollY);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction > 0) {
            return getScrollY() < maxScrollY || childCanScroll(direction);
        }
        return getScrollY() > 0 || childCanScroll(direction);
    }

    private boolean childCanScroll(int direction) {
        return canScrollVerticallyDelegate != null && canScrollVerticallyDelegate.canScrollVertically(direction);
    }

    /** Whether a move by dy (positive: content up) belongs to this layout rather than the child. */
    private boolean shouldScrollSelf(float dy) {
        if (dy > 0) {
            return getScrollY() < maxScrollY;
        }
        if (dy < 0) {
            return getScrollY() > 0 && (downOnDraggableView || !childCanScroll(-1));
        }
        return false;
    }

    private boolean isOnDraggableView(MotionEvent ev) {
        if (draggableView == null || draggableView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        if (!draggableView.getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                downOnDraggableView = isOnDraggableView(ev);
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                float dy = lastY - ev.getY();
                float totalY = Math.abs(ev.getY() - downY);
                float totalX = Math.abs(ev.getX() - downX);
                if (!dragging && totalY > touchSlop && totalY > totalX && shouldScrollSelf(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                downOnDraggableView = isOnDraggableView(ev);
                trackVelocity(ev, true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                trackVelocity(ev, false);
                float dy = lastY - ev.getY();
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop && shouldScrollSelf(dy)) {
                    dragging = true;
                }
                if (dragging) {
                    lastY = ev.getY();
                    if (shouldScrollSelf(dy)) {
                        scrollTo(0, getScrollY() + Math.round(dy));
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity && shouldScrollSelf(velocityY)) {
                        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScrollY);
                        postInvalidateOnAnimation();
                    }
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private void trackVelocity(MotionEvent ev, boolean restart) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (restart) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
