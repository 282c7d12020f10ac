/*
 * Screen contract for the splash: one call to show the splash ad and one for when the ad is
 * skipped.
 */
package com.solvovia.ibuxing.ui.main.view;

import com.solvovia.ibuxing.base.BaseView;

public interface SplashView extends BaseView {
    /** Called once the ads config request has ended, answered or failed. */
    void showSplashAd();

    void onAdSkipped();
}
