/*
 * Process-wide singleton that holds the data the splash loaded and the launch flags, and follows
 * activity lifecycle callbacks to track the front activity and returns from the background. init
 * replaces the instance, resets it through cleanData and registers it with the Application;
 * getInstance lazily makes an unregistered one if init has not run. A started-activity counter
 * rises in onActivityStarted and falls in onActivityStopped. A drop to zero that is neither a
 * finish nor a configuration change marks the app as in the background, and the next start of a
 * non-splash screen launches LoadAdActivity.
 */
package com.solvovia.ibuxing.hotfix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.solvovia.ibuxing.ui.main.activity.LoadAdActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.solvovia.ibuxing.ui.main.bean.AdsConfigBean;
import com.solvovia.ibuxing.ui.main.bean.BottomIconBean;
import com.solvovia.ibuxing.ui.main.bean.SysStartBean;

/**
 * Launch state: what the splash loaded (ads config, bottom icons, start config), the launch
 * flags, the activity in front, and the splash ad shown when the app comes back to the
 * foreground (warm start).
 */
public class ApplicationDelegate implements Application.ActivityLifecycleCallbacks {
    /**
     * Replaced on every init; an instance that getInstance created before init is dropped then and
     * was never registered for callbacks.
     */
    private static ApplicationDelegate instance;

    /** The next step-data load from the server overwrites the local step count. */
    public static boolean isNormalJb;
    /** The repair-gold dialog is still to be offered in this launch. */
    public static boolean isRepairReq = true;
    /** The update check is still to be made in this launch. */
    public static boolean isUpdateAppReq = true;
    /**
     * Reset to 0 by cleanData.
     */
    public static int userGold;

    /**
     * Null until set, and set back to null by cleanData, so readers must check it.
     */
    private AdsConfigBean adsConfigBean;
    // Empty until the splash loads them: readers use their data without a null check.
    private BottomIconBean bottomIconBean = new BottomIconBean();
    private SysStartBean sysStartBean = new SysStartBean();
    private Activity currentActivity;
    private int startedActivities;
    private boolean inBackground;

    public static synchronized ApplicationDelegate getInstance() {
        if (instance == null) {
            instance = new ApplicationDelegate();
        }
        return instance;
    }

    /** Start of a launch: fresh state, and the activities are followed from now on. */
    public static synchronized void init(Application application) {
        // A new instance rather than a reset of the old one, so the counter, inBackground and
        // currentActivity also start from zero.
        instance = new ApplicationDelegate();
        // cleanData calls getInstance, which now returns the instance just created.
        cleanData();
        // Without this the counter, inBackground and currentActivity would never change.
        application.registerActivityLifecycleCallbacks(instance);
    }

    /** Frees what the app holds and resets the launch flags (on exit). */
    public static void cleanData() {
        // Also works before init: getInstance then creates the instance.
        ApplicationDelegate delegate = getInstance();
        delegate.adsConfigBean = null;
        delegate.bottomIconBean = new BottomIconBean();
        delegate.sysStartBean = new SysStartBean();
        isNormalJb = false;
        isRepairReq = true;
        isUpdateAppReq = true;
        userGold = 0;
    }

    public AdsConfigBean getAdsConfigBean() {
        return adsConfigBean;
    }

    public void setAdsConfigBean(AdsConfigBean adsConfigBean) {
        this.adsConfigBean = adsConfigBean;
    }

    public BottomIconBean getBottomIconBean() {
        return bottomIconBean;
    }

    public void setBottomIconBean(BottomIconBean bottomIconBean) {
        this.bottomIconBean = bottomIconBean;
    }

    public SysStartBean getSysStartBean() {
        return sysStartBean;
    }

    public void setSysStartBean(SysStartBean sysStartBean) {
        this.sysStartBean = sysStartBean;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Back from the background (all screens were stopped): show the splash ad first,
        // unless the screen coming up is a splash itself.
        if (startedActivities == 0 && inBackground
                && !(activity instanceof SplashActivity) && !(activity instanceof LoadAdActivity)) {
            // Started from the returning activity, so the ad screen opens on top of it.
            activity.startActivity(new Intent(activity, LoadAdActivity.class));
        }
        // Cleared on every start, so the ad is shown once per return.
        inBackground = false;
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Paired with the increment in onActivityStarted. When moving between two screens, the new
        // one starts before the old one stops, so the count does not reach zero.
        startedActivities--;
        // The last screen going away (finishing) is an exit, not a move to the background.
        if (startedActivities == 0 && !activity.isFinishing() && !activity.isChangingConfigurations()) {
            inBackground = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set on resume, so it is the activity in front, or the last one that was.
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is still the recorded one, so destroying a
        // screen behind keeps the front one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
