/*
 * Loads user centre data for a UserCenterView through the one TaskApi taken from the injected
 * client. Each request's success, server refusal or network failure becomes one call on the view.
 */
package com.solvovia.ibuxing.ui.main.presenter;

import com.solvovia.ibuxing.app.api.TaskApi;
import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.base.BasePresenter;
import com.solvovia.ibuxing.common.request.TaskRequestBuilder;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.bean.UserCtrInfoBean;
import com.solvovia.ibuxing.ui.main.contract.UserCenterView;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;

import java.util.HashMap;

import javax.inject.Inject;


/**
 * User centre: balances and the start config (interaction page).
 */
public class UserCenterPresenter extends BasePresenter<UserCenterView> {
    private final TaskApi api;

    @Inject
    public UserCenterPresenter(TaskApiClient client) {
        this.api = client.getApi();
    }

    public void requestSysStartConfig(String key) {
        // The lambda reads the start bean from ApplicationDelegate when it runs, so the view gets
        // whatever bean is held at that moment, not at request time.
        requestSysConfig(api, key, () -> mView.saveInteractionUrl(ApplicationDelegate.getInstance().getSysStartBean()));
    }

    /**
     * Gold and cash; a refused token (signed out on the server) clears the shown user.
     */
    public void requestUserCtrInfo() {
        // An empty parameter map still goes through TaskRequestBuilder.build, so the request
        // carries whatever that builder adds. Each callback checks mView because the answer may
        // come after the view is gone.
        call(api.userInfo(TaskRequestBuilder.build(new HashMap<>())), new Common4Subscriber<UserCtrInfoBean>() {
            @Override
            public void getData(UserCtrInfoBean bean) {
                if (mView != null) mView.showUserCtrInfo(bean);
            }

            @Override
            public void showExtraOp(String code, String msg) {
                if (mView != null) mView.clearUserInfoView();
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }
}
