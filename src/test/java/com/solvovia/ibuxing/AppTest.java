/*
 * Each test gets a fresh backend on a free port, with EnvConfig and WebUrls pointed at it, a step
 * counter sensor, and the step service bound so that the app's bindService reaches it. Activities
 * built through buildActivity are remembered and closed newest first afterwards; then the looper
 * is drained and the static guards and caches are cleared before the server stops. Subclasses move
 * time only through idle, idleFor and waitUntil, all of which run on the main looper.
 */
package com.solvovia.ibuxing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvovia.ibuxing.app.EnvConfig;
import com.solvovia.ibuxing.app.WebUrls;
import com.solvovia.ibuxing.backend.BackendServer;
import com.solvovia.ibuxing.step.lib.TodayStepService;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.solvovia.ibuxing.utils.AndroidUtil;
import com.solvovia.ibuxing.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in on a free loopback port, the real AppApplication,
 * the step sensor and the step service as the device gives them; after each test, nothing of it is
 * left for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Fresh for every test; user() reads its first stored user.
     */
    protected BackendServer server;
    protected Application app;
    protected TodayStepService stepService;
    /**
     * Kept in build order so that teardown can close the newest screen first.
     */
    private final List<ActivityController<?>> builtActivities = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, and the URL is read back from the server.
        server = BackendServer.start(0);
        EnvConfig.serverUrl = server.getBaseUrl();
        // Runs after serverUrl is set, so these two lines must stay in this order.
        WebUrls.refresh();
        app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        // Registers a step counter so that code looking one up on this device finds it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        stepService = Robolectric.buildService(TodayStepService.class).create().get();
        Intent bind = new Intent(app, TodayStepService.class);
        // bindService for this intent is answered with the binder of the service created above, so
        // the app and the test share one TodayStepService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, TodayStepService.class), stepService.onBind(bind));
    }

    /**
     * Leaves nothing for the next tests: screens left open would stay subscribed to the app's events,
     * ButterKnife's click guard comes back only on the main looper, the tap guards read the wall clock,
     * and FileProvider keeps the folders of the first test that used it in a static cache while each
     * test has folders of its own (a device has one set).
     */
    @After
    public void leaveNoState() throws Exception {
        try {
            // Closing in reverse build order unwinds the screens as a back stack would.
            for (int i = builtActivities.size() - 1; i >= 0; i--) {
                builtActivities.get(i).close();
            }
            // Runs the callbacks posted by the closes before the statics are reset.
            idle();
            resetClickGuards();
            // Reads FileProvider's private static cache by reflection, so the field name must
            // match the support library's.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } finally {
            // Sits in finally so the server stops even if a close or reset above throws.
            server.stop();
        }
    }

    /** Robolectric.buildActivity; the activity is destroyed after the test unless the test did. */
    protected <T extends Activity> ActivityController<T> buildActivity(Class<T> activityClass) {
        return buildActivity(activityClass, null);
    }

    /** Robolectric.buildActivity; the activity is destroyed after the test unless the test did. */
    protected <T extends Activity> ActivityController<T> buildActivity(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        // Registered at build time, so teardown closes the controller whatever state the test left
        // it in.
        builtActivities.add(controller);
        return controller;
    }

    /** A new user's first start: the splash signs in a guest and loads the configs; gives the main screen's intent. */
    protected Intent firstStartThroughSplash() throws Exception {
        grantPermissions();
        SplashActivity splash = buildActivity(SplashActivity.class).setup().get();
        // This form of waitUntil runs due tasks but never moves the looper's clock; only real time
        // passes between rounds.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // get removes the intent peeked above and hands it to the caller to build MainActivity.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The signed-in user as the server has it. */
    protected BackendServer.User user() {
        // Index 0 is the first user the server holds.
        return server.getUsers().get(0);
    }

    protected static String text(Dialog dialog, int viewId) {
        // The view must exist in the dialog and be a TextView.
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    /** Forgets the last taps, as if the app's real-time double-tap guards had long passed. */
    protected static void resetClickGuards() throws Exception {
        for (Class<?> guard : new Class<?>[]{DeviceUtils.class, AndroidUtil.class}) {
            Field last = guard.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // A value of 0 makes the next tap look long past the last one to a guard that compares
            // it with the current time.
            last.setLong(null, 0);
        }
    }

    /** An ad slot of the config the backend stand-in serves, to change before the app loads it. */
    protected JsonObject adSlot(String slot) throws Exception {
        Field data = BackendServer.class.getDeclaredField("data");
        data.setAccessible(true);
        // Gson returns the nested object itself, so edits change the server's data in place.
        return ((JsonObject) data.get(server)).getAsJsonObject("adsConfig").getAsJsonObject(slot);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        // The clock is not moved, so delayed tasks stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main looper's clock moves on, running what comes due. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The permissions the splash asks for, granted as a user taps allow. */
    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // The 10 s limit is wall-clock time, because the answers come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return;
            // A real pause of 20 ms gives those threads time to post.
            Thread.sleep(20);
        }
        // Fails the test instead of returning, so callers can rely on the condition holding
        // afterwards.
        fail("condition not reached");
    }

    /** waitUntil, with the main looper's time moving on each round (timers, animations, the ad stand-ins' videos). */
    protected void waitUntil(long millisEachRound, Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            // The clock moves before each check; at 16 ms a 3 s timer takes about 188 rounds,
            // roughly 3.8 s of real sleep, which is inside the 10 s limit.
            idleFor(millisEachRound);
            return condition.call();
        });
    }
}
