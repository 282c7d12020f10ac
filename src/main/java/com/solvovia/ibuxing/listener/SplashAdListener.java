/*
 * Only onAdDismissed has to be implemented, so a lambda works. Closed and finished both lead to
 * it, and failed does nothing by default.
 */
package com.solvovia.ibuxing.listener;

/**
 * End of a splash ad. The ad code reports a skip, an error or a timeout as closed and a countdown
 * that ran out as finished; both mean the ad is gone, so they are a dismissal.
 */
public interface SplashAdListener {
    void onAdDismissed();

    // No ad code reports a failure apart from a close.
    default void onAdFailed() {
    }

    default void onAdClosed() {
        onAdDismissed();
    }

    default void onAdFinished() {
        onAdDismissed();
    }
}
