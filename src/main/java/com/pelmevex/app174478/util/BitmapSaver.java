/*
 * Writes bitmaps to disk as JPEG, crops and scales them, reads image size without decoding pixels,
 * and converts between local paths and URIs. saveBitmap is the throwing core, and save wraps it
 * with a fixed quality and a boolean result. getPathFromUri resolves file and content URIs, and
 * getImagePath forwards to it.
 */
package com.pelmevex.app174478.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的保存、缩放，以及由内容地址得到文件路径。
 */
public class BitmapSaver {

    /**
     * 以 JPEG 写入文件
     *
     * @param quality 0 到 100
     */
    public static void saveBitmap(Bitmap bitmap, File file, int quality) throws IOException {
        if (bitmap == null) {
            throw new IOException("bitmap is null");
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The mkdirs result is not checked. If the folder still cannot be made, the
            // FileOutputStream below throws FileNotFoundException, which is an IOException.
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot encode " + file);
            }
            out.flush();
        } finally {
            // Closing in finally releases the file handle whether encoding succeeded or threw.
            out.close();
        }
    }

    /**
     * 以 JPEG 保存到 dir/name，成功时为 true
     */
    public static boolean save(Bitmap bitmap, String dir, String name) {
        try {
            // Quality is fixed at 90. Any IOException, including the one for a null bitmap, is
            // logged and becomes false.
            saveBitmap(bitmap, new File(dir, name), 90);
            return true;
        } catch (IOException e) {
            LogUtil.e("BitmapSaver", "save " + name + " : " + e);
            return false;
        }
    }

    /**
     * 按比例缩放图片的 (0,0)-(width,height) 区域
     */
    public static Bitmap scale(Bitmap bitmap, float ratio, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // The source region starts at the top-left and is clipped to the bitmap's own size before
        // scaling. A 1000x800 bitmap with width 600, height 1200 and ratio 0.5 crops 600x800 and
        // yields 300x400. The final true turns on filtering for smoother scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, Math.min(width, bitmap.getWidth()),
                Math.min(height, bitmap.getHeight()), matrix, true);
    }

    /**
     * 只读取图片尺寸（outWidth / outHeight）
     */
    public static BitmapFactory.Options getImageOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills only the size fields and allocates no
        // pixel memory.
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 本地路径转成 file:// 地址，已经带有协议的原样返回
     */
    public static String toUriString(String path) {
        if (path == null) {
            return "";
        }
        if (path.contains("://")) {
            return path;
        }
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * file:// 或 content:// 地址对应的文件路径，无法得到时为 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                // The path comes from the DATA column of the first row. An empty result or a
                // missing column falls through to null, and the finally block closes the cursor
                // even on the early return.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("BitmapSaver", "getPathFromUri " + uri + " : " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static String getImagePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }
}
