package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Search bar of the forum search page (its children come from the layout).
 */
public class SearchForumBar extends LinearLayout {

    public SearchForumBar(Context context) {
        super(context);
    }

    public SearchForumBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchForumBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
