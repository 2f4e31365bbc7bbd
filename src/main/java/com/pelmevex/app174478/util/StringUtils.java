/*
 * Static checks on input strings: blankness, numeric comparison, e-mail and web address shape, and
 * username and password format.
 */
package com.pelmevex.app174478.util;

import android.util.Patterns;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串判断与校验。
 */
public class StringUtils {

    /**
     * 用户名：2 到 20 个汉字、字母、数字或下划线
     */
    private static final Pattern USERNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,20}$");
    /**
     * 密码：6 到 16 个非空白字符
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    /**
     * null、空串或只有空白字符时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 非空
     */
    public static boolean isValid(String str) {
        return !isEmpty(str);
    }

    /**
     * 两个数字字符串比较，first 大于 second 时为 true；任一不是数字时为 false
     */
    public static boolean compareNumbers(String first, String second) {
        try {
            // A null argument throws inside the try and, like non-numeric text, yields false; 10.5
            // against 9 is true, and 2.0 against 2 is false because BigDecimal compareTo ignores
            // scale.
            return new BigDecimal(first.trim()).compareTo(new BigDecimal(second.trim())) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str.trim()).matches();
    }

    public static boolean isUrl(String str) {
        if (isEmpty(str)) {
            return false;
        }
        String s = str.trim().toLowerCase();
        // The scheme prefix is checked case-insensitively, so a bare host with no http or https
        // prefix is rejected even where the web URL pattern alone could accept it.
        return (s.startsWith("http://") || s.startsWith("https://")) && Patterns.WEB_URL.matcher(str.trim()).matches();
    }

    public static boolean isValidUsername(String str) {
        // Unlike isEmail, no trimming happens, so a leading or trailing space fails the pattern.
        return str != null && USERNAME.matcher(str).matches();
    }

    public static boolean isValidName(String str) {
        return isValidUsername(str);
    }

    public static boolean isValidPassword(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }
}
