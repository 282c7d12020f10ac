/*
 * Holds an int code and an untyped payload, both fixed at construction, so a receiver reads the
 * code first and then decides what type the object is.
 */
package com.solvovia.ibuxing.utils.event;

/**
 * EventBus message asking screens to refresh: a code saying what happened and its object.
 */
public class RefreshUIEvent {
    private final int code;
    private final Object object;

    public RefreshUIEvent(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }
}
