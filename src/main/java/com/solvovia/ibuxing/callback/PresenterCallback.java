/*
 * Two argument-free callbacks; a caller implements both.
 */
package com.solvovia.ibuxing.callback;

/**
 * Outcome of the new-user red package: it was received, or the user asked for the earn tab.
 */
public interface PresenterCallback {
    void onSuccess();

    void onSwitchTab();
}
