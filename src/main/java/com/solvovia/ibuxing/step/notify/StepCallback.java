package com.solvovia.ibuxing.step.notify;

/**
 * What the step service reports to the screen showing the steps.
 */
public interface StepCallback {
    /** A new count from the step sensor. */
    void onStepChanged(int currentStep);

    /** The count was reported to the server. */
    void onStepSynced(int currentStep);

    /** The day changed and the count started again from zero. */
    void onRefreshRequested();

    /** A message from the server, e.g. why a sync failed. */
    void onMessage(String data);
}
