// Stand-in for the Getui push SDK (not served by any registry): starts the app's push service, no Getui server.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushServiceClass) {
        context.startService(new Intent(context, pushServiceClass));
    }

    /** Getui would hand its messages to this service; with no Getui server none arrive (push goes through MQTTUtils). */
    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }
}
