/*
 * Gives screens without a presenter a set-up of content view, view binding, then initView(), so
 * subclasses can use bound views there. Unlike BaseActivity, it leaves injection and the status
 * bar alone. onDestroy unbinds before the superclass runs.
 */
package com.solvovia.ibuxing.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the screens without a presenter: sets the layout, binds the views, calls initView().
 */
public abstract class SimpleActivity extends AppCompatActivity {
    protected Activity mContext;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
