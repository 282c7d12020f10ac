/*
 * Stores the count and its date string together in one private preferences file. A count read on
 * another day comes back as zero, so callers never get a count from a stale day.
 */
package com.solvovia.ibuxing.step.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvovia.ibuxing.step.util.DateFormatter;

/**
 * Today's step count kept with the day it belongs to.
 */
public class StepSpUtil {
    private static final String SP_NAME = "today_step";
    private static final String KEY_DATE = "date";
    private static final String KEY_STEP = "step";

    /** Today's saved steps; 0 when the saved count is from an earlier day. */
    public static int getStep(Context context) {
        SharedPreferences sp = prefs(context);
        // With no saved date the comparison fails and 0 is returned.
        if (!today().equals(sp.getString(KEY_DATE, ""))) {
            return 0;
        }
        return sp.getInt(KEY_STEP, 0);
    }

    public static void saveStep(Context context, int step) {
        // Date and count go in one edit, so they are stored together; apply writes in the
        // background.
        prefs(context).edit().putString(KEY_DATE, today()).putInt(KEY_STEP, step).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        // Same pattern TodayStepService uses for its day, so both agree on what today is.
        return DateFormatter.format("yyyy-MM-dd");
    }
}
