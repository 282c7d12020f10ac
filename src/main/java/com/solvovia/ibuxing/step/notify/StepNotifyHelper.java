/*
 * Runs something that depends on the step notification. Done is called straight away when
 * notifications are on; otherwise it runs after the user answers DialogUtil.notifyOpen. Done runs
 * for either answer.
 */
package com.solvovia.ibuxing.step.notify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.solvovia.ibuxing.listener.DialogActionListener;
import com.solvovia.ibuxing.utils.DialogUtil;

/**
 * The step count is shown in a notification: when the app's notifications are off, asks the user
 * to turn them on, then goes on.
 */
public class StepNotifyHelper {

    /** Runs done at once when notifications are on, else after the prompt is answered. */
    public static void check(Activity activity, Runnable done) {
        // areNotificationsEnabled checks the whole app, not a single channel.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            done.run();
            return;
        }
        DialogUtil.notifyOpen(activity, new DialogActionListener() {
            @Override
            public void onConfirm() {
                openNotificationSettings(activity);
                // Runs right after the settings screen is started, before the user has changed
                // anything there.
                done.run();
            }

            @Override
            public void onCancel() {
                done.run();
            }
        });
    }

    private static void openNotificationSettings(Activity activity) {
        Intent intent;
        // The per-app notification settings screen exists from Android O; older versions open the
        // app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            // The package URI tells the details screen which app to show.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
