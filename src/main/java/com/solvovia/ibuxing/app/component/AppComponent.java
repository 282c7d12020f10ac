/*
 * Exposes the four app-wide singletons that AppModule builds. Only objects listed here reach the
 * components that depend on it, so a new shared object must be added both here and in AppModule.
 */
package com.solvovia.ibuxing.app.component;

import android.content.Context;

import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.app.module.AppModule;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;
import com.solvovia.ibuxing.utils.prefs.NoClearSPHelper;

import javax.inject.Singleton;

import dagger.Component;

/**
 * App-wide graph; the screen components depend on what it exposes.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    Context context();

    ImplPreferencesHelper implPreferencesHelper();

    NoClearSPHelper noClearSPHelper();

    TaskApiClient taskApiClient();
}
