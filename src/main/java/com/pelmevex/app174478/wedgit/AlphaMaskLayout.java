/*
 * Draws the children first and then, while the flag is set, fills the whole canvas with one
 * translucent black on top of them. showMask and hideMask only flip that flag and request a
 * redraw.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that can dim its content with a translucent black mask, e.g. while a popup is
 * open above it.
 */
public class AlphaMaskLayout extends FrameLayout {

    /**
     * ARGB with alpha 0x66, about 40% opacity, so the content stays visible beneath.
     */
    private static final int MASK_COLOR = 0x66000000;

    private boolean masked = false;

    public AlphaMaskLayout(Context context) {
        this(context, null);
    }

    public AlphaMaskLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void showMask() {
        masked = true;
        invalidate();
    }

    public void hideMask() {
        masked = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (masked) {
            // This runs after super.dispatchDraw so the mask covers the children.
            canvas.drawColor(MASK_COLOR);
        }
    }
}
