/*
 * Keeps one boolean that the tap handler and the four public switch methods change, and each
 * change calls invalidate so onDraw repaints the track in the on or off colour with the knob at
 * the matching end. Only the tap and toggleOn/toggleOff go through notifyListener, and the two
 * toggle methods do so only when the value really changes. The view asks for 50 by 30 dp unless
 * the parent's measure spec decides otherwise.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

/**
 * On/off switch drawn as a rounded track with a round knob. A tap flips it and tells the
 * listener the new state. toggleOn/toggleOff switch it from code (the listener hears only a
 * real change); setToggleOn/setToggleOff set the state silently.
 */
public class ToggleButton extends Button {

    private static final int ON_COLOR = Color.parseColor("#4cd964");
    private static final int OFF_COLOR = Color.parseColor("#e5e5e5");

    /**
     * Starts off, so a new button draws the grey track with the knob at the left.
     */
    private boolean toggleOn = false;
    private OnToggleChangedListener listener;
    private Paint paint;
    private RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background is made transparent so that only the track and knob painted in onDraw
        // show.
        setBackgroundColor(Color.TRANSPARENT);
        setText("");
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the state with no guard, so the listener hears every tap, including
                // repeated ones.
                toggleOn = !toggleOn;
                invalidate();
                notifyListener();
            }
        });
    }

    public interface OnToggleChangedListener {
        /**
         * Both callbacks have empty defaults, so a listener may override either one;
         * notifyListener calls onToggle first and then onToggleChanged with the same value.
         */
        default void onToggle(boolean on) {
        }

        default void onToggleChanged(boolean on) {
        }
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onToggle(toggleOn);
            listener.onToggleChanged(toggleOn);
        }
    }

    public void toggleOn() {
        if (!toggleOn) {
            toggleOn = true;
            invalidate();
            notifyListener();
        }
    }

    public void toggleOff() {
        if (toggleOn) {
            toggleOn = false;
            invalidate();
            notifyListener();
        }
    }

    /**
     * Sets the state and repaints even when it is already on, and never calls the listener.
     */
    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    /**
     * Converts dip to pixels and truncates the result; at density 2.0, dp(2) is 4 and dp(50) is
     * 100.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 50 by 30 dp default under UNSPECIFIED, caps it under AT_MOST and
        // uses the given size under EXACTLY.
        setMeasuredDimension(resolveSize(dp(50), widthMeasureSpec), resolveSize(dp(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Caps the track height so the track is at least 1.6 times as wide as it is tall; for
        // w=100 and h=60 px, trackH=min(60, 62.5)=60.
        float trackH = Math.min(h, w / 1.6f);
        float left = getPaddingLeft();
        // Centres the track vertically inside the padded area when trackH is smaller than h.
        float top = getPaddingTop() + (h - trackH) / 2f;
        rect.set(left, top, left + w, top + trackH);
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, trackH / 2f, trackH / 2f, paint);
        // The knob is inset 2 dp inside the track; with trackH=60 at density 2, knobR=30-4=26.
        float knobR = trackH / 2f - dp(2);
        // The knob centre sits half a track height in from the right end when on, or from the left
        // end when off.
        float cx = toggleOn ? left + w - trackH / 2f : left + trackH / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + trackH / 2f, knobR, paint);
    }
}
