/*
 * Turns strings into MD5 hex keys and builds local cache file names for remote addresses.
 * toFileName joins getFileName, the hash of the whole address, with an extension taken only from
 * the address path. The query string and fragment therefore change the hash but never the
 * extension.
 */
package com.pelmevex.app174478.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 哈希与由地址得到本地文件名。
 */
public class FileNameUtils {

    /**
     * MD5（UTF-8），32 位小写十六进制
     */
    public static String hash(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Concatenating with "" means a null argument is hashed as the four-letter text "null"
            // instead of throwing.
            byte[] digest = md.digest(("" + str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int v = b & 0xff;
                // Pads single-digit bytes so every byte yields two characters. For example 0x0a
                // becomes "0a", not "a", which keeps the result at 32 characters.
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 与 {@link #hash(String)} 相同，用作缓存键
     */
    public static String hashKey(String str) {
        return hash(str);
    }

    /**
     * 地址对应的本地文件名（不含扩展名）：地址的 MD5
     */
    public static String getFileName(String url) {
        return hash(url);
    }

    /**
     * 地址对应的本地文件名：地址的 MD5 加上地址路径中的扩展名（如 .mp4），没有扩展名时只有 MD5
     */
    public static String toFileName(String url) {
        return getFileName(url) + getExtension(url);
    }

    private static String getExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot inside a directory name, or no dot at all (-1 is not above slash), gives no
        // extension, and so does a trailing dot. "/v/a.MP4" gives ".mp4"; "/v.d/a" gives "".
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        String ext = path.substring(dot);
        // The limit counts the dot, so at most five characters may follow it.
        return ext.length() <= 6 ? ext.toLowerCase() : "";
    }
}
