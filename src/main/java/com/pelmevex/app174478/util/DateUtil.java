/*
 * Formats the current time, days, months and durations. It also derives a timestamp or a star sign
 * from a date string through the shared parseDate.
 */
package com.pelmevex.app174478.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时长的格式化。
 */
public class DateUtil {

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * 每月中星座交替的日期（该日及之后属于下一个星座）
     */
    private static final int[] CONSTELLATION_EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * 当前时间，yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        // Builds a new formatter on each call, since SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 日期（yyyy-MM-dd 或 yyyy/MM/dd）转成秒级时间戳字符串，无法解析时为 "0"
     */
    public static String dateToTimestamp(String date) {
        Date d = parseDate(date);
        // Gives midnight of that day in the default time zone, in whole seconds.
        return d == null ? "0" : String.valueOf(d.getTime() / 1000);
    }

    /**
     * 由生日（yyyy-MM-dd 或 yyyy/MM/dd）得到星座，无法解析时为空串
     */
    public static String getConstellation(String date) {
        Date d = parseDate(date);
        if (d == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Month index 2 with day 25 meets edge 21 and takes index 3. Month index 11 with day 25
        // meets edge 22 and takes index 12, the thirteenth entry, which repeats index 0's sign so
        // the index stays in range.
        return day < CONSTELLATION_EDGE_DAYS[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
    }

    private static Date parseDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return null;
        }
        String s = date.trim().replace('/', '-');
        int t = s.indexOf('T');
        // Anything after 'T' or a space is cut off, so date-time strings parse to their date. A
        // cut point at position 0 is ignored.
        if (t > 0) {
            s = s.substring(0, t);
        }
        int space = s.indexOf(' ');
        if (space > 0) {
            s = s.substring(0, space);
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Strict parsing rejects out-of-range fields such as month 13 or day 32 instead of
            // rolling them over.
            format.setLenient(false);
            return format.parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 毫秒时间的日，两位数字
     */
    public static String formatDay(Long millis) {
        // A null value is shown as the day of the epoch start in the default time zone.
        return new SimpleDateFormat("dd", Locale.getDefault()).format(new Date(millis == null ? 0 : millis));
    }

    /**
     * 毫秒时间的月份，例如 "3月"
     */
    public static String formatMonth(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return (c.get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * 毫秒时长格式化为 mm:ss（一小时以上为 h:mm:ss）
     */
    public static String formatDuration(int millis) {
        // Negative input counts as 0 and leftover milliseconds are dropped: 3725000 gives
        // "1:02:05" and 65000 gives "01:05".
        int total = Math.max(0, millis) / 1000;
        int hours = total / 3600;
        int minutes = (total % 3600) / 60;
        int seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
