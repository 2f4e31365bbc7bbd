/*
 * Manages files under the directories named in AppConfig. It creates those directories on demand,
 * names new photo and video-cover files, writes bitmaps as JPEG, deletes file trees, and appends
 * to a log kept in the temp directory. The alias methods just forward to their counterparts.
 */
package com.pelmevex.app174478.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelmevex.app174478.callback.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 临时文件：临时目录、拍照文件、视频封面、图片保存与日志。
 */
public class TempFileUtil {

    private static final String LOG_FILE_NAME = "upload_log.txt";

    /**
     * 临时目录（以分隔符结尾），不存在时创建
     */
    public static String getTempDir() {
        ResourceUtil.createDir(AppConfig.tempDir);
        return AppConfig.tempDir;
    }

    public static String getTempPath() {
        return getTempDir();
    }

    /**
     * 拍照用的新文件（拍照目录下，按时间命名）
     */
    public static File createImageFile(Context context) {
        ResourceUtil.createDir(AppConfig.takePhotoDir);
        // The timestamp goes down to milliseconds and uses Locale.US so digits stay ASCII whatever
        // the device language; the file itself is not created here.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(AppConfig.takePhotoDir, name);
    }

    public static File createTmpFile(Context context) {
        return createImageFile(context);
    }

    /**
     * 视频封面的路径：封面目录下与视频同名的 jpg
     */
    public static String getCoverPath(String videoPath) {
        // Only the last path part is kept and its last extension dropped, so a/b/clip.v1.mp4 gives
        // clip.v1; a leading dot as in .clip is kept because dot must be above 0. The name is
        // appended directly to videoCoverDir, so that string must end with a separator.
        String name = new File("" + videoPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        ResourceUtil.createDir(AppConfig.videoCoverDir);
        return AppConfig.videoCoverDir + name + ".jpg";
    }

    public static boolean fileExists(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    /**
     * 以 JPEG 保存图片，成功时为 true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90; returns false when the output file cannot be opened, and otherwise
            // whatever compress reports.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.e("TempFileUtil", "saveBitmap " + path + " : " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 删除文件或目录（含其中的所有文件）
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children are removed depth-first so the directory is empty before its own delete;
            // the result reflects only that last delete, which fails if any child could not be
            // removed.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 在临时目录的日志文件末尾追加一段文字，失败时只打印
     */
    public static void writeLog(String content) {
        FileWriter writer = null;
        try {
            // Opened in append mode, and each entry ends with a blank line that separates it from
            // the next.
            writer = new FileWriter(new File(getTempDir(), LOG_FILE_NAME), true);
            writer.write(content + "\n\n");
        } catch (IOException e) {
            LogUtil.e("TempFileUtil", "writeLog : " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
