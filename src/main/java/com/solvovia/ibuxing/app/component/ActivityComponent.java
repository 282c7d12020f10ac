/*
 * Lets each listed screen receive its @Inject fields from a per-screen component that uses the
 * app-wide objects AppComponent exposes. A screen must be listed here before its inject override
 * can pass itself in.
 */
package com.solvovia.ibuxing.app.component;

import com.solvovia.ibuxing.ui.main.activity.LoginActivity;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.activity.SettingActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.solvovia.ibuxing.ui.usercenter.activity.BodyDataActivity;

import dagger.Component;

/**
 * Injects the screens that have a presenter.
 */
@ActivityScope
@Component(dependencies = AppComponent.class)
public interface ActivityComponent {
    void inject(SplashActivity activity);

    void inject(MainActivity activity);

    void inject(LoginActivity activity);

    void inject(SettingActivity activity);

    void inject(BodyDataActivity activity);
}
