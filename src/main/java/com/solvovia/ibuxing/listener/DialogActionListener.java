/*
 * Two-method callback, so it cannot be written as a lambda.
 */
package com.solvovia.ibuxing.listener;

/**
 * The two buttons of a dialog.
 */
public interface DialogActionListener {
    void onConfirm();

    void onCancel();
}
