/*
 * Formats epoch milliseconds in the device's time zone with China-locale patterns.
 */
package com.tencent.tga.liveplugin.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the live room writes them.
 */
public class TimeUtils {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getCurrentTime(long ms) {
        // Makes a new SimpleDateFormat on every call, since that class is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    /** For example "12月14日 周一". */
    public static String getMatchDateWithWeek(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(c.getTime()) + " "
                + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
