/*
 * Keeps one MQTT connection per signed-in user and turns incoming ball messages into
 * notifications. connect and close only post doConnect and doClose to a single worker; both are
 * synchronized, so the client field changes one step at a time. Each message reaches onMessage on
 * the client's callback thread and is parsed into PushMessage. If it carries a ball, it goes to
 * showNotification, whose tap opens MainActivity with that ball. Without a customerId connect does
 * nothing, so it must run after sign-in.
 */
package com.solvovia.ibuxing.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.solvovia.ibuxing.app.AppApplication;
import com.solvovia.ibuxing.app.EnvConfig;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.bean.BallRewardBean;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * MQTT消息推送：以当前用户的 customerId 连接 EnvConfig.mqttUrl，订阅 "ibuxing/user/<customerId>"。
 * 消息为 JSON {"title":..,"content":..,"ballbean":{"code":..,"goldAmount":..,"position":..}}，
 * 带金币气泡的消息显示一条通知，点击打开 MainActivity（broadcas=1，ballbean=气泡）。
 */
public class MQTTUtils {
    private static final String TAG = "MQTTUtils";
    public static final String TOPIC_PREFIX = "ibuxing/user/";
    private static final String CHANNEL_ID = "push";

    private static MQTTUtils instance;
    /** Connects and closes one after another, in the order asked (a new screen may connect while the old one closes). */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private MqttClient client;
    /**
     * Incremented for every notification, so each gets its own notification id and PendingIntent
     * request code.
     */
    private int notifyId = 1000;

    public static synchronized MQTTUtils getInstance() {
        if (instance == null) {
            instance = new MQTTUtils();
        }
        return instance;
    }

    /** 连接放在后台线程，代理不可达时不阻塞界面 */
    public void connect() {
        final String customerId = AndroidUtil.getCustomerId();
        if (TextUtils.isEmpty(customerId)) {
            return;
        }
        WORKER.execute(() -> doConnect(customerId));
    }

    private synchronized void doConnect(String customerId) {
        try {
            // A connected client is kept, so repeated connect calls make no second connection.
            if (client != null && client.isConnected()) {
                return;
            }
            // The customerId is the MQTT client id, which the broker also uses to find the kept
            // session; MemoryPersistence holds in-flight messages only in memory.
            client = new MqttClient(EnvConfig.mqttUrl, customerId, new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Log.d(TAG, "connection lost: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    onMessage(new String(message.getPayload(), StandardCharsets.UTF_8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // A kept session keeps the subscription over automatic reconnects.
            options.setCleanSession(false);
            options.setAutomaticReconnect(true);
            client.connect(options);
            // QoS 1 asks the broker for at-least-once delivery, so a message may arrive more than
            // once.
            client.subscribe(TOPIC_PREFIX + customerId, 1);
        } catch (MqttException e) {
            // Any failure, including an unreachable broker, is only logged; client then holds an
            // unconnected instance, which the next doConnect replaces.
            Log.e(TAG, "connect failed: " + e);
        }
    }

    private void onMessage(String payload) {
        PushMessage message;
        try {
            // Gson gives null for an empty payload and throws a RuntimeException for malformed
            // JSON; both end here without a notification.
            message = new Gson().fromJson(payload, PushMessage.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "bad message: " + payload);
            return;
        }
        if (message == null || message.ballbean == null) {
            return;
        }
        showNotification(AppApplication.getInstance(), message);
    }

    private void showNotification(Context context, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel again with the same id keeps the existing one, so this can run
            // before every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the context is the application, not an Activity; SINGLE_TOP
        // delivers the intent to a MainActivity already on top instead of starting another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("broadcas", "1");
        intent.putExtra("ballbean", message.ballbean);
        int id = nextId();
        // A distinct request code per notification keeps FLAG_UPDATE_CURRENT from overwriting the
        // extras of an earlier notification's intent, so each tap opens its own ball.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = TextUtils.isEmpty(message.title) ? "金币到账提醒" : message.title;
        String content = TextUtils.isEmpty(message.content)
                ? "您有" + message.ballbean.getGoldAmount() + "金币待领取，快来领取吧" : message.content;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(CHANNEL_ID, id, builder.build()); // tagged: its ids never meet the step notification's
    }

    private synchronized int nextId() {
        return notifyId++;
    }

    public void close() {
        // Posted to the same worker as connect, so a close asked before a new connect always runs
        // first.
        WORKER.execute(this::doClose);
    }

    private synchronized void doClose() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            Log.e(TAG, "close failed: " + e);
        }
        // Cleared even when closing failed, so the next connect builds a new client.
        client = null;
    }

    /** 推送消息体 */
    static class PushMessage {
        /**
         * Filled by Gson from the JSON keys of the same names; a missing key leaves its field
         * null.
         */
        String title;
        String content;
        BallRewardBean.DataBean.BallBean ballbean;
    }
}
