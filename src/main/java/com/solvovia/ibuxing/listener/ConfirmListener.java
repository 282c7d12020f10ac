/*
 * Single no-argument callback, so it can be written as a lambda.
 */
package com.solvovia.ibuxing.listener;

/**
 * The confirm button of a dialog was tapped.
 */
public interface ConfirmListener {
    void onClick();
}
