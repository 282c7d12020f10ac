/*
 * Binds LoginActivity's views by id (the back image, the bottom checkbox and the vx_login_ll row)
 * and wires the two clickable ones to target.onViewClicked. unbind clears the fields and listeners
 * so the activity can be released; it works once and throws on a second call.
 */
package com.solvovia.ibuxing.ui.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovia.ibuxing.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind finds null and throws.
     */
    private LoginActivity target;

    /**
     * Views kept only so unbind can remove their click listeners.
     */
    private View viewImgBack;
    private View viewVxLogin;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the text names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onViewClicked'");
        target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
        viewImgBack = view;
        // DebouncingOnClickListener drops quick repeat clicks before calling doClick, so
        // onViewClicked gets both views and must tell them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Not clickable here, so it gets no listener and no stored view.
        target.mBottomBtn = Utils.findRequiredViewAsType(source, R.id.bottom_btn, "field 'mBottomBtn'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.vx_login_ll, "field 'mVxLoginLl' and method 'onViewClicked'");
        target.mVxLoginLl = Utils.castView(view, R.id.vx_login_ll, "field 'mVxLoginLl'", LinearLayout.class);
        viewVxLogin = view;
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
        LoginActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgBack = null;
        target.mBottomBtn = null;
        target.mVxLoginLl = null;

        // Removing the listeners breaks the link from the views back to the activity.
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewVxLogin.setOnClickListener(null);
        viewVxLogin = null;
    }
}
