/*
 * Runs the launch screen. On first resume it checks phone-state, storage and location permissions,
 * then logs in through the presenter, requests ad and config data, and opens the main route either
 * after a splash ad or after a timer. Control flows from onResume to checkPermissionsAndProceed to
 * initAfterPermissions, while showSplashAd and onAdSkipped arrive as SplashView callbacks. Several
 * paths can each end in jumpToMain: timers, ad dismissal or failure, the skip button and the
 * countdown handler. The canJumpToMain flag lets only the first of them start the next screen, and
 * the resumed flag, set in onResume and cleared in onPause, defers an ad-close jump until the
 * activity is back in the foreground.
 */
package com.solvovia.ibuxing.ui.main.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.igexin.sdk.PushManager;
import com.just.agentweb.AgentWebView;
import com.xiaoniu.statistic.NiuDataAPI;
import com.yanzhenjie.permission.RequestExecutor;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.app.component.ActivityComponent;
import com.solvovia.ibuxing.base.BaseActivity;
import com.solvovia.ibuxing.getui.DemoIntentService;
import com.solvovia.ibuxing.getui.DemoPushService;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.listener.SplashAdListener;
import com.solvovia.ibuxing.listener.TextAfterListener;
import com.solvovia.ibuxing.ui.main.presenter.SplashPresenter;
import com.solvovia.ibuxing.ui.main.view.SplashView;
import com.solvovia.ibuxing.utils.ADUtils;
import com.solvovia.ibuxing.utils.AndroidUtil;
import com.solvovia.ibuxing.utils.DeviceUtils;
import com.solvovia.ibuxing.utils.DialogUtil;
import com.solvovia.ibuxing.utils.PangolinAdUtils;
import com.solvovia.ibuxing.utils.WeakHandler;
import com.solvovia.ibuxing.utils.YLHAdUtils;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView, WeakHandler.IHandler {

    @Inject
    ImplPreferencesHelper preferencesHelper;

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    @BindView(R.id.skip_view)
    TextView skipView;
    @BindView(R.id.mSkip)
    View mSkip;

    private Dialog permissionDialog;

    /**
     * hasAllPermissions reads exactly indices 0 to 2, so this array must keep at least three
     * entries.
     */
    private String[] permissions =
            {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
    private int permissionRetryCount = 0;

    private io.reactivex.disposables.Disposable timerDisposable;
    public boolean resumed = false;

    boolean initialized = false;
    boolean canJumpToMain = true;
    /**
     * Starts at 1 so that the first MSG_GO_MAIN message raises it to 2 and enables the skip
     * control.
     */
    private int countdown = 1;

    /**
     * Drives a countdown once a first MSG_GO_MAIN message arrives: each message shows the skip
     * view and reposts itself one second later. Trace: countdown goes 1→2 (skip enabled), 2→3,
     * 3→4, then 4→5, which exceeds 4 and calls jumpToMain, so the fourth message, about three
     * seconds after the first, ends the splash.
     */
    Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                if (msg.what == PangolinAdUtils.MSG_GO_MAIN) {
                    mSkip.setVisibility(View.VISIBLE);
                    countdown++;
                    if (countdown >= 2) {
                        mSkip.setEnabled(true);
                    }
                    if (countdown > 4) {
                        jumpToMain();
                        mHandler = null;
                        return;
                    }
                    splashHandler.sendEmptyMessageDelayed(PangolinAdUtils.MSG_GO_MAIN, 1000);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public void initView() {
        // The skip control stays disabled until the countdown handler enables it, so an early tap
        // cannot leave the screen.
        mSkip.setEnabled(false);
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMain();
            }
        });
        ApplicationDelegate.isNormalJb = true;
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

        int navHeight = DeviceUtils.getHeightOfNavigationBar(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSplashContainer.getLayoutParams();
        // The container takes 2920/3360 of the usable screen height, excluding the navigation bar
        // when there is one. The multiply happens before the integer divide, so a 1920 px screen
        // with no bar gives 1920 * 2920 / 3360 = 1668 px.
        layoutParams.height = ((navHeight > 0) ? DeviceUtils.getScreenHeightNew(this) - navHeight : DeviceUtils.getScreenHeightNew(this)) * 2920 / 3360;
        layoutParams.width = DeviceUtils.getScreenWidth();
        mSplashContainer.setLayoutParams(layoutParams);
        preloadWebView();
    }

    public void preloadWebView() {
        AgentWebView agentWebView = new AgentWebView(this);
    }

    /**
     * If the dialog is already showing, a repeated resume does not stack another one. The dialog's
     * callback only launches the system request; initialization follows on a later onResume once
     * all three permissions are granted.
     */
    private void checkPermissionsAndProceed() {
        if (!hasAllPermissions(permissions)) {
            if (permissionDialog != null && permissionDialog.isShowing()) return;
            permissionDialog =
                    DialogUtil.primissDialog(this, new TextAfterListener() {
                        @Override
                        public void onTextAfter() {
                            requestPermissions();
                            permissionRetryCount++;
                        }
                    });
        } else {
            initAfterPermissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before initialization every resume re-checks permissions. Afterwards a resume only acts
        // when resumed is already true, which jumpIfResumed sets when an ad closed while the
        // activity was paused.
        if (!initialized) {
            checkPermissionsAndProceed();
        } else {
            if (resumed) jumpIfResumed();
        }
        // Set last so the check above still sees the value left by onPause or jumpIfResumed.
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void requestPermissions() {
        com.yanzhenjie.permission.AndPermission.with(this)
                .permission(permissions)
                .rationale((context, data, executor) -> showRationale(context, data, executor))
                .onGranted(data -> onPermissionGranted(data))
                .onDenied(data -> onPermissionDenied(data))
                .start();
    }

    private static void onPermissionGranted(List<String> data) {
    }

    /**
     * Continues the request straight away without showing any explanation to the user.
     */
    private static void showRationale(Context context, List<String> data, RequestExecutor executor) {
        executor.execute();
    }

    /**
     * When the user has permanently refused, the request cannot be shown again, so this opens the
     * app's system settings page instead.
     */
    private void onPermissionDenied(List<String> data) {
        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this, data)) {
            com.yanzhenjie.permission.AndPermission.permissionSetting(this).execute();
        }
    }

    private boolean hasAllPermissions(String... permissions) {
        boolean mIsHaveAllPermission = true;
        // Any one of the three reported as PERMISSION_DENIED makes the result false; all three
        // must be granted for true.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) ==
                PackageManager.PERMISSION_DENIED) {
            mIsHaveAllPermission = false;
        }

        if (ContextCompat.checkSelfPermission(this, permissions[1]) ==
                PackageManager.PERMISSION_DENIED) {
            mIsHaveAllPermission = false;
        }

        if (ContextCompat.checkSelfPermission(this, permissions[2]) ==
                PackageManager.PERMISSION_DENIED) {
            mIsHaveAllPermission = false;
        }
        Log.d("hsc", "mIsHaveAllPermission==" + mIsHaveAllPermission);
        return mIsHaveAllPermission;
    }

    @Override
    public void handleMsg(Message msg) {

    }

    public void initAfterPermissions() {
        // Set first so that later resumes no longer re-run the permission check.
        initialized = true;
        NiuDataAPI.setIMEI(AndroidUtil.getDeviceID());
        // When isWxLogin is true but the customer id is empty, no login call is made at all. Every
        // other case except the first branch logs in with "2" and the device id.
        if (AndroidUtil.isLogin()) {
            if (AndroidUtil.isWxLogin()) {
                if (!TextUtils.isEmpty(AndroidUtil.getCustomerId())) {
                    mPresenter.login("1", preferencesHelper.getOpenID(), preferencesHelper.getNickName(), preferencesHelper.getAvaterUrl());
                }
            } else {
                mPresenter.login("2", AndroidUtil.getDeviceID(), "", "");
            }
        } else {
            mPresenter.login("2", AndroidUtil.getDeviceID(), "", "");
        }
        Log.e("mPreferencesHelpe", "getAdManagement");
        mPresenter.getAdManagement();
        mPresenter.getConfig("systemStartConfig");
        mPresenter.loadStartData();
        // On a first start showSplashAd only clears the flag and shows no ad, so this 1.5 s timer
        // is what leaves the screen.
        if (preferencesHelper.getFristStart()) {
            mPresenter.loadFirstStartData();
            timerDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((l) -> onStartTimerElapsed(l));
        }
    }

    private void onStartTimerElapsed(Long l) {
        jumpToMain();
    }

    /**
     * Every exit path funnels here. The flag lets the first caller win and turns later calls from
     * timers, ad callbacks or the handler into no-ops.
     */
    public void jumpToMain() {
        if (canJumpToMain) {
            canJumpToMain = false;
            startActivity("/main/MainActivity", true);
        }
    }

    @Override
    public void showSplashAd() {
        Log.e("mPreferencesHelpe", preferencesHelper.getFristStart() + "");
        // Clearing the flag here means the next launch takes the ad branch below.
        if (preferencesHelper.getFristStart()) {
            preferencesHelper.setFristStart(false);
        } else {
            // Ad slot "30". Sources 1 and 2 each show an ad; an empty code id or another source
            // falls back to a timed jump.
            String codeId = ADUtils.getCodeId("30");
            int adSource = ADUtils.getAdSource("30");
            if (!TextUtils.isEmpty(codeId) && (adSource == 1 || adSource == 2)) {
                if (adSource == 1) {
                    PangolinAdUtils.loadSplashAd(codeId, this, splashHandler, mSplashContainer, new SplashAdListener() {
                        @Override
                        public void onAdDismissed() {
                            jumpToMain();
                        }

                        @Override
                        public void onAdFailed() {
                            jumpToMain();
                        }
                    });
                } else if (adSource == 2) {
                    YLHAdUtils.getInstance().fetchSplashAD(this, skipView, mSplashContainer, skipView, codeId, 0, new YLHAdUtils.SplashCloseListener() {
                        @Override
                        public void close() {
                            // The ad can close while the activity is paused; jumpIfResumed then
                            // waits for the next onResume instead of starting the main screen from
                            // the background.
                            jumpIfResumed();
                        }
                    });
                }
            } else {
                // Same 1.5 s delay as the first-start path, used when no ad can be shown for this
                // slot.
                timerDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((l) -> onSplashTimeout(l));
            }
        }
    }

    private void onSplashTimeout(Long l) {
        jumpToMain();
    }

    @Override
    public void onAdSkipped() {
        // Also clears the first-start flag, so a skip on the very first launch still lets the next
        // launch show an ad.
        if (preferencesHelper.getFristStart()) {
            preferencesHelper.setFristStart(false);
        }
        jumpToMain();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending timer from calling jumpToMain after the activity is gone.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        YLHAdUtils.getInstance().reMoveHandler();
        super.onDestroy();
    }

    /**
     * 如果合适, 跳转
     */
    private void jumpIfResumed() {
        // Called from the ad close callback and from onResume. In the foreground it jumps at once.
        // Otherwise it marks resumed true, so the next onResume sees it and calls back here, and
        // that call jumps.
        if (resumed) {
            jumpToMain();
        } else {
            resumed = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that an ad closing while this screen is covered is deferred rather than acted
        // on.
        resumed = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so the back key cannot close the splash before the
        // jump.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void netError() {

    }
}
