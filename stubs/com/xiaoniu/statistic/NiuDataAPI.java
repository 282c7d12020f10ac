// Stand-in for the Xiaoniu statistics SDK (com.xiaoniu.statistic, a private SDK no registry serves): keeps what it is sent.
package com.xiaoniu.statistic;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NiuDataAPI {
    /** Every event sent, oldest first. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    /** The device id last set. */
    public static volatile String imei;
    /** How many times the user was logged out. */
    public static volatile int logoutCount;

    private NiuDataAPI() {
    }

    public static void setIMEI(String imei) {
        NiuDataAPI.imei = imei;
    }

    public static void logout() {
        logoutCount++;
    }

    public static void trackEvent(String eventCode, String eventName, JSONObject properties) {
        EVENTS.add(new Event(eventCode, eventName, properties));
    }

    public static final class Event {
        public final String eventCode;
        public final String eventName;
        public final JSONObject properties;

        Event(String eventCode, String eventName, JSONObject properties) {
            this.eventCode = eventCode;
            this.eventName = eventName;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return eventCode + " " + eventName + " " + properties;
        }
    }
}
