/*
 * Supplies a transformer for Flowable.compose that subscribes upstream on the io scheduler and
 * delivers items on the Android main thread, so subscribers may touch views.
 */
package com.solvovia.ibuxing.utils.net;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching for server calls: the request on io, the answer on the main thread.
 */
public class RxUtil {

    public static <T> FlowableTransformer<T, T> rxSchedulerHelper() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Flowable<T> apply(Flowable<T> upstream) {
                // subscribeOn sets where the request starts wherever it sits in the chain, while
                // observeOn moves only what comes after it.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
