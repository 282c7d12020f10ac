package com.solvovia.ibuxing;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.solvovia.ibuxing.app.EnvConfig;
import com.solvovia.ibuxing.app.WebUrls;
import com.solvovia.ibuxing.backend.BackendServer;
import com.solvovia.ibuxing.step.lib.TodayStepService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in on a free loopback port, the real AppApplication,
 * the step sensor and the step service as the device gives them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Application app;
    protected TodayStepService stepService;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        EnvConfig.serverUrl = server.getBaseUrl();
        WebUrls.refresh();
        app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        stepService = Robolectric.buildService(TodayStepService.class).create().get();
        Intent bind = new Intent(app, TodayStepService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, TodayStepService.class), stepService.onBind(bind));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The permissions the splash asks for, granted as a user taps allow. */
    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
