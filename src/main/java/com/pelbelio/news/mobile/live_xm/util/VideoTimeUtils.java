/*
 * Splits a millisecond count into days, hours, minutes and seconds; negative input shows as
 * 00:00:00.
 */
package com.pelbelio.news.mobile.live_xm.util;

import java.util.Locale;

/** Time texts of the live lists. */
public class VideoTimeUtils {

    /** A countdown as "HH:mm:ss", with the days in front when there are any ("2天 03:04:05"). */
    public static String countDownTime(long millis) {
        // The sub-second remainder is dropped. For example, 93,784,999 ms gives 93,784 s, which is
        // 1 day, 2 h, 3 min and 4 s, shown as "1天 02:03:04".
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        return days > 0 ? days + "天 " + hms : hms;
    }
}
