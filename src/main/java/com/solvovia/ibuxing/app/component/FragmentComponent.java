/*
 * Injects the listed fragments from a component built on AppComponent's objects; BaseFragment
 * builds a new one on each onCreateView.
 */
package com.solvovia.ibuxing.app.component;

import com.solvovia.ibuxing.common.scheme.BaseBrowserFragment;
import com.solvovia.ibuxing.ui.main.fragment.StepFragment;
import com.solvovia.ibuxing.ui.main.fragment.UserCenterFragment;

import dagger.Component;

/**
 * Injects the tabs that have a presenter.
 */
@FragmentScope
@Component(dependencies = AppComponent.class)
public interface FragmentComponent {
    void inject(StepFragment fragment);

    void inject(UserCenterFragment fragment);

    void inject(BaseBrowserFragment fragment);
}
