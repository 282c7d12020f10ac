/*
 * Binds the splash layout's container, skip text and skip control into SplashActivity's fields,
 * and unbind clears them again. No listeners are set here. The activity attaches its own click
 * handler to mSkip in initView, so binding must come before that call.
 */
package com.solvovia.ibuxing.ui.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvovia.ibuxing.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
        target.skipView = Utils.findRequiredViewAsType(source, R.id.skip_view, "field 'skipView'", TextView.class);
        // mSkip is kept as a plain View, so any view type with this id is accepted.
        target.mSkip = Utils.findRequiredView(source, R.id.mSkip, "field 'mSkip'");
    }

    @CallSuper
    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second call throws because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSplashContainer = null;
        target.skipView = null;
        target.mSkip = null;
    }
}
