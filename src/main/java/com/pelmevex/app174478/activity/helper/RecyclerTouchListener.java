/*
 * Turns raw touches on a RecyclerView into item taps and long presses through a
 * GestureDetectorCompat. It finds the child under the touch point and passes its ViewHolder to
 * onItemClick or onItemLongClick. Both hooks are empty here, so they have an effect only in a
 * subclass that overrides them.
 */
package com.pelmevex.app174478.activity.helper;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带有点击事件的OnItemTouchListener
 */

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public RecyclerTouchListener(RecyclerView rv) {
        recyclerView = rv;
        gestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so scrolling and child views keep receiving
        // events. The detector is fed here because RecyclerView calls onTouchEvent only after an
        // intercept returns true.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public void onItemClick(RecyclerView.ViewHolder viewHolder) {

    }

    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {

    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A tap between or outside the children finds no view and is ignored.
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                onItemClick(viewHolder);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                onItemLongClick(viewHolder);
            }
        }
    }
}
