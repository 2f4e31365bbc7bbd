// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.util;

import java.text.DecimalFormat;

/** Size formatting. */
public class TextFormater {

    /** A byte count as B, KB, MB or GB with two decimals (e.g. 1536 gives "1.50KB"). */
    public static String getDataSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
