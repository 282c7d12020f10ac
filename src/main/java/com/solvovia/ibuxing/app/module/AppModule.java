/*
 * Supplies the objects AppComponent exposes. Each @Singleton method runs at most once per
 * AppComponent, so all screens share one ImplPreferencesHelper, one NoClearSPHelper and one
 * TaskApiClient.
 */
package com.solvovia.ibuxing.app.module;

import android.content.Context;

import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;
import com.solvovia.ibuxing.utils.prefs.NoClearSPHelper;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The app-wide objects: the application context, the two preference helpers and the API client.
 */
@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        // The application context is kept instead of the one passed in, so the long-lived objects
        // built from it hold no screen alive.
        this.context = context.getApplicationContext();
    }

    @Provides
    @Singleton
    Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    ImplPreferencesHelper provideImplPreferencesHelper() {
        return new ImplPreferencesHelper(context);
    }

    @Provides
    @Singleton
    NoClearSPHelper provideNoClearSPHelper() {
        return new NoClearSPHelper(context);
    }

    @Provides
    @Singleton
    TaskApiClient provideTaskApiClient() {
        return new TaskApiClient(context);
    }
}
