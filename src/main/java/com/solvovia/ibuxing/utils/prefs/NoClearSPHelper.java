/*
 * Keeps a separate private preferences file for values that must outlive a session: whether the
 * first-login phone-binding offer is still pending, and a device id. ImplPreferencesHelper.clear
 * removes keys only from its own file, so nothing here is touched by logout.
 */
package com.solvovia.ibuxing.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What survives a logout, in SharedPreferences.
 */
public class NoClearSPHelper {
    private static final String NAME = "ibuxing_noclear";
    private static final String KEY_FRIST_LOGIN_SUCCESS = "frist_login_success";
    private static final String KEY_DEVICE_ID = "device_id";

    private final SharedPreferences sp;

    public NoClearSPHelper(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** True until the first sign-in has offered the phone binding. */
    public boolean getFristLoginSuccess() {
        // Defaults to true, so the offer stays pending until it is set to false.
        return sp.getBoolean(KEY_FRIST_LOGIN_SUCCESS, true);
    }

    public void setFristLoginSuccess(boolean value) {
        sp.edit().putBoolean(KEY_FRIST_LOGIN_SUCCESS, value).apply();
    }

    /** An id made for this install when the system gives no ANDROID_ID. */
    public String getDeviceId() {
        // Empty until setDeviceId stores one.
        return sp.getString(KEY_DEVICE_ID, "");
    }

    public void setDeviceId(String deviceId) {
        sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }
}
