/*
 * Subclasses put their click handling in onThrottleClick, and onClick forwards only taps at least
 * one second apart.
 */
package com.solvovia.ibuxing.listener;

import android.view.View;

/**
 * A click listener that drops taps coming within {@link #INTERVAL} ms of the last one it passed on.
 */
public abstract class ThrottleClickListener implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    /**
     * Kept per listener instance and starts at 0, so the first tap passes.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Example: a tap passed at 5000 ms, one at 5900 is dropped, and one at 6000 passes.
        if (now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        onThrottleClick(v);
    }

    protected abstract void onThrottleClick(View v);
}
