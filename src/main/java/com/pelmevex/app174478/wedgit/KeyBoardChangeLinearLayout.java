/*
 * A LinearLayout with no behaviour of its own: its three constructors pass straight through to
 * LinearLayout, so it measures and lays out children exactly as LinearLayout does.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom input bar of the chat screen.
 */
public class KeyBoardChangeLinearLayout extends LinearLayout {

    public KeyBoardChangeLinearLayout(Context context) {
        super(context);
    }

    public KeyBoardChangeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardChangeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
