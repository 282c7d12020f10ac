/*
 * Reads the signed-in user from the preferences helper and the device from system settings, for
 * native screens and for web pages through getXnData. The sign-in checks build on the token:
 * isWxLogin adds a login type test on top of isLogin. The device id prefers ANDROID_ID and
 * otherwise falls back to one stored id, so all callers see the same value.
 */
package com.solvovia.ibuxing.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvovia.ibuxing.app.AppApplication;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;
import com.solvovia.ibuxing.utils.prefs.NoClearSPHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The signed-in user and the device, as the screens and pages need them.
 */
public class AndroidUtil {
    /** The screen has a notch (set by the main screen). */
    public static boolean haveLiuhai;

    /**
     * Only this class's isFastDoubleClick uses it; the similar guards in CommonUtils and
     * DeviceUtils keep their own times.
     */
    private static long lastClickTime;

    private static ImplPreferencesHelper prefs() {
        // A fresh helper on every call, over the application context, so these methods work
        // without an Activity.
        return new ImplPreferencesHelper(AppApplication.getInstance());
    }

    /** Signed in, as a guest (device) or with WeChat. */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(prefs().getToken());
    }

    /** Signed in with WeChat (login type "1"). */
    public static boolean isWxLogin() {
        return isLogin() && "1".equals(prefs().getLoginType());
    }

    public static String getCustomerId() {
        return prefs().getCustomerId();
    }

    /** ANDROID_ID, or an id made once for this install when the system has none. */
    public static String getDeviceID() {
        Context context = AppApplication.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        NoClearSPHelper noClear = new NoClearSPHelper(context);
        id = noClear.getDeviceId();
        if (TextUtils.isEmpty(id)) {
            // A random UUID without dashes, 32 hex characters, is saved to the NoClearSPHelper
            // store so later calls return the same id.
            id = UUID.randomUUID().toString().replace("-", "");
            noClear.setDeviceId(id);
        }
        return id;
    }

    /** The user and the device as JSON, for the pages' getXnData() bridge call. */
    public static String getXnData() {
        ImplPreferencesHelper prefs = prefs();
        JSONObject json = new JSONObject();
        try {
            // A null preference value removes the key under org.json rules, so the page sees the
            // field absent rather than null.
            json.put("customerId", prefs.getCustomerId());
            json.put("token", prefs.getToken());
            json.put("loginType", prefs.getLoginType());
            json.put("nickname", prefs.getNickName());
            json.put("avatar", prefs.getAvaterUrl());
            json.put("deviceId", getDeviceID());
            json.put("appVersion", DeviceUtils.getAppVersionName(AppApplication.getInstance()));
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** True for a tap within intervalMs of the last one passed. */
    public static boolean isFastDoubleClick(int intervalMs) {
        long now = System.currentTimeMillis();
        // The time is stored only when a tap passes. With intervalMs 500, taps at 0, 300 and 600
        // ms pass, block, and pass. The first call passes because lastClickTime starts at 0.
        if (now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
