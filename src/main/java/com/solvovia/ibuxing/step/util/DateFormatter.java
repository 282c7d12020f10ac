/*
 * Makes a new SimpleDateFormat on each call, so no formatter is shared between threads. It formats
 * the current time in the device's default time zone.
 */
package com.solvovia.ibuxing.step.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date written in a pattern, e.g. "yyyy-MM-dd".
 */
public class DateFormatter {

    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * Same result as format.
     */
    public static String formatNow(String pattern) {
        return format(pattern);
    }
}
