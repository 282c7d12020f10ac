/*
 * Holds decoded query parameters by name in insertion order. SchemeParser fills it through the
 * package-private put, and callers only read it.
 */
package com.solvovia.ibuxing.common.scheme.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// The query parameters of a link, in their order.
public class SchemeParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * A repeated key keeps its first position but takes the last value, since LinkedHashMap
     * replaces the value in place.
     */
    void put(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    /**
     * Same lookup as get; gives null for an absent key.
     */
    public String getParam(String key) {
        return params.get(key);
    }

    public Set<String> keys() {
        return params.keySet();
    }
}
