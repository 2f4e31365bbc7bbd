/*
 * Many entry points writing to android.util.Log. Single-argument methods use DEFAULT_TAG and
 * two-argument ones use the given tag. The name only picks the level: debug for most (c included),
 * info for i, info and logInfo, and error for e, error and logError. Tag and message both pass
 * through null guards first.
 */
package com.pelmevex.app174478.util;

import android.util.Log;

/**
 * 日志输出（android.util.Log）。只有一个参数的方法使用默认标签。
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "app174478";

    private static String tag(String tag) {
        // A null tag falls back to DEFAULT_TAG rather than reaching Log.
        return tag == null ? DEFAULT_TAG : tag;
    }

    private static String msg(String msg) {
        // A null message is logged as the text "null", so Log always receives a string.
        return msg == null ? "null" : msg;
    }

    public static void log(String msg) {
        Log.d(DEFAULT_TAG, msg(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void print(String msg) {
        Log.d(DEFAULT_TAG, msg(msg));
    }

    public static void logMessage(String msg) {
        Log.d(DEFAULT_TAG, msg(msg));
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, msg(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void c(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void debug(String msg) {
        Log.d(DEFAULT_TAG, msg(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void logDebug(String msg) {
        Log.d(DEFAULT_TAG, msg(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, msg(msg));
    }

    public static void info(String msg) {
        Log.i(DEFAULT_TAG, msg(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }
}
