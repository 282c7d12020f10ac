/*
 * Stateless checks and an animation starter for screens, plus two time guards that each accept a
 * call only when enough time has passed since their last accepted one. The guards keep separate
 * timestamps, so a passed tap never blocks an operation or the reverse.
 */
package com.solvovia.ibuxing.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Tap guards, the WeChat check, apk links and the pulsing button animation.
 */
public class CommonUtils {
    private static final long FAST_CLICK_MS = 800;
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static long lastClickTime;
    private static long lastOperateTime;

    /** True for a tap within 800 ms of the last one passed. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True for an operation within intervalMs of the last one passed. */
    public static boolean isFastOperate(int intervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastOperateTime < intervalMs) {
            return true;
        }
        lastOperateTime = now;
        return false;
    }

    /** Whether the app of the platform is installed; every platform the app uses is WeChat's. */
    public static boolean isInstall(Context context, SHARE_MEDIA media) {
        try {
            // Only the package named by WECHAT_PACKAGE is looked up, whatever media is passed; a
            // missing package gives false.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The link points at an apk file. */
    public static boolean praseUrlApk(String url) {
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase().endsWith(".apk");
    }

    /** Starts an endless pulse (grow and shrink) of the view, one beat per duration ms. */
    public static AnimatorSet setAnimatorSet(View view, int duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f);
        // Repeats are set on the two animators because an AnimatorSet has no repeat count of its
        // own; each beat goes from 1 to 1.1 and back.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        // The set's duration is applied to each child, so duration is one grow-and-shrink beat;
        // the returned set lets the caller cancel the endless pulse.
        set.setDuration(duration);
        set.start();
        return set;
    }
}
