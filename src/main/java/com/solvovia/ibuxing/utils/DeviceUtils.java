/*
 * Supplies screen metrics, the app version name and an 800 ms tap guard. The width and height
 * helpers read the system resources and need no Context, while the real-size helpers ask the
 * WindowManager of a Context.
 */
package com.solvovia.ibuxing.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes, app version and the double-tap guard.
 */
public class DeviceUtils {
    private static final long FAST_CLICK_MS = 800;
    private static long lastClickTime;

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The whole screen height, system bars included. */
    public static int getScreenHeightNew(Context context) {
        return realMetrics(context).heightPixels;
    }

    /** Height of a shown navigation bar: the screen minus the app's area; 0 when there is none. */
    public static int getHeightOfNavigationBar(Context context) {
        DisplayMetrics app = new DisplayMetrics();
        windowManager(context).getDefaultDisplay().getMetrics(app);
        // Real height includes the system bars and getMetrics does not, so 2340 real and 2214
        // usable give 126; max keeps the result from going negative.
        return Math.max(0, realMetrics(context).heightPixels - app.heightPixels);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True for a tap within 800 ms of the last one passed. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        // Stored only when a tap passes; this timestamp is separate from the other classes'
        // guards.
        lastClickTime = now;
        return false;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics real = new DisplayMetrics();
        windowManager(context).getDefaultDisplay().getRealMetrics(real);
        return real;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
