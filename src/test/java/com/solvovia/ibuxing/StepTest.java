package com.solvovia.ibuxing;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.solvovia.ibuxing.ui.main.fragment.StepFragment;
import com.solvovia.ibuxing.widget.circleprogress.CircleProgressKKZ;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StepTest extends AppTest {
    private MainActivity main;
    private StepFragment tab;

    private void openStepTab() throws Exception {
        grantPermissions();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        tab = (StepFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private void walk(float sensorValue) {
        SensorManager sm = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)).setValues(new float[]{sensorValue}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sensorStepsShowAsCountDistanceCaloriesTime() throws Exception {
        openStepTab();
        long t = System.currentTimeMillis();
        waitUntil(() -> false == false && server.getUsers().size() == 1);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DIALOGS " + ShadowDialog.getShownDialogs());
        walk(10000);
        walk(10600);
        CircleProgressKKZ arc = main.findViewById(R.id.arcprogress);
        System.out.println("ARC " + arc.getValue() + " km " + ((TextView) main.findViewById(R.id.tvKm)).getText()
            + " kcal " + ((TextView) main.findViewById(R.id.tvKul)).getText() + " time " + ((TextView) main.findViewById(R.id.tvTime)).getText());
        waitUntil(() -> server.getUsers().get(0).getSteps() > 0);
        System.out.println("SERVER " + server.getUsers().get(0).getSteps());
    }
}
