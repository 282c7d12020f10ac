/*
 * A CountDownTimer that starts in its own constructor, before any subclass fields are initialised;
 * callers only construct it and may cancel it.
 */
package com.solvovia.ibuxing.ui.main.widget;

import android.os.CountDownTimer;

/**
 * A countdown that starts as soon as it is made; subclasses give onTick and onFinish.
 */
public abstract class TickCountDownTimer extends CountDownTimer {

    public TickCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        start();
    }
}
