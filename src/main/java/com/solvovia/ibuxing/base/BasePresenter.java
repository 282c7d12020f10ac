/*
 * Links a screen to its requests. attachView sets the view and detachView clears it, and every
 * request started through call() joins one CompositeDisposable, so detaching cancels them all. The
 * two config loaders store their results in ApplicationDelegate, and run their callbacks only
 * while mView is attached.
 */
package com.solvovia.ibuxing.base;

import com.solvovia.ibuxing.app.api.TaskApi;
import com.solvovia.ibuxing.common.request.TaskRequestBuilder;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.bean.AdsConfigBean;
import com.solvovia.ibuxing.ui.main.bean.SysStartBean;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;
import com.solvovia.ibuxing.utils.net.RxUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import okhttp3.RequestBody;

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
        // clear() rather than dispose() keeps the container usable, so a presenter attached again
        // can add new requests.
        disposables.clear();
        this.mView = null;
    }

    protected void addSubscribe(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Sends the request off the main thread and hands its answer to the subscriber on it. */
    protected <T extends BaseEntity> void call(Flowable<T> request, Common4Subscriber<T> subscriber) {
        // subscribeWith returns the subscriber itself, which is the Disposable that gets tracked
        // for cancellation.
        addSubscribe(request.compose(RxUtil.<T>rxSchedulerHelper()).subscribeWith(subscriber));
    }

    /**
     * Reloads the ads config into ApplicationDelegate; whenEnded (may be null) runs once the
     * request ends, answered or not, while the view is attached.
     */
    protected void requestAdsConfig(TaskApi api, Runnable whenEnded) {
        call(api.adsConfig(emptyBody()), new Common4Subscriber<AdsConfigBean>() {
            @Override
            public void getData(AdsConfigBean bean) {
                ApplicationDelegate.getInstance().setAdsConfigBean(bean);
                // Success, an error code and a failed connection all end here, so whenEnded runs
                // whatever the outcome. Only success replaces the stored ads config; otherwise the
                // previous config stays in place.
                ended();
            }

            @Override
            public void showExtraOp(String code, String msg) {
                ended();
            }

            @Override
            public void netConnectError() {
                ended();
            }

            private void ended() {
                // Skips the callback once the view has been detached.
                if (whenEnded != null && mView != null) whenEnded.run();
            }
        });
    }

    /**
     * Reloads the start config of the key into ApplicationDelegate; whenLoaded (may be null) runs
     * once it is there, while the view is attached.
     */
    protected void requestSysConfig(TaskApi api, String key, Runnable whenLoaded) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        // Unlike requestAdsConfig, only a successful answer runs whenLoaded; an error answer or a
        // failed connection never runs it.
        call(api.sysConfig(TaskRequestBuilder.build(map)), new Common4Subscriber<SysStartBean>() {
            @Override
            public void getData(SysStartBean bean) {
                ApplicationDelegate.getInstance().setSysStartBean(bean);
                if (whenLoaded != null && mView != null) whenLoaded.run();
            }
        });
    }

    protected static RequestBody emptyBody() {
        // Gson writes an empty map as {}, so the body is an empty JSON object.
        return TaskRequestBuilder.build(new HashMap<>());
    }
}
