// Stand-in for the UMeng share SDK (not served by any registry): WeChat sign-in answered from a profile set with setProfile.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** Action number the SDK passes for a profile request. */
    public static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> profile;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The WeChat account the next sign-in answers with (openid, name, iconurl, ...); null makes it fail. */
    public static void setProfile(Map<String, String> wechatProfile) {
        profile = wechatProfile;
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** onStart at once, then onComplete with the profile (or onError) on the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        // Unlike the real SDK, WeChat is never opened. The answer comes from the profile read
        // here, so a later setProfile does not change it, and onCancel is never called.
        final Map<String, String> source = profile;
        handler.post(() -> {
            if (source == null) {
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable("授权失败"));
                return;
            }
            Map<String, String> data = new HashMap<>(source);
            // The SDK gives each field under both its own and WeChat's name.
            putIfAbsent(data, "uid", data.get("openid"));
            putIfAbsent(data, "openid", data.get("uid"));
            putIfAbsent(data, "screen_name", data.get("name"));
            putIfAbsent(data, "profile_image_url", data.get("iconurl"));
            listener.onComplete(platform, ACTION_GET_PROFILE, data);
        });
    }

    private static void putIfAbsent(Map<String, String> data, String key, String value) {
        if (!data.containsKey(key) && value != null) {
            data.put(key, value);
        }
    }

    /** The real SDK reads WeChat's answer here; the stand-in answers without leaving the app. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
