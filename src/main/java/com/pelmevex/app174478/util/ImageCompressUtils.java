/*
 * Prepares a picture for upload in these steps: read its bounds, keep doubling the starting sample
 * until the longer side fits MAX_SIDE, then decode. It then applies the EXIF rotation through
 * ImageUtils, re-encodes as PNG or JPEG, and writes the bytes to a new file in TempFileUtil's temp
 * directory. When a step cannot go on, the original path is returned, so callers can upload
 * whatever path comes back.
 */
package com.pelmevex.app174478.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩。
 */
public class ImageCompressUtils {

    /**
     * 解码时较长边的上限（像素），超过时按 2 的幂缩小采样
     */
    private static final int MAX_SIDE = 2048;
    /**
     * Used whenever the rate string cannot be parsed or falls outside 10 to 100.
     */
    private static final int DEFAULT_QUALITY = 80;

    /**
     * 文件扩展名（含点，小写），没有时为 ".jpg"
     */
    public static String getExtension(String path) {
        if (path != null) {
            // Only the last path segment is examined, so a dot in a directory, as in "/a.b/photo",
            // still yields ".jpg".
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0 && dot < name.length() - 1) {
                return name.substring(dot).toLowerCase();
            }
        }
        return ".jpg";
    }

    /**
     * 压缩图片，副本写到临时目录。GIF 与无法解码的文件不压缩，返回原路径。
     *
     * @param path       原图路径
     * @param maxSizeKb  JPEG 副本的目标大小上限（KB），超过时逐步降低质量（不低于 10）
     * @param rate       压缩质量：百分数（如 "80"）或小数（如 "0.8"），无效时为 80
     * @param sampleSize 初始采样率（1 为原尺寸）
     * @return 副本路径，或不压缩时的原路径
     */
    public static String compress(String path, int maxSizeKb, String rate, int sampleSize) {
        if (path == null || !new File(path).exists() || ".gif".equals(getExtension(path))) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels. Both stay
        // non-positive for a file the decoder cannot read.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }
        int sample = Math.max(1, sampleSize);
        // Integer-divides the longer side by the sample until it fits. A 5000-pixel side from
        // sample 1 gives 2500 at 2, which is still too large, and 1250 at 4, so 4 is used.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // rotateBitmap may recycle the decoded bitmap and return a new one, so only the returned
        // reference is used from here on.
        bitmap = ImageUtils.rotateBitmap(bitmap, ImageUtils.readPictureDegree(path));

        // Decides both the output format and whether the size loop runs. Any non-PNG input, such
        // as WebP, is re-encoded as JPEG.
        boolean png = ".png".equals(getExtension(path));
        int quality = parseQuality(rate);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, bytes);
        // Only JPEG output is shrunk, by re-encoding the whole bitmap 10 quality points lower per
        // pass while quality is above 10. Starting from 80, the last try is 10.
        while (!png && maxSizeKb > 0 && bytes.size() > maxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // The encoded bytes are already in memory, so the bitmap can be released before the file
        // is written.
        bitmap.recycle();

        File out = new File(TempFileUtil.getTempDir(), "compress_" + System.currentTimeMillis()
                + (png ? ".png" : ".jpg"));
        FileOutputStream fos = null;
        try {
            // If writing fails, the partly written copy is left in place and the original path is
            // returned.
            fos = new FileOutputStream(out);
            bytes.writeTo(fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("ImageCompressUtils", "compress " + path + " : " + e);
            return path;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int parseQuality(String rate) {
        try {
            // Values in (0, 1] are read as fractions, so "0.8" gives 80 and "1" gives 100, while
            // "80" stays 80. "5", "150", a null rate or a non-numeric rate all give the default.
            float value = Float.parseFloat(rate.trim());
            if (value > 0 && value <= 1) {
                value = value * 100;
            }
            int quality = Math.round(value);
            if (quality < 10 || quality > 100) {
                return DEFAULT_QUALITY;
            }
            return quality;
        } catch (Exception e) {
            return DEFAULT_QUALITY;
        }
    }
}
