/*
 * IntentService that only logs the extras of each intent it is handed, on the service's worker
 * thread.
 */
package com.solvovia.ibuxing.getui;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * 个推消息接收服务：交给 PushManager.registerPushIntentService，推送SDK把透传消息发到这里。
 * 带金币气泡的推送走 MQTTUtils，这里只记录收到的消息。
 */
public class DemoIntentService extends IntentService {

    public DemoIntentService() {
        super("DemoIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored, so only real deliveries are logged.
        if (intent != null) {
            Log.d("DemoIntentService", "push message: " + intent.getExtras());
        }
    }
}
