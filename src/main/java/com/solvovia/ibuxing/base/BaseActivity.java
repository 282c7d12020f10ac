/*
 * Gives every presenter-backed screen the same start-up in onCreate: layout, view binding,
 * injection through a fresh ActivityComponent on the app graph, presenter attach, status bar, and
 * finally initView(). By the time initView runs, the views and the presenter are ready. onDestroy
 * undoes this, detaching the presenter before the views are unbound. The path-based startActivity
 * overloads open screens through the router.
 */
package com.solvovia.ibuxing.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvovia.ibuxing.app.AppApplication;
import com.solvovia.ibuxing.app.component.ActivityComponent;
import com.solvovia.ibuxing.app.component.DaggerActivityComponent;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Screen base: sets the layout, binds the views, injects the presenter and attaches it, sets the
 * status bar, then lets the screen build itself in initView().
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {
    protected Activity mContext;
    @Inject
    protected T mPresenter;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // Binding must follow setContentView, because it looks the views up in the layout just
        // set.
        unbinder = ButterKnife.bind(this);
        inject(DaggerActivityComponent.builder()
                .appComponent(AppApplication.getInstance().getAppComponent())
                .build());
        // mPresenter stays null when a subclass's inject does not fill it, so attaching is skipped
        // instead of failing.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        setStatusBar();
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void inject(ActivityComponent component);

    protected abstract void initView();

    // A white status bar with dark icons; screens that draw under it set their own.
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void startActivity(String path) {
        // greenChannel skips the router's interceptors, so these navigations go straight to the
        // destination.
        ARouter.getInstance().build(path).greenChannel().navigation(this);
    }

    public void startActivity(String path, Bundle bundle) {
        ARouter.getInstance().build(path).greenChannel().with(bundle).navigation(this);
    }

    public void startActivity(String path, boolean finish) {
        // The new screen is launched before this one finishes.
        startActivity(path);
        if (finish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching first clears the presenter's pending requests, so no answer reaches a screen
        // whose views are being unbound.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        unbinder.unbind();
        super.onDestroy();
    }
}
