/*
 * Service that does no work of its own and cannot be bound.
 */
package com.solvovia.ibuxing.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：交给 PushManager.initialize 的服务，推送连接由推送SDK维护，本服务不提供绑定。
 */
public class DemoPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
