package com.pelmevex.app174478.video.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range picker laid over the thumbnail strip of the video editor. The strip shows
 * VISIBLE_GRIDS cells between two margins of MARGIN_DP; the two handles mark the start and the end
 * of the part to keep, and a line runs from the left to the right handle while that part plays.
 * A video up to getmDefaultTotalDuration() seconds fills the visible cells; a longer one gets
 * getDurationPerGrid() ms per cell and is scrolled under the handles.
 */
public class TwoSideSeekBar extends View {

    /**
     * Told about the handles: a drag pauses the video, its end reports the new range (the x
     * positions of the handles), and playback restarts when the line reaches the right handle.
     */
    public interface VideoStateListener {
        void onVideoRangeChanged(float left, float right);

        void onVideoPause();

        void onVideoPlay();
    }

    private static final int VISIBLE_GRIDS = 10;
    private static final int DEFAULT_TOTAL_DURATION = 20;
    private static final float MARGIN_DP = 30f;
    private static final float HANDLE_DP = 4f;
    private static final float TOUCH_DP = 20f;
    private static final long FRAME_MILLIS = 30L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float margin;
    private final float handleWidth;
    private final float touchSlop;

    private int totalDuration = DEFAULT_TOTAL_DURATION;
    private float leftX = -1;
    private float rightX = -1;
    private float progressX = -1;
    private int dragging;
    private boolean progressRunning;
    private long progressStart;
    private VideoStateListener listener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!progressRunning) {
                return;
            }
            long cropTime = getCropTime();
            long elapsed = System.currentTimeMillis() - progressStart;
            if (cropTime <= 0 || elapsed >= cropTime) {
                progressStart = System.currentTimeMillis();
                progressX = leftX;
                if (listener != null) {
                    listener.onVideoPlay();
                }
            } else {
                progressX = leftX + (rightX - leftX) * elapsed / cropTime;
            }
            invalidate();
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public TwoSideSeekBar(Context context) {
        this(context, null);
    }

    public TwoSideSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoSideSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        margin = dp(MARGIN_DP);
        handleWidth = dp(HANDLE_DP);
        touchSlop = dp(TOUCH_DP);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(0x99000000);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(dp(2f));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int stripWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Length of the video in seconds.
     */
    public void setTotalDuration(int totalDuration) {
        this.totalDuration = Math.max(totalDuration, 0);
        if (getWidth() > 0) {
            resetHandles();
        }
    }

    public void setOnVideoStateChangeListener(VideoStateListener listener) {
        this.listener = listener;
    }

    /**
     * The longest part (in seconds) that fits the visible cells.
     */
    public int getmDefaultTotalDuration() {
        return DEFAULT_TOTAL_DURATION;
    }

    /**
     * Milliseconds of video per thumbnail cell.
     */
    public int getDurationPerGrid() {
        int seconds = totalDuration > DEFAULT_TOTAL_DURATION || totalDuration <= 0 ? DEFAULT_TOTAL_DURATION : totalDuration;
        return seconds * 1000 / VISIBLE_GRIDS;
    }

    /**
     * Width of one thumbnail cell in pixels.
     */
    public int getSingleWidth() {
        return (int) ((stripWidth() - 2 * margin) / VISIBLE_GRIDS);
    }

    /**
     * Height of one thumbnail cell in pixels.
     */
    public int getSingleHeight() {
        return getHeight() > 0 ? getHeight() : (int) dp(50f);
    }

    /**
     * Milliseconds between the two handles, at most the video's length.
     */
    public long getCropTime() {
        ensureHandles();
        int singleWidth = getSingleWidth();
        if (singleWidth <= 0) {
            return 0;
        }
        long crop = (long) ((rightX - leftX) / singleWidth * getDurationPerGrid());
        long total = totalDuration * 1000L;
        return total > 0 ? Math.min(crop, total) : crop;
    }

    /**
     * Starts the progress line again at the left handle.
     */
    public void resetProgress() {
        ensureHandles();
        progressRunning = true;
        progressStart = System.currentTimeMillis();
        progressX = leftX;
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, FRAME_MILLIS);
        invalidate();
    }

    public void stopProgress() {
        progressRunning = false;
        handler.removeCallbacks(progressTask);
        invalidate();
    }

    /**
     * Stops the progress line and forgets the listener.
     */
    public void release() {
        stopProgress();
        listener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetHandles();
    }

    private void ensureHandles() {
        if (leftX < 0 || rightX < 0) {
            resetHandles();
        }
    }

    private void resetHandles() {
        leftX = margin;
        rightX = stripWidth() - margin;
        progressX = leftX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureHandles();
        int height = getHeight();
        canvas.drawRect(0, 0, leftX, height, shadePaint);
        canvas.drawRect(rightX, 0, getWidth(), height, shadePaint);
        canvas.drawRect(leftX - handleWidth, 0, leftX, height, framePaint);
        canvas.drawRect(rightX, 0, rightX + handleWidth, height, framePaint);
        canvas.drawRect(leftX, 0, rightX, handleWidth / 2, framePaint);
        canvas.drawRect(leftX, height - handleWidth / 2, rightX, height, framePaint);
        if (progressRunning) {
            canvas.drawLine(progressX, 0, progressX, height, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureHandles();
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.abs(x - leftX) <= touchSlop) {
                    dragging = 1;
                } else if (Math.abs(x - rightX) <= touchSlop) {
                    dragging = 2;
                } else {
                    dragging = 0;
                    return false;
                }
                stopProgress();
                if (listener != null) {
                    listener.onVideoPause();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float minGap = getSingleWidth();
                if (dragging == 1) {
                    leftX = Math.max(margin, Math.min(x, rightX - minGap));
                } else if (dragging == 2) {
                    rightX = Math.min(stripWidth() - margin, Math.max(x, leftX + minGap));
                }
                invalidate();
                return dragging != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    dragging = 0;
                    if (listener != null) {
                        listener.onVideoRangeChanged(leftX, rightX);
                    }
                    resetProgress();
                    return true;
                }
                return false;
            default:
                return dragging != 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopProgress();
        super.onDetachedFromWindow();
    }
}
