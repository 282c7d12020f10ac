/*
 * Handles the settings screen's sign-out request and reuses MainPresenter's static update check.
 * Sign-out reaches onLogout on both success and refusal. Only a network failure skips onLogout and
 * shows the net error instead.
 */
package com.solvovia.ibuxing.ui.main.presenter;

import android.app.Activity;

import com.solvovia.ibuxing.app.api.TaskApi;
import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.base.BaseEntity;
import com.solvovia.ibuxing.base.BasePresenter;
import com.solvovia.ibuxing.ui.main.contract.SettingView;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;

import javax.inject.Inject;

/**
 * Settings: sign out and the update check.
 */
public class SettingPresenter extends BasePresenter<SettingView> {
    private final TaskApi api;

    @Inject
    public SettingPresenter(TaskApiClient client) {
        this.api = client.getApi();
    }

    /**
     * Ends the token on the server; the view clears the user whatever the server answers.
     */
    public void logout() {
        // The empty body means nothing but the request itself tells the server which session to
        // end.
        call(api.logout(emptyBody()), new Common4Subscriber<BaseEntity>() {
            @Override
            public void getData(BaseEntity bean) {
                if (mView != null) mView.onLogout();
            }

            @Override
            public void showExtraOp(String code, String msg) {
                if (mView != null) mView.onLogout();
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }

    public void checkUpdate(Activity activity, Runnable callback) {
        // The shared check's Disposable goes into this presenter's subscriptions, as in
        // MainPresenter.
        addSubscribe(MainPresenter.checkUpdate(api, activity, callback));
    }
}
