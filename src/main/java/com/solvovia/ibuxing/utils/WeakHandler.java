/*
 * Any message sent to this handler, from any thread, is processed on the main thread by passing it
 * unchanged to the owner given at construction.
 */
package com.solvovia.ibuxing.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread Handler that is no inner class of its owner: it hands each message to the
 * owner's IHandler. Owners remove their messages when they go.
 */
public class WeakHandler extends Handler {
    private final IHandler owner;

    public WeakHandler(IHandler owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.handleMsg(msg);
    }

    public interface IHandler {
        void handleMsg(Message msg);
    }
}
