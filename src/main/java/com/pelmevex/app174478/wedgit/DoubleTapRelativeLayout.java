/*
 * Lets a listener learn of a double tap anywhere on the layout while its children still get every
 * touch. dispatchTouchEvent feeds each event first to a GestureDetector and then to the normal
 * dispatch. The detector calls the listener with this layout as the view.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Relative layout (used as a title bar) that reports a double tap anywhere on it. Touches still
 * reach its children.
 */
public class DoubleTapRelativeLayout extends RelativeLayout {

    private DoubleTapListener doubleTapListener;
    private GestureDetector gestureDetector;

    public DoubleTapRelativeLayout(Context context) {
        this(context, null);
    }

    public DoubleTapRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTapRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The result of onDown is not used here, because dispatchTouchEvent returns true
                // whatever the detector reports.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap(DoubleTapRelativeLayout.this);
                }
                return true;
            }
        });
    }

    public interface DoubleTapListener {
        void onDoubleTap(View view);
    }

    /**
     * Both setters write the same field, so whichever is called last wins, and null turns
     * reporting off.
     */
    public void setDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public void setOnDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Children still get the event, but their result is dropped.
        super.dispatchTouchEvent(ev);
        // The whole gesture stays here, so the detector also sees the up events between taps.
        return true;
    }
}
