/*
 * Settings view with a single callback, onLogout, for the logout case.
 */
package com.solvovia.ibuxing.ui.main.contract;

import com.solvovia.ibuxing.base.BaseView;

public interface SettingView extends BaseView {
    void onLogout();
}
