/*
 * Gives every presenter-backed tab the same view set-up in onCreateView: inflate, bind views,
 * inject through a fresh FragmentComponent, attach the presenter, then initView(). It also runs a
 * one-time lazy load. lazyLoad() is reached from onResume while the fragment is not hidden, and
 * from onHiddenChanged when it is shown while resumed. The lazyLoaded flag lets LazyLoading() run
 * only on the first of these. Views are unbound in onDestroyView, and the presenter is detached
 * later, in onDestroy.
 */
package com.solvovia.ibuxing.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvovia.ibuxing.app.AppApplication;
import com.solvovia.ibuxing.app.component.DaggerFragmentComponent;
import com.solvovia.ibuxing.app.component.FragmentComponent;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Tab base: inflates the layout, binds the views, injects the presenter and attaches it, then
 * lets the fragment build itself in initView(). LazyLoading() runs the first time it is shown.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {
    protected Activity mActivity;
    protected Context mContext;
    @Inject
    protected T mPresenter;
    private Unbinder unbinder;
    /**
     * Never reset, so LazyLoading runs once per fragment instance even if the view is recreated.
     */
    private boolean lazyLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other Context throws
        // ClassCastException.
        mActivity = (Activity) context;
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        inject(DaggerFragmentComponent.builder()
                .appComponent(AppApplication.getInstance().getAppComponent())
                .build());
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void inject(FragmentComponent component);

    protected abstract void initView();

    // Called once, when the fragment is first visible.
    protected void LazyLoading() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tabs hidden with hide() still resume with their host, so a hidden tab waits for
        // onHiddenChanged.
        if (!isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab shown while its host is paused waits for the next onResume instead.
        if (!hidden && isResumed()) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        // The flag is set before the call, so a show or resume triggered inside LazyLoading()
        // cannot run it again.
        if (!lazyLoaded) {
            lazyLoaded = true;
            LazyLoading();
        }
    }

    public void startActivity(String path) {
        ARouter.getInstance().build(path).greenChannel().navigation(mActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
