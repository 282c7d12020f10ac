/*
 * Exists only so the body-data screen can be injected with a presenter; it adds nothing to
 * BasePresenter and holds no state.
 */
package com.solvovia.ibuxing.ui.main.presenter;

import com.solvovia.ibuxing.base.BasePresenter;
import com.solvovia.ibuxing.base.BaseView;

import javax.inject.Inject;

/**
 * Body data is computed on the device; the screen makes no server call.
 */
public class BodyDataPresenter extends BasePresenter<BaseView> {

    @Inject
    public BodyDataPresenter() {
    }
}
