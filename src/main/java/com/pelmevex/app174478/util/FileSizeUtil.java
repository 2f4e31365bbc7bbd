/*
 * Measures a file, or a whole directory tree by recursive summing, and converts the byte count to
 * a binary unit rounded to two decimals. A null path or a path that does not exist measures 0.
 */
package com.pelmevex.app174478.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件或目录的大小。
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 文件或目录（含子目录）的大小
     *
     * @param sizeType 单位：1 B，2 KB，3 MB，4 GB
     * @return 保留两位小数；文件不存在时为 0
     */
    public static double getFileSize(String filePath, int sizeType) {
        long size = filePath == null ? 0 : sizeOf(new File(filePath));
        double value;
        // Any sizeType outside 2 to 4, not only SIZETYPE_B, is reported in bytes.
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024d;
                break;
            case SIZETYPE_MB:
                value = size / (1024d * 1024d);
                break;
            case SIZETYPE_GB:
                value = size / (1024d * 1024d * 1024d);
                break;
            default:
                value = size;
                break;
        }
        // Rounds half up from the exact double value. For example, 1000 bytes in KB is 0.9765625,
        // which gives 0.98.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null when a directory cannot be listed; such a directory adds 0
        // instead of failing the whole sum.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
