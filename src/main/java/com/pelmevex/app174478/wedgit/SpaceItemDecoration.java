/*
 * Item decoration that adds a fixed gap, converted once from dp to pixels, after each item. The
 * gap goes on the right for horizontally scrolling layouts and below otherwise, with none after
 * the last adapter item.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a gap of the given size (dp) after every item of a list except the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(Context context, int spaceDp) {
        this.space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Can be NO_POSITION (-1) for a view being removed; that equals count - 1 only when count
        // is 0, so such a view otherwise still gets the gap.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        boolean last = position == count - 1;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Direction follows what the layout manager can scroll right now; a list with no layout
        // manager is treated as vertical.
        boolean horizontal = lm != null && lm.canScrollHorizontally();
        if (last) {
            outRect.set(0, 0, 0, 0);
        } else if (horizontal) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }
}
