/*
 * A new SimpleDateFormat is created on every call, since instances are not thread-safe, with a
 * fixed Locale.CHINA.
 */
package com.pelnelix.ventures.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class TMCalendar {
    /** The date in the pattern (SimpleDateFormat), e.g. "yyyy-MM-dd" gives "2024-05-01". */
    public static String formatStringWithDate(Date date, String pattern) {
        // A pattern that SimpleDateFormat rejects throws IllegalArgumentException here.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
