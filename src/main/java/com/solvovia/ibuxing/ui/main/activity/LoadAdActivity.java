/*
 * Shows a splash ad from one of two ad SDKs and closes the screen once the ad ends, fails or never
 * arrives. initView looks up a slot id and an ad source for one fixed key and starts loadGdtSplash
 * or loadTTSplash, or finishes at once for any other source. On the TT path a delayed handler
 * message and the SDK's own load timeout both run for SPLASH_TIMEOUT_MS. The adDone flag, which
 * every TT load callback sets, stops the handler from closing the screen once the SDK has
 * answered. The ad callbacks and the timeout all leave through finishSplash.
 */
package com.solvovia.ibuxing.ui.main.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.app.EnvConfig;
import com.solvovia.ibuxing.app.component.ActivityComponent;
import com.solvovia.ibuxing.base.BaseActivity;
import com.solvovia.ibuxing.utils.ADUtils;
import com.solvovia.ibuxing.utils.WeakHandler;

public class LoadAdActivity extends BaseActivity  {
    /**
     * Used both as the delay of the timeout message and as the timeout passed to loadSplashAd, so
     * both run for about three seconds from the start of loading.
     */
    private static final int SPLASH_TIMEOUT_MS = 3000;
    private static final int WHAT_TIMEOUT = 1;
    /**
     * Filled by onADTick with the remaining whole seconds, e.g. "点击跳过 3".
     */
    private static final String SKIP_FORMAT = "点击跳过 %d";
    private static final String LOG_TAG = "HotLoadAdUtils";

    private SplashAD splashAd;
    private TTAdNative adNative;
    private boolean splashLoaded;
    /**
     * Set true by each TT load callback; once it is true the timeout message no longer closes the
     * screen.
     */
    private boolean adDone;

    FrameLayout splashContainer;
    TextView skipView;


    // Closes the screen if the splash ad has not answered within the timeout
    private final WeakHandler timeoutHandler = new WeakHandler(new WeakHandler.IHandler() {
        @Override
        public void handleMsg(Message msg) {
            if (msg.what == WHAT_TIMEOUT) {
                // onError and onTimeout set adDone without removing this message, so this check
                // keeps finishSplash from running a second time when the message arrives later.
                if (!adDone) {
                    finishSplash();
                }
            }
        }
    });
    /**
     * Shortest time, in ms, that the screen stays up before closing after a SplashAD no-ad result,
     * measured from startTime.
     */
    private int minShowTime = 1000;
    private long startTime=0;
    /**
     * Main-looper handler used only for the delayed close in onNoAD.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_splash;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    protected void initView() {
        splashContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        // Both lookups use the same key, so the id and the source describe one configured slot;
        // source 2 selects the SplashAD path and source 1 the TT path.
        String slotId = ADUtils.getCodeId("30");
        int adSource = ADUtils.getAdSource("30");
        if (2 == adSource) {
            loadGdtSplash(slotId);
        } else if (1 == adSource) {
            loadTTSplash(slotId);
        } else {
            // Unknown source: no ad is requested and the screen closes immediately.
            finish();
        }

    }


    private void loadTTSplash(String codeId) {
        // Posted before the request so the screen still closes after SPLASH_TIMEOUT_MS if the SDK
        // never calls back.
        timeoutHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT, SPLASH_TIMEOUT_MS);
        adNative = TTAdSdk.getAdManager().createAdNative(this);
        // Fixed image size requested from the SDK, whatever the real screen size is.
        int width = 1080;
        int height = 1920;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int i, String s) {
                Log.d(LOG_TAG, s);
                adDone = true;
                finishSplash();
            }

            @Override
            @MainThread
            public void onTimeout() {
                adDone = true;
                finishSplash();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.d(LOG_TAG, "开屏广告请求成功");
                adDone = true;
                // Removes the pending timeout (a null token matches every message) so an ad that
                // has loaded is not closed by the timer.
                timeoutHandler.removeCallbacksAndMessages(null);
                // A null ad leaves nothing to show, so the screen closes.
                if (ttSplashAd == null) {
                    finishSplash();
                    return;
                }
                View view = ttSplashAd.getSplashView();
                if (view != null) {
                    if (splashContainer != null) {
                        // Clears the container first so it holds only this ad's view.
                        splashContainer.removeAllViews();
                        splashContainer.addView(view);
                    }
                } else {
                    // No splash view to attach, so the screen closes instead of staying blank.
                    finishSplash();
                }

                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(LOG_TAG, "onAdClicked");

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(LOG_TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(LOG_TAG, "onAdSkip");
                        // Skipping or the ad running out of time ends the screen; clicks and shows
                        // only log.
                        finishSplash();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(LOG_TAG, "onAdTimeOver");
                        finishSplash();
                    }
                });
                // The download listener is attached only when the ad's interaction is an app
                // download.
                if (ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag, so the downloading toast appears once per ad while
                        // the pause and failure toasts repeat on every call.
                        boolean hasShow = false;

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            if (!hasShow) {
                                ToastUtils.showShort("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                            ToastUtils.showShort("下载暂停...");

                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                            ToastUtils.showShort("下载失败...");

                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {

                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }

                        @Override
                        public void onIdle() {

                        }
                    });
                }
            }
        }, SPLASH_TIMEOUT_MS);

    }

    private void loadGdtSplash(String posId) {
        // Start time of the SplashAD request, read by onNoAD to enforce minShowTime.
        startTime = System.currentTimeMillis();
        // skipView is passed to the SDK as its skip view and becomes visible in onADPresent.
        splashAd = new SplashAD(this, skipView, EnvConfig.qqAppId, posId, new SplashADListener() {
            @Override
            public void onADPresent() {
                Log.i("AD_DEMO", "SplashADPresent");
                skipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClicked() {
                // getExt may return null, in which case an empty click URL is logged.
                Log.i("AD_DEMO", "SplashADClicked clickUrl: " + (splashAd.getExt() != null ? splashAd.getExt().get("clickUrl") : ""));
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
                if (skipView != null) {
                    // Rounds to the nearest second: 2600 ms gives 3 and 400 ms gives 0.
                    skipView.setText(String.format(SKIP_FORMAT,Math.round(millisUntilFinished / 1000f)));
                }
            }

            @Override
            public void onADExposure() {
                Log.i("AD_DEMO", "SplashADExposure");
            }

            @Override
            public void onADDismissed() {
                Log.i("AD_DEMO", "SplashADDismissed");
                // Dismissal, whether by skip or by the ad ending, closes the screen.
                finishSplash();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(
                        "AD_DEMO",
                        String.format(
                                "LoadSplashADFail, eCode=%d, errorMsg=%s",
                                adError.getErrorCode(),
                                adError.getErrorMsg()
                        )
                );
                // Pads the close so the screen lasts at least minShowTime: a failure after 400 ms
                // waits 600 ms, and one after 1500 ms closes at once with delay 0.
                long time = System.currentTimeMillis() - startTime;
                long delayMs = time > minShowTime ? 0 : minShowTime - time;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishSplash();
                    }
                }, delayMs);

            }
        }, 0);
        // Loads the ad and renders it straight into splashContainer; the outcome arrives through
        // the listener above.
        splashAd.fetchAndShowIn(splashContainer);

    }

    /**
     * Shared exit for the ad callbacks and the timeout; it only calls finish.
     */
    private void finishSplash() {
        finish();
    }


    @Override
    public void netError() {

    }



}
