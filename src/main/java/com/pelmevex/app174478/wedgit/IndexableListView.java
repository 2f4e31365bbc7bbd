/*
 * Draws a column of section labels over the right edge of the list and turns touches there into
 * jumps to adapter positions. The labels come from getSections, which both drawing and jumping
 * use, so the touch cells line up with the drawn labels. A down press in the strip is intercepted
 * before any row sees it. The indexing flag then sends later moves to jumpTo until the finger
 * lifts. The constructor puts an internal scroll listener in ListView's own slot;
 * setOnScrollListener only stores the caller's listener, which the internal one forwards to after
 * reporting scroll start and end.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Contacts list with a letter index along its right edge. Touching or sliding on the index jumps
 * to the matching section of the adapter (when it is a SectionIndexer). Listeners hear when an
 * index touch starts and ends, and when the list starts and stops scrolling.
 */
public class IndexableListView extends ListView {

    /**
     * Fallback labels, A to Z plus "#", 27 in all, used when the adapter is not a SectionIndexer
     * or returns no sections.
     */
    private static final String[] DEFAULT_SECTIONS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnIndexTouchListener onIndexTouchListener;
    private ScrollStateListener scrollStateListener;
    /**
     * The listener handed to setOnScrollListener; it never reaches ListView itself and is only
     * called from the internal listener.
     */
    private OnScrollListener userScrollListener;
    private Paint indexPaint;
    /**
     * Width in pixels of the touch and label strip inside the right padding.
     */
    private int indexWidth;
    /**
     * True from a down press in the strip until up or cancel, so the whole gesture is treated as
     * index sliding.
     */
    private boolean indexing = false;
    /**
     * Whether onScrollStart has been reported and not yet matched by onScrollEnd, so each callback
     * fires once per scroll run.
     */
    private boolean scrolling = false;

    public IndexableListView(Context context) {
        this(context, null);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 20 dp in pixels, e.g. 60 px at density 3.
        indexWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indexPaint.setColor(Color.parseColor("#666666"));
        indexPaint.setTextAlign(Paint.Align.CENTER);
        indexPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        // Calls super directly, because the overridden setOnScrollListener would only store this
        // listener and never install it.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling and flinging both count as scrolling, so going from one to the
                // other fires no second start; only the idle state ends the run.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (scrolling) {
                        scrolling = false;
                        if (scrollStateListener != null) {
                            scrollStateListener.onScrollEnd();
                        }
                    }
                } else if (!scrolling) {
                    scrolling = true;
                    if (scrollStateListener != null) {
                        scrollStateListener.onScrollStart();
                    }
                }
                // Forwarded for every state after the bookkeeping, so the caller sees the same
                // events a plain ListView would give.
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public interface OnIndexTouchListener {
        void onIndexTouchStart();

        void onIndexTouchEnd();
    }

    public interface ScrollStateListener {
        void onScrollStart();

        void onScrollEnd();
    }

    public void setOnIndexTouchListener(OnIndexTouchListener listener) {
        this.onIndexTouchListener = listener;
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    private Object[] getSections() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            if (sections != null && sections.length > 0) {
                return sections;
            }
        }
        return DEFAULT_SECTIONS;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Labels are drawn after the children so they sit on top of the rows.
        super.dispatchDraw(canvas);
        Object[] sections = getSections();
        float top = getPaddingTop();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each label gets an equal cell, e.g. 540 px of inner height over 27 labels gives 20 px
        // per label.
        float cell = height / sections.length;
        float x = getWidth() - getPaddingRight() - indexWidth / 2f;
        for (int i = 0; i < sections.length; i++) {
            // drawText places text by its baseline; subtracting the middle of ascent and descent
            // centres each label on the middle of its cell.
            float y = top + cell * i + cell / 2f - (indexPaint.descent() + indexPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(sections[i]), x, y, indexPaint);
        }
    }

    private boolean inIndexBar(float x) {
        return x >= getWidth() - getPaddingRight() - indexWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down press is claimed; returning true sends the rest of the gesture to
        // onTouchEvent and keeps the rows from receiving it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && inIndexBar(ev.getX())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && inIndexBar(ev.getX())) {
            indexing = true;
            if (onIndexTouchListener != null) {
                onIndexTouchListener.onIndexTouchStart();
            }
            jumpTo(ev.getY());
            return true;
        }
        // While indexing, every event is consumed, even after the finger leaves the strip, so the
        // list does not scroll along with the slide.
        if (indexing) {
            if (action == MotionEvent.ACTION_MOVE) {
                jumpTo(ev.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                indexing = false;
                if (onIndexTouchListener != null) {
                    onIndexTouchListener.onIndexTouchEnd();
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void jumpTo(float y) {
        Object[] sections = getSections();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is zero and the cell division below would have no meaning, so
        // nothing happens.
        if (height <= 0) {
            return;
        }
        // Example: top padding 0, height 540 and 27 sections give a 20 px cell; y = 105 gives
        // section 5. Touches above or below the strip give -1 or 30, and the clamp turns these
        // into 0 and 26.
        int section = (int) ((y - getPaddingTop()) / (height / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        ListAdapter adapter = getAdapter();
        // Only a SectionIndexer adapter can jump; with any other adapter the default labels are
        // drawn but touching them does not move the list, and a negative position is ignored.
        if (adapter instanceof SectionIndexer) {
            int position = ((SectionIndexer) adapter).getPositionForSection(section);
            if (position >= 0) {
                setSelection(position);
            }
        }
    }
}
