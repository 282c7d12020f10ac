/*
 * Sorts each response by its code string and turns a failed request into a message hook followed
 * by a connection-error hook. Subclasses must implement getData and override only the hooks they
 * need, since the others do nothing.
 */
package com.solvovia.ibuxing.utils.net;

import android.text.TextUtils;

import com.solvovia.ibuxing.base.BaseEntity;

import io.reactivex.subscribers.ResourceSubscriber;

/**
 * Receives one server answer: code "200" goes to getData, another code to showExtraOp(code, msg),
 * a failed request to showExtraOp(msg) and netConnectError.
 */
public abstract class Common4Subscriber<T extends BaseEntity> extends ResourceSubscriber<T> {

    public abstract void getData(T t);

    public void showExtraOp(String code, String msg) {
    }

    public void showExtraOp(String msg) {
    }

    public void netConnectError() {
    }

    @Override
    public void onNext(T t) {
        // TextUtils.equals treats a null code as unequal, so a response without a code goes to
        // showExtraOp.
        if (TextUtils.equals("200", t.code)) {
            getData(t);
        } else {
            showExtraOp(t.code, t.message);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Falls back to a fixed message when the exception carries none.
        showExtraOp(e.getMessage() == null ? "网络异常" : e.getMessage());
        netConnectError();
    }

    @Override
    public void onComplete() {
    }
}
