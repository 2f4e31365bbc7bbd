/*
 * Lets the user pick a square part of a bitmap by stacking two full-size children. Below is an
 * ImageView whose image matrix is panned and pinch-zoomed. Above is a transparent overlay that
 * dims everything outside a square window and frames it. Both read the same horizontalPadding, so
 * the window is the view width minus twice the padding, centred vertically. Every move or zoom
 * ends with keepWindowCovered, which shifts the image until it fills the window again, and zoom is
 * held between the fit scale and four times that. clip() renders the image view off-screen and
 * cuts the window out of the result.
 */
package com.pelmevex.app174478.activity.My.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Square image cropper. The image can be moved and pinch-zoomed under a square window that is
 * centred horizontally with a 20dp margin on each side; the area outside the window is dimmed.
 * The image always covers the whole window, and clip() returns what the window shows.
 */
public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView zoomImageView;
    private ClipBorderView borderView;
    /**
     * Horizontal margin of the crop window, in pixels.
     */
    private int horizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20dp converted to pixels for this screen. Example: at density 3 it becomes 60px, so a
        // 1080px-wide view gets a 960px window.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipBorderView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(zoomImageView, params);
        // The overlay is added second, so it draws on top. As a plain View that is not clickable,
        // it returns false from onTouchEvent, so touches pass to the image view below.
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Both children read the padding only in onSizeChanged and onDraw, which come after this
        // constructor, so setting it here is early enough.
        zoomImageView.horizontalPadding = horizontalPadding;
        borderView.horizontalPadding = horizontalPadding;
    }

    public void setImageBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * Returns the part of the image inside the crop window, at screen resolution, or null when
     * the view has not been laid out yet.
     */
    public Bitmap clip() {
        return zoomImageView.clip();
    }

    /**
     * ImageView moved and scaled through its image matrix.
     */
    private static class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

        private static final float MAX_SCALE_FACTOR = 4f;

        int horizontalPadding;
        private final Matrix imageMatrix = new Matrix();
        private final float[] matrixValues = new float[9];
        private ScaleGestureDetector scaleDetector;
        /**
         * Scale at which the image just covers the window; zoom may not go below it, nor above
         * MAX_SCALE_FACTOR times it.
         */
        private float minScale = 1f;
        private float lastX;
        private float lastY;
        private int lastPointerCount;
        /**
         * Cleared whenever a new bitmap or a new size arrives, so that fitToWindow recomputes the
         * fit.
         */
        private boolean matrixReady = false;

        ClipZoomImageView(Context context) {
            super(context);
            // With MATRIX scale type the view draws using imageMatrix as set, so all placement
            // comes from this class.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, this);
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            // If the view is not laid out yet, fitToWindow returns early and the fit happens in
            // onSizeChanged instead.
            matrixReady = false;
            fitToWindow();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            matrixReady = false;
            fitToWindow();
        }

        private float windowSize() {
            return getWidth() - 2 * horizontalPadding;
        }

        private float windowTop() {
            return (getHeight() - windowSize()) / 2f;
        }

        /**
         * Scales the image so that it just covers the crop window and centres it.
         */
        private void fitToWindow() {
            Drawable drawable = getDrawable();
            if (matrixReady || drawable == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            if (dw <= 0 || dh <= 0) {
                return;
            }
            float size = windowSize();
            // Taking the larger ratio makes both sides at least the window size. Example: a
            // 2000x1000 image with a 960px window gives max(0.48, 0.96) = 0.96, so the image
            // becomes 1920x960 and exactly fills the window's height.
            minScale = Math.max(size / dw, size / dh);
            imageMatrix.reset();
            imageMatrix.postScale(minScale, minScale);
            // Centres the scaled image in the view. For that example in a 1080x1920 view, the
            // offsets are (1080-1920)/2 = -420 and (1920-960)/2 = 480, which places the image
            // exactly over the window.
            imageMatrix.postTranslate((getWidth() - dw * minScale) / 2f, (getHeight() - dh * minScale) / 2f);
            setImageMatrix(imageMatrix);
            matrixReady = true;
        }

        private float currentScale() {
            imageMatrix.getValues(matrixValues);
            // Only uniform scales and translations are applied, so the x scale is the current
            // zoom.
            return matrixValues[Matrix.MSCALE_X];
        }

        private RectF imageRect() {
            RectF rect = new RectF();
            Drawable drawable = getDrawable();
            if (drawable != null) {
                rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // Maps the drawable's own bounds through the matrix to get where the image sits in
                // view coordinates.
                imageMatrix.mapRect(rect);
            }
            return rect;
        }

        /**
         * Moves the image back so that no part of the crop window is left uncovered.
         */
        private void keepWindowCovered() {
            RectF rect = imageRect();
            float left = horizontalPadding;
            float right = getWidth() - horizontalPadding;
            float top = windowTop();
            float bottom = top + windowSize();
            float dx = 0;
            float dy = 0;
            // Because the scale never falls below minScale, the image is at least as wide and tall
            // as the window, so only one side per axis can show a gap. Example: window left 60 and
            // image left 100 give dx = 60 - 100 = -40, pulling the image back to the edge.
            if (rect.left > left) {
                dx = left - rect.left;
            } else if (rect.right < right) {
                dx = right - rect.right;
            }
            if (rect.top > top) {
                dy = top - rect.top;
            } else if (rect.bottom < bottom) {
                dy = bottom - rect.bottom;
            }
            imageMatrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getDrawable() == null) {
                return true;
            }
            float scale = currentScale();
            float factor = detector.getScaleFactor();
            float target = scale * factor;
            // The factor is recomputed so the result lands exactly on the limit. Example: minScale
            // 0.96 gives a ceiling of 3.84; at scale 3.0 a gesture factor of 1.5 would reach 4.5,
            // so the factor becomes 3.84 / 3.0 = 1.28.
            if (target < minScale) {
                factor = minScale / scale;
            } else if (target > minScale * MAX_SCALE_FACTOR) {
                factor = minScale * MAX_SCALE_FACTOR / scale;
            }
            // Scaling about the fingers' focus point can open a gap at a window edge, which
            // keepWindowCovered closes before the matrix is applied.
            imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepWindowCovered();
            setImageMatrix(imageMatrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees each event first, and the drag below runs as well, so a
            // two-finger gesture both zooms and pans.
            scaleDetector.onTouchEvent(event);
            // The drag follows the centre of all pointers; a change in pointer count restarts it.
            float x = 0;
            float y = 0;
            int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= pointerCount;
            y /= pointerCount;
            if (pointerCount != lastPointerCount) {
                lastX = x;
                lastY = y;
            }
            lastPointerCount = pointerCount;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getDrawable() != null) {
                        imageMatrix.postTranslate(x - lastX, y - lastY);
                        keepWindowCovered();
                        setImageMatrix(imageMatrix);
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resetting the count makes the next touch take a fresh baseline instead of
                    // jumping from the old finger position.
                    lastPointerCount = 0;
                    break;
                default:
                    break;
            }
            return true;
        }

        Bitmap clip() {
            int size = (int) windowSize();
            // Before layout the width or height is 0, and there is nothing to cut.
            if (getWidth() == 0 || getHeight() == 0 || size <= 0) {
                return null;
            }
            Bitmap full = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(full);
            // Only this image view is drawn, so the overlay's dimming and frame do not appear in
            // the result.
            draw(canvas);
            int top = (int) windowTop();
            Bitmap clipped = Bitmap.createBitmap(full, horizontalPadding, Math.max(0, top), size,
                    Math.min(size, getHeight() - Math.max(0, top)));
            // createBitmap can hand back the source itself when the region covers all of it;
            // recycling it then would destroy the result.
            if (clipped != full) {
                full.recycle();
            }
            return clipped;
        }
    }

    /**
     * Draws the dimmed surround and the white frame of the crop window.
     */
    private static class ClipBorderView extends View {

        int horizontalPadding;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float borderWidth;

        ClipBorderView(Context context) {
            super(context);
            borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            float size = width - 2 * horizontalPadding;
            float top = (height - size) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#aa000000"));
            // Four rectangles dim the strips above, below, left and right of the window without
            // painting over it; then the frame is stroked along the window edge.
            canvas.drawRect(0, 0, width, top, paint);
            canvas.drawRect(0, top + size, width, height, paint);
            canvas.drawRect(0, top, horizontalPadding, top + size, paint);
            canvas.drawRect(width - horizontalPadding, top, width, top + size, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(borderWidth);
            canvas.drawRect(horizontalPadding, top, width - horizontalPadding, top + size, paint);
        }
    }
}
