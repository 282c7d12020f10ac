/*
 * Sends WeChat or device logins and WeChat bindings to the server and reports the outcome to the
 * LoginView. A successful login is written to preferences by saveUser before the view hears of it,
 * so the stored token is in place when onLoginSuccess runs. SplashPresenter reuses saveUser for
 * its own login. Refusals go to showError, except a refused binding. That one is rebuilt as a
 * BingWechatBean, so the view handles a bound and a refused binding in one callback.
 */
package com.solvovia.ibuxing.ui.main.presenter;

import com.solvovia.ibuxing.app.api.TaskApi;
import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.base.BasePresenter;
import com.solvovia.ibuxing.common.request.TaskRequestBuilder;
import com.solvovia.ibuxing.ui.main.bean.BingWechatBean;
import com.solvovia.ibuxing.ui.main.bean.LoginBean;
import com.solvovia.ibuxing.ui.main.contract.LoginView;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;


/**
 * WeChat sign-in and binding WeChat to a guest.
 */
public class LoginPresenter extends BasePresenter<LoginView> {
    private final TaskApi api;
    /**
     * The preferences store that saveUser writes on a successful login.
     */
    private final ImplPreferencesHelper prefs;

    @Inject
    public LoginPresenter(TaskApiClient client, ImplPreferencesHelper prefs) {
        this.api = client.getApi();
        this.prefs = prefs;
    }

    /**
     * Keeps the signed-in user; the token goes with every later request.
     */
    static void saveUser(ImplPreferencesHelper prefs, LoginBean.DataBean user) {
        // A login answer without data stores nothing, so the earlier values stay.
        if (user == null) return;
        // Each answer field overwrites its stored counterpart in turn.
        prefs.setToken(user.getToken());
        prefs.setCustomerId(user.getCustomerId());
        prefs.setLoginType(user.getLoginType());
        prefs.setOpenID(user.getOpenId());
        prefs.setNickName(user.getNickname());
        prefs.setAvaterUrl(user.getUserAvatar());
    }

    /**
     * type "1" WeChat (openId, name and icon from WeChat), "2" device. The last argument is not
     * used (every caller passes false).
     */
    public void login(String type, String openId, String name, String icon, boolean unused) {
        Map<String, Object> map = new HashMap<>();
        // All four fields are sent for both types; for a device login the WeChat fields are
        // whatever the caller passes.
        map.put("type", type);
        map.put("openId", openId);
        map.put("nickname", name);
        map.put("avatar", icon);
        call(api.login(TaskRequestBuilder.build(map)), new Common4Subscriber<LoginBean>() {
            @Override
            public void getData(LoginBean bean) {
                // Saved before onLoginSuccess, and even when the view is gone, so the sign-in is
                // kept after the screen has closed.
                saveUser(prefs, bean.getData());
                if (mView != null) mView.onLoginSuccess(bean);
            }

            // Both showExtraOp forms end in showError with the message; when a code is given, it
            // is dropped.
            @Override
            public void showExtraOp(String code, String msg) {
                if (mView != null) mView.showError(msg);
            }

            @Override
            public void showExtraOp(String msg) {
                if (mView != null) mView.showError(msg);
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }

    /**
     * Binds WeChat to the signed-in guest; the view decides by the answer's code.
     */
    public void bindWechat(String openId, String name, String icon) {
        Map<String, Object> map = new HashMap<>();
        map.put("openId", openId);
        map.put("nickname", name);
        map.put("avatar", icon);
        call(api.bindWechat(TaskRequestBuilder.build(map)), new Common4Subscriber<BingWechatBean>() {
            @Override
            public void getData(BingWechatBean bean) {
                // The WeChat data that was sent is handed back together with the answer.
                if (mView != null) mView.onWechatBound(bean, openId, name, icon);
            }

            @Override
            public void showExtraOp(String code, String msg) {
                // The refused binding becomes a bean with the server's code and message, so the
                // view decides in the same onWechatBound as for a success. Only the message-only
                // form goes to showError.
                BingWechatBean bean = new BingWechatBean();
                bean.code = code;
                bean.message = msg;
                if (mView != null) mView.onWechatBound(bean, openId, name, icon);
            }

            @Override
            public void showExtraOp(String msg) {
                if (mView != null) mView.showError(msg);
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }
}
