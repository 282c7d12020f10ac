/*
 * Uses startService rather than binding to keep the step service alive.
 */
package com.solvovia.ibuxing.step.lib;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the step service, so it keeps counting while no screen is bound to it.
 */
public class StepManager {

    public static void init(Context context) {
        // Calling this while the service runs only delivers another onStartCommand; onCreate runs
        // once.
        context.startService(new Intent(context, TodayStepService.class));
    }
}
