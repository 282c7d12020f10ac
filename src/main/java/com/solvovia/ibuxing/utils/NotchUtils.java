/*
 * Reports a cutout only on API 29 (Android Q) and later, where Display.getCutout exists; earlier
 * versions always give false.
 */
package com.solvovia.ibuxing.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Whether the screen has a notch (display cutout).
 */
public class NotchUtils {

    public static boolean hasNotchScreen(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && activity.getWindowManager().getDefaultDisplay().getCutout() != null;
    }
}
