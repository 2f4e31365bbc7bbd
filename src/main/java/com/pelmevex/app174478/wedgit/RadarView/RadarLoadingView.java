/*
 * Draws a radar-style loading indicator: three evenly spaced rings around the view centre and,
 * while loading, a line from the centre to the outer ring whose angle comes from the time since
 * startLoading. startLoading and stopLoading flip the loading flag, tell the listener only when
 * the state really changes, and invalidate. onDraw keeps itself running by asking for another
 * animation-frame redraw while the flag is set, so no separate animator is needed.
 */
package com.pelmevex.app174478.wedgit.RadarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Radar scan: three concentric rings with a line sweeping round while loading. The listener
 * hears when the scan starts and stops.
 */
public class RadarLoadingView extends View {

    /**
     * Length of one full sweep turn; the angle wraps back to zero every 2000 ms.
     */
    private static final long TURN_MILLIS = 2000;

    private Paint ringPaint;
    private Paint sweepPaint;
    private boolean loading = false;
    private long startTime;
    private LoadingStateListener loadingStateListener;

    public RadarLoadingView(Context context) {
        this(context, null);
    }

    public RadarLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One dp in pixels, e.g. 3 px at density 3; the rings use this width and the sweep line
        // twice it.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x66ffffff);
        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setStrokeWidth(stroke * 2);
        sweepPaint.setColor(Color.WHITE);
    }

    public interface LoadingStateListener {
        void onLoadingStart();

        void onLoadingStop();
    }

    public void setLoadingStateListener(LoadingStateListener listener) {
        this.loadingStateListener = listener;
    }

    public void startLoading() {
        // A repeat call while already loading keeps the first start time and does not notify the
        // listener again.
        if (!loading) {
            loading = true;
            startTime = System.currentTimeMillis();
            if (loadingStateListener != null) {
                loadingStateListener.onLoadingStart();
            }
        }
        invalidate();
    }

    public void stopLoading() {
        if (loading) {
            loading = false;
            if (loadingStateListener != null) {
                loadingStateListener.onLoadingStop();
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer ring stays one stroke width inside the shorter half side so its stroke is not
        // clipped; a 300x200 view with a 3 px stroke gives 100 - 3 = 97, with rings at about 32.3,
        // 64.7 and 97.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        // A view that is too small, or not yet laid out with width 0, draws nothing.
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (loading) {
            // Elapsed ms modulo one turn, mapped to radians: 500 ms in gives 2π·500/2000 = π/2,
            // which points straight down because canvas y grows downward.
            double angle = 2 * Math.PI * ((System.currentTimeMillis() - startTime) % TURN_MILLIS) / TURN_MILLIS;
            canvas.drawLine(cx, cy, (float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle)), sweepPaint);
            // The next frame is requested only while loading, so after stopLoading the loop ends
            // with one last draw that has no line.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared without calling the listener, so a later startLoading counts as a
        // new start with a fresh start time.
        loading = false;
        super.onDetachedFromWindow();
    }
}
