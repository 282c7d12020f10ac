/*
 * Pure functions from a step count to display strings, using fixed constants. Locale.CHINA keeps
 * '.' as the decimal separator whatever the device locale.
 */
package com.solvovia.ibuxing.step.util;

import java.util.Locale;

/**
 * Distance and energy worked out from a step count.
 */
public class StepUtil {

    /** Average stride of an adult, in metres. */
    public static final float STRIDE_METERS = 0.7f;
    /** Energy burnt per step while walking, in kcal. */
    public static final float KCAL_PER_STEP = 0.04f;

    /** Kilometres walked, two decimals (10000 steps -> "7.00"). */
    public static String formatDistance(int steps) {
        // Metres to kilometres: 1234 steps * 0.7 = 863.8 m, / 1000 gives "0.86".
        return String.format(Locale.CHINA, "%.2f", steps * STRIDE_METERS / 1000f);
    }

    /** Kilocalories burnt, one decimal (10000 steps -> "400.0"). */
    public static String formatCalories(int steps) {
        // Example: 1234 * 0.04 = 49.36, shown as "49.4".
        return String.format(Locale.CHINA, "%.1f", steps * KCAL_PER_STEP);
    }
}
