package com.solvovia.ibuxing.app;

/**
 * Where the app finds its backend and the ids of the outside SDKs. The addresses are settings:
 * set them before the first request is made (tests and the start command point them at their
 * own loopback server).
 */
public class EnvConfig {
    /** Base URL of the app's server; every API path and page is under it. */
    public static String serverUrl = "http://127.0.0.1:8760/";
    /** MQTT broker for push messages. */
    public static String mqttUrl = "tcp://127.0.0.1:1883";
    /** GDT (优量汇) app id. */
    public static String qqAppId = "1110000000";
    /** Pangolin app id. */
    public static String pushAppId = "5000000";
}
