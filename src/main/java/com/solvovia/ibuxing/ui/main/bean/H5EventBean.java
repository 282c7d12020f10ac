/*
 * Holds a single event code, set and read through its two accessors, with no other state.
 */
package com.solvovia.ibuxing.ui.main.bean;

/**
 * Event sent to a page through its eventCallBack function.
 */
public class H5EventBean {
    private String eventCode;

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }
}
