/*
 * Two no-argument callbacks; an implementation must provide both.
 */
package com.solvovia.ibuxing.listener;

/**
 * The open and close buttons of the red package result dialog.
 */
public interface PresenterCallback {
    void onOpen();

    void onClose();
}
