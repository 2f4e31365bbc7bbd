/*
 * Converts a time string laid out as HH:MM:SS.ss into a number of seconds.
 */
package com.pelmevex.app174478.util;

public class TimeUtils {

    public static double parseTimeToSeconds(String m){

        // Reads fixed positions, so the string must be at least 11 characters long. For example,
        // "01:02:03.50" gives 3600 + 120 + 3.5 = 3723.5.
        double s = Double.parseDouble(m.substring(6, 11));
        double minute = Double.parseDouble(m.substring(3,5));
        double hour = Double.parseDouble(m.substring(0, 2));
        double ss = minute * 60 + s + hour * 3600;

        LogUtil.log("ss===>"+ss);
        return ss;
    }
}
