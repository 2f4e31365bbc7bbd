/*
 * Lets a listener learn of double taps on a text view without taking away its normal touch
 * handling. onTouchEvent passes each event to a GestureDetector and then to TextView's own
 * handling, and the detector calls the listener.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text view (a title) that reports double taps.
 */
public class DoubleTapTextView extends TextView {

    private DoubleTapListener doubleTapListener;
    private GestureDetector gestureDetector;

    public DoubleTapTextView(Context context) {
        this(context, null);
    }

    public DoubleTapTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent return true on the down event even when the
                // text view itself would not. The up and later events then still come here, and
                // the detector needs them to see the taps.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public interface DoubleTapListener {
        void onDoubleTap();
    }

    public void setOnDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
