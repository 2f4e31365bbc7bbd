/*
 * Callback for list scrolling that passes the AbsListView scroll values plus an extra int count.
 */
package com.pelmevex.app174478.listener;

import android.widget.AbsListView;

public interface ScrollListener {
    void onScroll(AbsListView view, int firstVisibleItem,
                  int visibleItemCount, int totalItemCount, int count);
}
