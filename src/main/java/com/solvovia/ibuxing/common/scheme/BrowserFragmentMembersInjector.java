/*
 * Gives BaseBrowserFragment its BrowserPresenter through Dagger's MembersInjector contract. create
 * wraps the presenter Provider, and each injectMembers call takes get() from it and passes the
 * result to BaseFragment_MembersInjector.injectMPresenter. A null fragment is rejected with a
 * NullPointerException.
 */
package com.solvovia.ibuxing.common.scheme;

import dagger.MembersInjector;

import com.solvovia.ibuxing.base.BaseFragment_MembersInjector;
import com.solvovia.ibuxing.ui.main.presenter.BrowserPresenter;

import javax.inject.Provider;

public final class BrowserFragmentMembersInjector implements MembersInjector<BaseBrowserFragment> {
    private final Provider<BrowserPresenter> provider;

    @Override
    public void injectMembers(BaseBrowserFragment target) {
        injectFragment(target);
    }

    public BrowserFragmentMembersInjector(Provider<BrowserPresenter> mPresenterProvider) {
        assert mPresenterProvider != null;
        this.provider = mPresenterProvider;
    }

    public static MembersInjector<BaseBrowserFragment> create(Provider<BrowserPresenter> mPresenterProvider) {
        return new BrowserFragmentMembersInjector(mPresenterProvider);
    }

    public void injectFragment(BaseBrowserFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            BaseFragment_MembersInjector.injectMPresenter(instance, provider.get());
        }
    }
}
