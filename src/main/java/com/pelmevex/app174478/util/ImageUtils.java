/*
 * Helpers for showing and decoding images: path-to-address conversion, list thumbnail sizing, EXIF
 * rotation and sampled decoding. decodeSampledBitmap first runs a bounds-only decode, then lets
 * calculateInSampleSize choose a power of two, then decodes for real. ImageCompressUtils reuses
 * readPictureDegree and rotateBitmap.
 */
package com.pelmevex.app174478.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.pelmevex.app174478.MyApplication;

import java.io.File;

/**
 * 图片的解码、旋转、尺寸计算，以及本地路径与图片地址的转换。
 */
public class ImageUtils {

    /**
     * 本地路径去掉开头的 "/"，用于拼成 file://包名/路径 形式的地址（地址的 path 仍是原路径）
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // For example, "/sdcard/a.jpg" becomes "sdcard/a.jpg"; the four aliases below return
        // exactly this.
        return path.startsWith("/") ? path.substring(1) : path;
    }

    public static String processPath(String path) {
        return getFileName(path);
    }

    public static String getLocalPath(String path) {
        return getFileName(path);
    }

    public static String getRelativePath(String path) {
        return getFileName(path);
    }

    public static String convertPath(String path) {
        return getFileName(path);
    }

    /**
     * 图片地址：本地绝对路径转成 file:// 地址，其他原样返回；null 为空串
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    public static Uri toUri(String url) {
        return Uri.parse(formatUrl(url));
    }

    /**
     * 单张图片在列表里显示的尺寸，"宽#高"（像素）。较长的一边为屏幕宽度的 2/3，
     * 另一边按比例，但不小于较长边的 1/3。
     */
    public static String getScaledSize(int width, int height) {
        // On a 1080-pixel-wide screen, max is 720 and min is 240. A 4000×1000 image first gives
        // 720×180, and the short side is raised to make "720#240".
        int max = ResourceUtil.getScreenWidth(MyApplication.getInstance()) * 2 / 3;
        int min = max / 3;
        int w;
        int h;
        // Unknown or invalid source sizes get a max-by-max square.
        if (width <= 0 || height <= 0) {
            w = max;
            h = max;
        } else if (width >= height) {
            w = max;
            // The long cast keeps max * height from overflowing int for very large source
            // dimensions.
            h = Math.max(min, (int) ((long) max * height / width));
        } else {
            h = max;
            w = Math.max(min, (int) ((long) max * width / height));
        }
        return w + "#" + h;
    }

    /**
     * 照片的 EXIF 旋转角度（0、90、180、270）
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Mirrored and transposed orientations fall to 0. Any failure, including a missing
            // file or a null path, also gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getRotationDegree(String path) {
        return readPictureDegree(path);
    }

    /**
     * 顺时针旋转，角度为 0 或图片为空时原样返回
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Every multiple of 360, negative ones included, skips the rotation and returns the same
        // object.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled when a new bitmap was created, so callers must use only the
        // returned bitmap afterwards.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 按目标尺寸缩小采样解码（宽高都不小于目标的最大 2 的幂采样率）
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // For a file that is not a decodable image, the bounds stay 0, the sample stays 1, and the
        // second decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Non-positive target sizes mean decoding at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Keeps the largest power of two whose halved dimensions still reach both targets. For
            // 4000×3000 into 1000×750, the sample grows to 2 and then 4, then stops because 2000/4
            // is below 1000; the decode is 1000×750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
