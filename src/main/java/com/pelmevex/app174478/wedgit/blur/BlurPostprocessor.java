/*
 * process copies the bitmap's pixels into an int array and blurs them. It runs PASSES rounds of a
 * horizontal pass followed by a vertical pass, ping-ponging through a second array, then writes
 * the result back into the same bitmap. boxBlur keeps running per-channel sums, so the cost per
 * pixel does not grow with the radius. clamp repeats edge pixels beyond the border, and index maps
 * a line and a position to the row-major array.
 */
package com.pelmevex.app174478.wedgit.blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Fresco postprocessor that blurs the decoded picture (a locked photo is shown blurred).
 * Three box-blur passes in each direction approximate a gaussian blur.
 */
public class BlurPostprocessor extends BasePostprocessor {

    private static final int RADIUS = 12;
    private static final int PASSES = 3;

    private Context context;

    public BlurPostprocessor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getName() {
        return "BlurPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // The key holds the radius and pass count, so changing either constant stops cached
        // blurred images from other settings being reused.
        return new SimpleCacheKey("blur=" + RADIUS + "," + PASSES);
    }

    @Override
    public void process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A zero-sized bitmap is left untouched, so the arrays are never empty.
        if (width == 0 || height == 0) {
            return;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[width * height];
        // The radius is capped at a quarter of the shorter side and floored at 1; a 40x30 picture
        // gets min(12, 7)=7, and a 3x3 picture gets 1.
        int radius = Math.max(1, Math.min(RADIUS, Math.min(width, height) / 4));
        for (int i = 0; i < PASSES; i++) {
            // The horizontal pass writes into buffer and the vertical pass writes back into
            // pixels, so after each round the result sits in pixels for setPixels.
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // For radius 12 the window is 25 pixels, which is the divisor for every average.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // The first window is centred on position 0, and clamp repeats the edge pixel for
            // negative offsets; with radius 2 it sums src[0] three times plus src[1] and src[2].
            for (int k = -radius; k <= radius; k++) {
                int c = src[index(line, clamp(k, length), width, horizontal)];
                // The unsigned shift keeps alpha in 0..255 even though the top bit makes the int
                // negative.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel average, and each channel sum stays at
                // most 255 times the window, so no channel overflows.
                dst[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window by one: the pixel at i-radius leaves and the pixel at
                // i+radius+1 enters, both clamped at the ends.
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int value, int length) {
        return value < 0 ? 0 : (value >= length ? length - 1 : value);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Horizontal lines are rows (line*width+i); vertical lines are columns (i*width+line).
        return horizontal ? line * width + i : i * width + line;
    }
}
