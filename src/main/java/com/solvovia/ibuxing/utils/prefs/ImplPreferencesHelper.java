/*
 * Wraps one private SharedPreferences file holding the session's token, customer id, login type,
 * open id, nickname and avatar URL, plus a first-start flag. Every setter writes through its own
 * editor with apply, which updates memory at once and writes to disk in the background. Every
 * string getter falls back to an empty string, so a missing value reads as "" rather than null.
 */
package com.solvovia.ibuxing.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user (cleared on logout) and the first-start flag, in SharedPreferences.
 */
public class ImplPreferencesHelper {
    private static final String NAME = "ibuxing_user";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CUSTOMER_ID = "customer_id";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_AVATER_URL = "avater_url";
    private static final String KEY_FRIST_START = "frist_start";

    private final SharedPreferences sp;

    public ImplPreferencesHelper(Context context) {
        // MODE_PRIVATE keeps the file to this app, and the same name from any Context gives the
        // same shared instance, so several helpers see each other's writes.
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return sp.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        sp.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getCustomerId() {
        return sp.getString(KEY_CUSTOMER_ID, "");
    }

    public void setCustomerId(String customerId) {
        sp.edit().putString(KEY_CUSTOMER_ID, customerId).apply();
    }

    /** "1" WeChat, "2" device (guest). */
    public String getLoginType() {
        return sp.getString(KEY_LOGIN_TYPE, "");
    }

    public void setLoginType(String loginType) {
        sp.edit().putString(KEY_LOGIN_TYPE, loginType).apply();
    }

    public String getOpenID() {
        return sp.getString(KEY_OPEN_ID, "");
    }

    public void setOpenID(String openId) {
        sp.edit().putString(KEY_OPEN_ID, openId).apply();
    }

    public String getNickName() {
        return sp.getString(KEY_NICK_NAME, "");
    }

    public void setNickName(String nickName) {
        sp.edit().putString(KEY_NICK_NAME, nickName).apply();
    }

    public String getAvaterUrl() {
        return sp.getString(KEY_AVATER_URL, "");
    }

    public void setAvaterUrl(String avaterUrl) {
        sp.edit().putString(KEY_AVATER_URL, avaterUrl).apply();
    }

    public boolean getFristStart() {
        // Defaults to true, so a fresh install counts as a first start until setFristStart(false)
        // is stored.
        return sp.getBoolean(KEY_FRIST_START, true);
    }

    public void setFristStart(boolean fristStart) {
        sp.edit().putBoolean(KEY_FRIST_START, fristStart).apply();
    }

    /** Logout: forgets the user; the first-start flag stays. */
    public void clear() {
        // All removals go through one editor, so they take effect together on apply.
        sp.edit()
                .remove(KEY_TOKEN)
                .remove(KEY_CUSTOMER_ID)
                .remove(KEY_LOGIN_TYPE)
                .remove(KEY_OPEN_ID)
                .remove(KEY_NICK_NAME)
                .remove(KEY_AVATER_URL)
                .apply();
    }
}
