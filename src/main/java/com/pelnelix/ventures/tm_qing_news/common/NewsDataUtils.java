/*
 * Reads the current time afresh on each call, so the three strings can disagree only across
 * midnight. The solar parts use the default calendar and a Chinese locale. The lunar part uses
 * android.icu's ChineseCalendar, which needs API 24 or higher, and maps its zero-based month and
 * one-based day onto fixed Chinese numerals.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date for the weather/date header: the solar date, the weekday and the lunar date.
 */
public class NewsDataUtils {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] LUNAR_MONTH = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_UNIT = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** E.g. "12月14日". */
    public static String getYLDate() {
        return new SimpleDateFormat("M月d日", Locale.CHINESE).format(new Date());
    }

    /** E.g. "星期一". */
    public static String getWeek() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes WEEK, which starts
        // with Sunday.
        return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** E.g. "农历冬月廿四"; a leap month reads "闰". */
    public static String lunar() {
        ChineseCalendar calendar = new ChineseCalendar(new Date());
        // MONTH is zero-based here, so month 10 picks the eleventh entry of LUNAR_MONTH.
        int month = calendar.get(ChineseCalendar.MONTH);
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        return "农历" + (leap ? "闰" : "") + LUNAR_MONTH[month] + "月" + lunarDay(day);
    }

    private static String lunarDay(int day) {
        // Days 10, 20 and 30 have their own names. Other days take a prefix by decade and a unit
        // from DAY_UNIT: day 24 gets the 20-to-29 prefix, and (24 - 1) % 10 = 3 picks the fourth
        // unit.
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        String prefix = day < 10 ? "初" : day < 20 ? "十" : day < 30 ? "廿" : "三";
        return prefix + DAY_UNIT[(day - 1) % 10];
    }
}
