/*
 * Connects a BodyDataActivity to its layout. The constructor looks up seven TextViews into the
 * activity's fields and wires seven clickable views to the activity's onViewClicked, and unbind
 * undoes both. Each click view is also kept in a field here so unbind can detach its listener. The
 * binding must be made once the layout is set and unbound at most once; a second unbind throws.
 */
package com.solvovia.ibuxing.ui.usercenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovia.ibuxing.R;

public class BodyDataActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound; unbind uses it to detect a second call.
     */
    private BodyDataActivity target;

    /**
     * Kept only so unbind can remove the click listener; the activity itself does not hold these
     * views.
     */
    private View viewImgBack;

    private View viewMale;

    private View viewAge;

    private View viewBodyLength;

    private View viewBodyWeight;

    private View viewBMILevel;

    private View viewStepTarget;

    @UiThread
    public BodyDataActivity_ViewBinding(BodyDataActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's window
        // can be found; the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BodyDataActivity_ViewBinding(final BodyDataActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of another type throws at once, with the quoted field name in the
        // message, instead of leaving the field null.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvBodyWeight = Utils.findRequiredViewAsType(source, R.id.tv_body_weight, "field 'tvBodyWeight'", TextView.class);
        target.tvBMILevel = Utils.findRequiredViewAsType(source, R.id.tv_BMI_level, "field 'tvBMILevel'", TextView.class);
        target.tvStepTarget = Utils.findRequiredViewAsType(source, R.id.tv_step_target, "field 'tvStepTarget'", TextView.class);
        target.tvBodyLength = Utils.findRequiredViewAsType(source, R.id.tv_body_length, "field 'tvBodyLength'", TextView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        target.tvMale = Utils.findRequiredViewAsType(source, R.id.tv_male, "field 'tvMale'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        viewImgBack = view;
        // The debouncing listener drops clicks that arrive while one is being handled, so a fast
        // double tap calls onViewClicked once. Every view routes to the same method, which tells
        // them apart by the view passed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_male, "method 'onViewClicked'");
        viewMale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_age, "method 'onViewClicked'");
        viewAge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_body_length, "method 'onViewClicked'");
        viewBodyLength = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_body_weight, "method 'onViewClicked'");
        viewBodyWeight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_BMI_level, "method 'onViewClicked'");
        viewBMILevel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_step_target, "method 'onViewClicked'");
        viewStepTarget = view;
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
        BodyDataActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so any later unbind fails the check above instead of dereferencing the
        // nulled views.
        this.target = null;

        // Nulling the activity's view fields lets the views be freed while the activity object
        // lives on.
        target.tvTitle = null;
        target.tvBodyWeight = null;
        target.tvBMILevel = null;
        target.tvStepTarget = null;
        target.tvBodyLength = null;
        target.tvAge = null;
        target.tvMale = null;

        // Removing each listener drops the view's reference to the anonymous listener, which holds
        // the activity.
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewMale.setOnClickListener(null);
        viewMale = null;
        viewAge.setOnClickListener(null);
        viewAge = null;
        viewBodyLength.setOnClickListener(null);
        viewBodyLength = null;
        viewBodyWeight.setOnClickListener(null);
        viewBodyWeight = null;
        viewBMILevel.setOnClickListener(null);
        viewBMILevel = null;
        viewStepTarget.setOnClickListener(null);
        viewStepTarget = null;
    }
}
