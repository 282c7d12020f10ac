// Stand-in for the AppAdhoc A/B testing SDK (com.adhoc.adhocsdk, not served by any registry): flags keep their defaults, tracked values add up.
package com.adhoc.adhocsdk;

import java.util.HashMap;
import java.util.Map;

public final class AdhocTracker {
    private static final Map<String, Double> COUNTS = new HashMap<>();

    private AdhocTracker() {
    }

    /** No experiment runs here, so every flag has its default. */
    public static <T> T getFlag(String name, T defaultValue) {
        return defaultValue;
    }

    public static synchronized void track(String name, Number value) {
        Double old = COUNTS.get(name);
        // Values are only summed in memory here; the SDK reports tracked events to its service.
        COUNTS.put(name, (old == null ? 0 : old) + value.doubleValue());
    }
}
