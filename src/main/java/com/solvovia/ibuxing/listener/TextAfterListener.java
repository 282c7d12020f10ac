/*
 * Single no-argument callback, so it can be written as a lambda.
 */
package com.solvovia.ibuxing.listener;

/**
 * Called once the user has read a dialog's text and went on.
 */
public interface TextAfterListener {
    void onTextAfter();
}
