/*
 * Long-running service, both started and bound, that turns step counter readings (cumulative since
 * boot) into today's count. onCreate restores the saved count and registers the sensor. Each
 * onSensorChanged first resets on a day change, or rebases on the first reading or when the
 * counter drops. It then saves, updates the notification and calls back, but only when the count
 * changed. Bound clients get a StepBinder to set the callback through getService, overwrite the
 * count from the server, upload it or refresh the notification. todaySteps, sensorBase and
 * lastSensorValue are shared by the sensor path and the binder methods.
 */
package com.solvovia.ibuxing.step.lib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.base.BaseEntity;
import com.solvovia.ibuxing.common.request.TaskRequestBuilder;
import com.solvovia.ibuxing.step.notify.StepCallback;
import com.solvovia.ibuxing.step.util.DateFormatter;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;
import com.solvovia.ibuxing.utils.net.RxUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts today's steps from the step counter sensor, keeps them per day through StepSpUtil and
 * shows them in an ongoing notification.
 */
public class TodayStepService extends Service implements SensorEventListener {
    /**
     * Channel created on Android O and later; the builder passes it on all versions.
     */
    private static final String CHANNEL_ID = "step_count";
    /**
     * Fixed id, so every showNotification replaces the same notification.
     */
    private static final int NOTIFY_ID = 1001;

    private final StepBinder binder = new StepBinder();
    private SensorManager sensorManager;
    /**
     * Single listener; a new one replaces the old, and every use checks for null.
     */
    private StepCallback stepCallback;

    private int todaySteps;
    private String today;
    // The sensor counts steps since the device booted; today's steps are its value minus this base,
    // which is set at the first reading after the service starts.
    private float sensorBase;
    private boolean baseSet;
    /**
     * The last reading seen; a later reading below it is taken as a counter restart.
     */
    private float lastSensorValue = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        today = DateFormatter.format("yyyy-MM-dd");
        // Restores today's saved count (0 if it was saved on an earlier day), which the first
        // reading rebases onto.
        todaySteps = StepSpUtil.getStep(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // A device without a step counter keeps the saved and server counts only.
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Notification channels exist from Android O; before that the channel id given to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "今日步数", NotificationManager.IMPORTANCE_LOW));
        }
        // Shown at once with the restored count, before any reading arrives.
        showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then restores the count again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops sensor deliveries to this destroyed service.
        sensorManager.unregisterListener(this);
    }

    public void setStepCallback(StepCallback callback) {
        this.stepCallback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the counter since boot, as a float.
        float value = event.values[0];
        String now = DateFormatter.format("yyyy-MM-dd");
        // Example: the first reading of a new day is 15210, which sets the base to 15210, so
        // today's count starts at 0 from there.
        if (!now.equals(today)) {
            // A new day: start again from zero at the current reading.
            today = now;
            todaySteps = 0;
            sensorBase = value;
            baseSet = true;
            StepSpUtil.saveStep(this, 0);
            showNotification();
            if (stepCallback != null) {
                stepCallback.onStepChanged(0);
                stepCallback.onRefreshRequested();
            }
        } else if (!baseSet || value < lastSensorValue) {
            // First reading, or the device rebooted and the sensor restarted: go on from today's count.
            sensorBase = value - todaySteps;
            baseSet = true;
        }
        lastSensorValue = value;
        // Truncates the float difference to whole steps.
        int steps = (int) (value - sensorBase);
        // Equal counts skip the save, notification and callback; on a day change this comes out to
        // 0 = 0, so zero is reported only once.
        if (steps != todaySteps) {
            todaySteps = steps;
            StepSpUtil.saveStep(this, todaySteps);
            showNotification();
            if (stepCallback != null) {
                stepCallback.onStepChanged(todaySteps);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void showNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_menu_directions)
                .setContentTitle("今日步数")
                .setContentText("今天已走 " + todaySteps + " 步")
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        // Tapping opens the app's launcher activity; without a launch intent the notification has
        // no tap action.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE keeps the intent fixed; FLAG_UPDATE_CURRENT updates an existing
            // PendingIntent with request code 0 instead of making a new one.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Same NOTIFY_ID each time, so the notification updates in place, and setOnlyAlertOnce
        // keeps the updates silent.
        NotificationManagerCompat.from(this).notify(NOTIFY_ID, builder.build());
    }

    /**
     * Returned by onBind; its methods work on the enclosing service's fields.
     */
    public class StepBinder extends Binder {

        public TodayStepService getService() {
            return TodayStepService.this;
        }

        /**
         * The server's count for today becomes the count, and the current sensor reading becomes
         * the offset later readings are counted from. offset is the sensor offset the server has on
         * record; the service keeps its own, since the server's may be from before a reboot.
         */
        public void setStep(int steps, int offset) {
            // Example: server count 4000 with a last reading of 15300 gives a base of 11300, so a
            // reading of 15310 shows 4010. With no reading yet, the base is left for the first
            // reading to derive from the new count.
            todaySteps = steps;
            if (baseSet) {
                sensorBase = lastSensorValue - todaySteps;
            }
            StepSpUtil.saveStep(TodayStepService.this, todaySteps);
            showNotification();
        }

        /** Reports today's count to the server, then calls back onStepSynced. */
        public void syncStep() {
            Map<String, Object> map = new HashMap<>();
            // The count is read when the request is built; onStepSynced later gets todaySteps as
            // it is when the answer arrives.
            map.put("steps", todaySteps);
            new TaskApiClient(TodayStepService.this).getApi().uploadStep(TaskRequestBuilder.build(map))
                    .compose(RxUtil.<BaseEntity>rxSchedulerHelper())
                    .subscribeWith(new Common4Subscriber<BaseEntity>() {
                        @Override
                        public void getData(BaseEntity entity) {
                            if (stepCallback != null) {
                                stepCallback.onStepSynced(todaySteps);
                            }
                        }

                        @Override
                        public void showExtraOp(String code, String msg) {
                            // A server error with a code goes to onMessage with the server's text;
                            // no retry is made.
                            if (stepCallback != null) {
                                stepCallback.onMessage(msg);
                            }
                        }
                    });
        }

        /** Refreshes the ongoing notification with today's count. */
        public void notifyStepMilestone() {
            showNotification();
        }
    }
}
