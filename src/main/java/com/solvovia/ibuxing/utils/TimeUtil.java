/*
 * Static helpers that turn a step count into walking time, cut money figures to two decimals and
 * format today's date; none keeps state. RoundingMode.DOWN in getNum cuts toward zero, so -1.239
 * also gives "-1.23".
 */
package com.solvovia.ibuxing.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates, walking time and money figures as text.
 */
public class TimeUtil {

    /** Steps taken per minute at an ordinary walking pace. */
    public static final int STEPS_PER_MINUTE = 100;

    /** Walking time for the steps as HH:mm:ss (6000 steps -> "01:00:00"). */
    public static String getFormatHMS(Context context, int steps) {
        // Integer division drops part seconds, and hours are not capped at 24: 150 steps give 90
        // s, "00:01:30"; 250000 steps give "41:40:00".
        int seconds = steps * 60 / STEPS_PER_MINUTE;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A money figure with two decimals, cut rather than rounded up (1.2346 -> "1.23"). */
    public static String getNum(float num) {
        // Float.toString keeps 0.29f as "0.29", so cutting does not turn it into 0.28.
        return new BigDecimal(Float.toString(num)).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /** Today's date in the pattern, e.g. "yyyy-MM-dd". */
    public static String getCurrentDate(String pattern) {
        // Uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
