/*
 * Stores a few app flags, two day strings and two daily counters in one private SharedPreferences
 * file. Every getter returns a fixed default (false, empty string or 0) when its key was never
 * written. Every setter writes one key with apply(), which updates memory at once and saves to
 * disk in the background, so a getter called right after a setter already sees the new value.
 */
package com.solvovia.ibuxing.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-install and per-day flags of the main screen and the step tab, in SharedPreferences.
 */
public class SPUtils {
    /**
     * The file name and key strings are what is stored on the device; changing any of them, even
     * the spelling, loses values saved under the old text.
     */
    private static final String NAME = "ibuxing_sp";
    private static final String KEY_AUTO_FB = "auto_fb";
    private static final String KEY_AUTO_FB_STATE = "auto_fb_state";
    private static final String KEY_NEW_USER_HB = "new_user_hb";
    private static final String KEY_START_UP_SUPRISE_GOLD = "start_up_suprise_gold";
    private static final String KEY_START_UP_TODAY = "start_up_today";
    private static final String KEY_SWITCH_KANKAN = "switch_kankan";
    private static final String KEY_SWITCH_WODE = "switch_wode";

    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE keeps the file to this app; the platform caches the instance per name, so
        // repeated lookups stay cheap.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The auto-double switch of the step tab is on. */
    public static boolean getAutoFb(Context context) {
        return sp(context).getBoolean(KEY_AUTO_FB, false);
    }

    public static void setAutoFb(Context context, boolean value) {
        sp(context).edit().putBoolean(KEY_AUTO_FB, value).apply();
    }

    /** The auto-double switch has had its first setting. */
    public static boolean getAutoFbState(Context context) {
        // AutoFb holds the switch position and AutoFbState only whether it has been set, so a
        // false AutoFb alone cannot tell an off switch from one never set.
        return sp(context).getBoolean(KEY_AUTO_FB_STATE, false);
    }

    public static void setAutoFbState(Context context, boolean value) {
        sp(context).edit().putBoolean(KEY_AUTO_FB_STATE, value).apply();
    }

    /** The new-user red package is due. */
    public static boolean getNewUserHb(Context context) {
        return sp(context).getBoolean(KEY_NEW_USER_HB, false);
    }

    public static void setNewUserHb(Context context, boolean value) {
        sp(context).edit().putBoolean(KEY_NEW_USER_HB, value).apply();
    }

    /** The day (yyyy-MM-dd) the tab-switch counters belong to. */
    public static String getStartUpSupriseGold(Context context) {
        return sp(context).getString(KEY_START_UP_SUPRISE_GOLD, "");
    }

    public static void setStartUpSupriseGold(Context context, String day) {
        sp(context).edit().putString(KEY_START_UP_SUPRISE_GOLD, day).apply();
    }

    /** The day (yyyy-MM-dd) a start was last tracked by the step tab. */
    public static String getStartUpToday(Context context) {
        return sp(context).getString(KEY_START_UP_TODAY, "");
    }

    public static void setStartUpToday(Context context, String day) {
        sp(context).edit().putString(KEY_START_UP_TODAY, day).apply();
    }

    /** Switches to the video tab today. */
    public static int getSwitchKankan(Context context) {
        return sp(context).getInt(KEY_SWITCH_KANKAN, 0);
    }

    /**
     * The count is stored as given; nothing here clears it when the day changes.
     */
    public static void setSwitchKankan(Context context, int count) {
        sp(context).edit().putInt(KEY_SWITCH_KANKAN, count).apply();
    }

    /** Switches to the user-centre tab today. */
    public static int getSwitchWode(Context context) {
        return sp(context).getInt(KEY_SWITCH_WODE, 0);
    }

    public static void setSwitchWode(Context context, int count) {
        sp(context).edit().putInt(KEY_SWITCH_WODE, count).apply();
    }
}
