/*
 * Text view that draws its own rounded rectangle background: a GradientDrawable with 3 dp corners,
 * grey until setCtvBackgroundColor changes it. The one drawable is kept in a field and recoloured
 * in place.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Small label with a rounded, filled background (the user group tag).
 */
public class RoundCornerTextView extends TextView {

    private GradientDrawable background;

    public RoundCornerTextView(Context context) {
        this(context, null);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background = new GradientDrawable();
        // 3 dp in pixels, e.g. 6 px at density 2.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        background.setColor(Color.GRAY);
        // Runs after the super constructor, so it replaces any background given in XML attributes.
        setBackgroundDrawable(background);
    }

    public void setCtvText(String text) {
        setText(text);
    }

    public void setCtvBackgroundColor(int color) {
        // Setting the same drawable again and invalidating makes the new colour show at once.
        background.setColor(color);
        setBackgroundDrawable(background);
        invalidate();
    }
}
