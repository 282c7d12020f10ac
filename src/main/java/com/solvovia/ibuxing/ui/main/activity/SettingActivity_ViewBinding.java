/*
 * Binds the settings screen's views to fields of a SettingActivity and wires six clickable views
 * to its single onViewClicked handler. unbind undoes both. The constructor must run after the
 * activity's layout is set, because each lookup searches the given root view. unbind may be called
 * once, after which the target reference is cleared. The view* fields exist only so unbind can
 * detach the listeners installed here.
 */
package com.solvovia.ibuxing.ui.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovia.ibuxing.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View viewImgBack;
    private View viewExitApp;
    private View viewFwxy;
    private View viewProxy;
    private View viewCheckUpdate;
    private View viewLinkUs;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // Uses the window's decor view as the search root, so every id below must be present
        // somewhere in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // The description string only appears in the exception thrown when the id is absent or of
        // the wrong type, so a missing required view fails here rather than later as a null field.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onViewClicked'");
        target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
        viewImgBack = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All six listeners pass the clicked view to the same method, so onViewClicked has
                // to branch on the view's id.
                target.onViewClicked(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'mTvService'", TextView.class);
        view = Utils.findRequiredView(source, R.id.exit_app_tv, "field 'mExitAppTv' and method 'onViewClicked'");
        target.mExitAppTv = Utils.castView(view, R.id.exit_app_tv, "field 'mExitAppTv'", TextView.class);
        viewExitApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mVersonTv = Utils.findRequiredViewAsType(source, R.id.verson_tv, "field 'mVersonTv'", TextView.class);
        target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
        // These four views are bound only for clicks; the activity keeps no field for them, only
        // this binding holds them.
        view = Utils.findRequiredView(source, R.id.fwxy, "method 'onViewClicked'");
        viewFwxy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.proxy, "method 'onViewClicked'");
        viewProxy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.checkUpdate, "method 'onViewClicked'");
        viewCheckUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.link_us_tv, "method 'onViewClicked'");
        viewLinkUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // A second unbind call throws rather than doing nothing, because target is already null
        // after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgBack = null;
        target.mTvTitle = null;
        target.mTvService = null;
        target.mExitAppTv = null;
        target.mVersonTv = null;
        target.tvQq = null;

        // Listeners are removed explicitly because each one captures target; clearing only the
        // fields would leave the views holding the activity.
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewExitApp.setOnClickListener(null);
        viewExitApp = null;
        viewFwxy.setOnClickListener(null);
        viewFwxy = null;
        viewProxy.setOnClickListener(null);
        viewProxy = null;
        viewCheckUpdate.setOnClickListener(null);
        viewCheckUpdate = null;
        viewLinkUs.setOnClickListener(null);
        viewLinkUs = null;
    }
}
