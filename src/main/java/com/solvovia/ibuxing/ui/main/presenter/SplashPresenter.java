/*
 * Signs the user in at start and loads the start data into ApplicationDelegate and shared
 * preferences. While a login is in flight, requests that need the token are queued through
 * whenSignedIn. They run in the order they were queued once the login ends, whether by success,
 * refusal or network failure. The config, bottom-tab and ads requests do not wait for the login.
 */
package com.solvovia.ibuxing.ui.main.presenter;

import com.solvovia.ibuxing.app.AppApplication;
import com.solvovia.ibuxing.app.api.TaskApi;
import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.base.BasePresenter;
import com.solvovia.ibuxing.common.request.TaskRequestBuilder;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.bean.BottomIconBean;
import com.solvovia.ibuxing.ui.main.bean.LoginBean;
import com.solvovia.ibuxing.ui.main.bean.RedPackageBean;
import com.solvovia.ibuxing.ui.main.bean.UserCtrInfoBean;
import com.solvovia.ibuxing.ui.main.view.SplashView;
import com.solvovia.ibuxing.utils.SPUtils;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;
import com.solvovia.ibuxing.utils.net.RxUtil;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;


/**
 * Splash: signs the user in and loads what the app needs at start into ApplicationDelegate.
 */
public class SplashPresenter extends BasePresenter<SplashView> {
    private final TaskApi api;
    private final ImplPreferencesHelper prefs;
    /** Calls that need the token wait here while a login is on its way. */
    private final List<Runnable> afterLogin = new ArrayList<>();
    /**
     * True from the moment login() sends its request until one of its outcomes arrives. While it
     * is true, whenSignedIn queues instead of running.
     */
    private boolean loggingIn;

    @Inject
    public SplashPresenter(TaskApiClient client, ImplPreferencesHelper prefs) {
        this.api = client.getApi();
        this.prefs = prefs;
    }

    /**
     * type "2" signs the device in as a guest (openId = device id), type "1" a WeChat user.
     */
    public void login(String type, String openId, String nickname, String avatar) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("openId", openId);
        map.put("nickname", nickname);
        map.put("avatar", avatar);
        // Raised before the request goes out, so loaders called right after login() queue instead
        // of going out ahead of the saved token.
        loggingIn = true;
        // Not tied to the view: the answer is saved even when the splash has closed before it came.
        api.login(TaskRequestBuilder.build(map)).compose(RxUtil.<LoginBean>rxSchedulerHelper()).subscribeWith(new Common4Subscriber<LoginBean>() {
            @Override
            public void getData(LoginBean bean) {
                LoginPresenter.saveUser(prefs, bean.getData());
                loginEnded();
            }

            @Override
            public void showExtraOp(String code, String msg) {
                // A refusal also releases the queue; the queued calls then run without a newly
                // saved token.
                loginEnded();
            }

            @Override
            public void netConnectError() {
                // The queued calls run before the net error is shown.
                loginEnded();
                if (mView != null) mView.netError();
            }
        });
    }

    private void loginEnded() {
        loggingIn = false;
        // The queue is copied and cleared first. Anything added while the waiting tasks run, for
        // example after one of them starts a new login(), lands in a fresh queue instead of this
        // loop.
        List<Runnable> waiting = new ArrayList<>(afterLogin);
        afterLogin.clear();
        for (Runnable r : waiting) {
            r.run();
        }
    }

    private void whenSignedIn(Runnable r) {
        // Example: login() followed by loadStartData() queues the gold request, which goes out
        // when the login answer arrives. With no login in flight, the request is sent at once.
        if (loggingIn) {
            afterLogin.add(r);
        } else {
            r.run();
        }
    }

    /**
     * Loads the ads config; the view shows the splash ad once the request ends, answered or not.
     */
    public void getAdManagement() {
        // The lambda reads mView when the request ends, not when this method runs.
        requestAdsConfig(api, () -> mView.showSplashAd());
    }

    /**
     * The start config of the given key and the bottom tabs.
     */
    public void getConfig(String key) {
        // Null callback; the bottom icons are requested alongside, without waiting for the config.
        requestSysConfig(api, key, null);
        call(api.bottomIcons(emptyBody()), new Common4Subscriber<BottomIconBean>() {
            @Override
            public void getData(BottomIconBean bean) {
                // Stored on the ApplicationDelegate instance rather than handed to the view.
                ApplicationDelegate.getInstance().setBottomIconBean(bean);
            }
        });
    }

    /**
     * The signed-in user's gold.
     */
    public void loadStartData() {
        whenSignedIn(() -> call(api.userInfo(emptyBody()), new Common4Subscriber<UserCtrInfoBean>() {
            @Override
            public void getData(UserCtrInfoBean bean) {
                if (bean.getData() != null) {
                    // A static field; an answer without data leaves the previous value in place.
                    ApplicationDelegate.userGold = bean.getData().getGold();
                }
            }
        }));
    }

    /**
     * First start: marks the new-user red package for the main screen when the server still
     * offers it to this user.
     */
    public void loadFirstStartData() {
        whenSignedIn(() -> call(api.newUserRedPackageInfo(emptyBody()), new Common4Subscriber<RedPackageBean>() {
            @Override
            public void getData(RedPackageBean bean) {
                // A missing data block or any show other than 1 stores false, which clears an
                // earlier mark.
                SPUtils.setNewUserHb(AppApplication.getInstance(), bean.data != null && bean.data.show == 1);
            }
        }));
    }
}
