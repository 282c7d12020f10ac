/*
 * Shows short toasts through one shared instance, built on the first getInstance call; Contexts
 * passed to later calls are ignored.
 */
package com.solvovia.ibuxing.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context.
 */
public class MyToaste {
    private static MyToaste instance;
    private final Context context;

    private MyToaste(Context context) {
        // Holding the application context keeps no Activity alive through the static instance.
        this.context = context.getApplicationContext();
    }

    public static synchronized MyToaste getInstance(Context context) {
        if (instance == null) {
            instance = new MyToaste(context);
        }
        return instance;
    }

    public void toastShort(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
