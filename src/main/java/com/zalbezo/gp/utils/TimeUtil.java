/*
 * Formats the current time to the minute with one shared formatter, and counts the whole days
 * between two strings in that format.
 */
package com.zalbezo.gp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final TimeUtil instance = new TimeUtil();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    public static TimeUtil getInstance() {
        return instance;
    }

    public String now() {
        return format.format(new Date());
    }

    /** Whole days from start to end, both "yyyy-MM-dd HH:mm"; 0 when either can't be read. */
    public int getDiff(String start, String end) {
        try {
            // Divides the gap in milliseconds by 86,400,000 and truncates toward zero. Times 23:59
            // apart give 0, 24:00 apart give 1, and an end before the start gives a negative
            // count.
            return (int) ((format.parse(end).getTime() - format.parse(start).getTime()) / 86400000L);
        } catch (ParseException e) {
            return 0;
        }
    }
}
