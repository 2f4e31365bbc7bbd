/*
 * Draws a round progress indicator. setProgress stores a clamped fraction and invalidates the
 * view, and onDraw paints a full translucent ring, then a white arc whose sweep is the fraction of
 * 360 degrees. Both paints share one stroke width, and the drawing rect is inset by half of it so
 * the stroke stays inside the view. Its natural size is 40 dp unless the parent imposes one.
 */
package com.pelmevex.app174478.wedgit.listVideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round download progress: a faint ring with a white arc growing clockwise from the top as the
 * progress goes from 0 to 1.
 */
public class CircleProgressView extends View {

    private float progress = 0f;
    private Paint trackPaint;
    private Paint progressPaint;
    /**
     * Reused on every draw instead of allocating a rect per frame.
     */
    private RectF rect = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3 dp, converted to pixels once, shared by both paints and read back in onDraw.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // A translucent white track, so the white progress arc stands out over it.
        trackPaint.setColor(0x66ffffff);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Rounds the ends of the progress arc.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * @param progress fraction done, 0 to 1 (values outside, including NaN, are clamped)
     */
    public void setProgress(float progress) {
        // NaN fails every comparison, so without the isNaN check it would slip past both bounds
        // into the sweep angle.
        if (Float.isNaN(progress) || progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // resolveSize keeps 40 dp unless the parent gives an exact size or an at-most limit
        // smaller than it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = trackPaint.getStrokeWidth();
        // Uses the smaller side so the circle stays round and is centred in a non-square view.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        // For a 100 x 60 px view with a 6 px stroke, size is 60, left is 23 and top is 3, giving
        // the rect 23..77 by 3..57.
        rect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(rect, 0, 360, false, trackPaint);
        // Angle 0 is three o'clock, so -90 starts at the top, and a positive sweep runs clockwise.
        // Progress 0.25 sweeps 90 degrees.
        canvas.drawArc(rect, -90, 360 * progress, false, progressPaint);
    }
}
