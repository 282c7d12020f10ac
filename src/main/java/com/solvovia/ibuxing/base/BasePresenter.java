package com.solvovia.ibuxing.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: holds its view while attached and the requests it started.
 */
public class BasePresenter<V extends BaseView> {
    protected V mView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        disposables.clear();
        this.mView = null;
    }

    protected void addSubscribe(Disposable disposable) {
        disposables.add(disposable);
    }
}
