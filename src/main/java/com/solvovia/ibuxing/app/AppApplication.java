/*
 * Runs once at process start and sets up the app's shared objects in a fixed order. It publishes
 * itself through the static instance, then builds the Dagger graph that screens read through
 * getAppComponent(). Next it starts the router and registers its route groups, then starts
 * ApplicationDelegate and the ad SDK. BaseActivity and BaseFragment reach the component through
 * getInstance() while they are being created.
 */
package com.solvovia.ibuxing.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$main;
import com.alibaba.android.arouter.routes.ARouter$$Group$$usercenter;
import com.solvovia.ibuxing.app.component.AppComponent;
import com.solvovia.ibuxing.app.component.DaggerAppComponent;
import com.solvovia.ibuxing.app.module.AppModule;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.utils.PangolinAdUtils;

/**
 * The app: builds the Dagger graph, the router with its route groups, the launch state and the
 * ad SDK.
 */
public class AppApplication extends Application {
    private static AppApplication instance;
    private AppComponent appComponent;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before the later steps, so code they reach can already call
        // getInstance().
        instance = this;
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        // init must run before the getInstance() calls below, because the router refuses use until
        // it is initialised.
        ARouter.init(this);
        // The generated route index is not found by ARouter's dex scan here, so the groups are added by hand.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$main());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$usercenter());
        ApplicationDelegate.init(this);
        PangolinAdUtils.initAD(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
