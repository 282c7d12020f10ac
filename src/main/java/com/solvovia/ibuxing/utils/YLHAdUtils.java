/*
 * Loads and shows ads from the com.qq.e ad SDK: splash, rewarded video, banners, native feed lists
 * and a native interstitial card. Each kind reports show, click and error events through
 * NiuDataUtils. A single lazily built instance keeps state that calls share: rewarded-video flags
 * and page data, the last banner view, and the last native ad with the views inflated for it. For
 * rewarded video, loadRewardVideoAd decides whether to show a cached ad or request one, and
 * loadVideoAd's listener shows it on load and preloads the next ad after each show. For the
 * interstitial, loadYLHInterstitialAD inflates the card, then initAd binds the loaded ad and
 * updateAdAction keeps the button label current.
 */
package com.solvovia.ibuxing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.app.EnvConfig;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.utils.event.NiuDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优量汇广告工具类
 */

public class YLHAdUtils {
    private static final int MSG_INIT_AD = 0;
    private static final int MSG_VIDEO_START = 1;
    private SplashAD splashAD;
    /**
     * Code id from the latest loadRewardVideoAd call; every rewarded-video tracking event reports
     * it, even for an ad requested under an earlier id.
     */
    String mCodeId = "";
    /**
     * Native ad last loaded by loadYLHInterstitialAD. It is reset to null before each new request,
     * and onResume resumes it.
     */
    private NativeUnifiedADData mAdData;
    private NativeUnifiedAD mInterAdManager;
    /**
     * Shared by loadDrawAd and loadDrawNativeAd, so each call to either replaces the manager held
     * by the other.
     */
    private NativeUnifiedAD mAdManager;
    private static final String TAG = YLHAdUtils.class.getSimpleName();
    private AQuery mAQuery;
    /**
     * This and the next three fields point into the most recently inflated interstitial layout,
     * and initAd writes into whichever layout was inflated last.
     */
    private ImageView mImagePoster;
    private LinearLayout native_3img_ad_container;
    private NativeAdContainer mContainer;
    private MediaView mMediaView;
    private static YLHAdUtils mInstance;
    /**
     * Number of ads requested for the interstitial; onADLoaded uses only the first one returned.
     */
    private int AD_COUNT = 1;

    /**
     * Builds the single instance on first use. The second null check inside the class lock stops
     * two threads that both saw null from each creating an instance.
     */
    public static YLHAdUtils getInstance() {
        if (mInstance == null) {
            synchronized (YLHAdUtils.class) {
                if (mInstance == null) {
                    mInstance = new YLHAdUtils();
                }
            }
        }
        return mInstance;
    }

    private YLHAdUtils() {
    }

    private int minSplashTimeWhenNoAD = 1000; // 开屏等广告最小限制时间，单位ms
    /**
     * Wall-clock time at which the current splash fetch began; onNoAD measures the elapsed wait
     * from it.
     */
    private long fetchSplashADTime = 0;
    /**
     * The %d is filled with whole seconds left on the splash countdown.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Bound to the main looper, so runnables posted here, such as the delayed jump to
     * MainActivity, run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Drops every pending callback and message on the handler. Calling it before the no-ad delay
     * runs out cancels the move to MainActivity.
     */
    public void reMoveHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 加载开屏广告
     */
    public void fetchSplashAD(Activity activity, final TextView skipView,
                              ViewGroup container, View bottomView, String posId,
                              int fetchDelay, final SplashCloseListener listener) {
        // Taken before the SDK request so that the no-ad delay covers the whole time spent
        // fetching.
        fetchSplashADTime = System.currentTimeMillis();
        // The listener decides what happens next: a dismiss hands control to the caller's
        // listener, while a failure navigates away directly.
        splashAD = new SplashAD(activity, bottomView, EnvConfig.qqAppId, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // 跳过、倒计时结束、点击都会回调此函数
                Log.i("AD_DEMO", "SplashADDismissed");
                // A null listener is allowed; then a dismiss does nothing beyond logging.
                if (listener != null) {
                    listener.close();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // On failure the SDK error code is passed as the last argument, where a success
                // report uses a fixed code.
                NiuDataUtils.trickADShow(1, "30", "", ADUtils.getCodeId("30"), "", "开屏广告", 2, error.getErrorCode() + "");
                Log.i(
                        "AD_DEMO",
                        String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                                error.getErrorMsg()));
                // 为防止无广告时造成视觉上类似于“闪退”的情况，设定无广告时页面跳转延迟一定时间
                long alreadyDelayMills =
                        System.currentTimeMillis() - fetchSplashADTime; //从拉广告开始到onNoAD已经消耗了多少时间
                // Pads the wait up to minSplashTimeWhenNoAD. If onNoAD fires after 300 ms, it
                // waits 700 ms more; after 1500 ms it waits 0.
                long shouldDelayMills =
                        alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
                                - alreadyDelayMills; // 根据设置的minSplashTimeWhenNoAD计算需要延时的时长
                // On no ad the splash activity moves on by itself, starting MainActivity and
                // finishing itself. SplashCloseListener is not called on this path.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }

                }, shouldDelayMills);
            }

            @Override
            public void onADPresent() {
                Log.i("AD_DEMO", "SplashADPresent");
                // The skip label is revealed only once an ad is actually on screen.
                skipView.setVisibility(View.VISIBLE);
                NiuDataUtils.trickADShow(1, "30", "", ADUtils.getCodeId("30"), "", "开屏广告", 2, "20000");
            }

            @Override
            public void onADClicked() {
                Log.i("AD_DEMO", "SplashADClicked clickUrl: " + (splashAD.getExt() != null ? splashAD.getExt().get("clickUrl") : ""));
                NiuDataUtils.trickADClick(1, "30", "", ADUtils.getCodeId("30"), "", "开屏广告", 2, "20000");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
                if (skipView != null) {
                    // Rounds to the nearest second. For example, 4600 ms gives 4.6, which rounds
                    // to 5 and displays "点击跳过 5".
                    skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
                }
            }

            @Override
            public void onADExposure() {
                Log.i("AD_DEMO", "SplashADExposure");
            }
        }, fetchDelay);
        // Starts the request, and on success the SDK renders the ad into container.
        splashAD.fetchAndShowIn(container);
    }

    /**
     * Receives splash dismissal, whether from skip, countdown end or a click, so the caller can
     * leave the splash screen.
     */
    public interface SplashCloseListener {
        void close();
    }


    public interface RewardListener {
        void close();
    }

    /**
     * Current rewarded-video ad object. Each loadVideoAd call with a non-empty code id replaces
     * it.
     */
    private RewardVideoAD rewardVideoAD;

    /**
     * Set by onVideoCached. It and adLoaded are both cleared on show and on error, so they
     * describe only the ad not yet shown.
     */
    private boolean videoCached = false;
    private boolean adLoaded;
    /**
     * True while a caller is waiting for a video. onADLoad then shows the ad at once; when false,
     * a finished load just stays cached.
     */
    private boolean isStaleDated = false;

    /**
     * These page fields hold values from the latest loadRewardVideoAd call. The listener reads
     * them when events arrive, so a later call changes what an earlier ad reports.
     */
    String current_page_id = "";

    int mPageID;

    PangolinAdUtils.RewardListener mRewardListener;

    int mSource;

    /**
     * Shows a cached, unexpired, unshown ad at once; in every other case it marks the request as
     * waiting and loads a fresh ad, which onADLoad then shows.
     */
    public void loadRewardVideoAd(String from, String listPageId, int pageId, int source, String codeId, final Context activity, PangolinAdUtils.RewardListener listener) {
        mRewardListener = listener;
        mPageID = pageId;
        current_page_id = from;
        mSource = source;
        mCodeId = codeId;
        if (rewardVideoAD == null) {
            isStaleDated = true;
            loadVideoAd(activity, listPageId, codeId);
        } else {
            // An ad that has already been shown cannot be reused, so a new one is requested.
            if (rewardVideoAD.hasShown()) {
                isStaleDated = true;
                loadVideoAd(activity, listPageId, codeId);
            } else if (videoCached || adLoaded) { // 广告物料已经缓存到本地，或者广告已经拉取成功
                // Keeps a 1000 ms safety margin. If the ad expires at 60000 ms of elapsed time and
                // now is 59500, then 59500 < 59000 is false and a reload happens.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) { // 广告未过期
                    rewardVideoAD.showAD();
                } else {
                    isStaleDated = true;
                    loadVideoAd(activity, listPageId, codeId); // 建议重新拉取广告
                }
            } else {
                isStaleDated = true;
                loadVideoAd(activity, listPageId, codeId);
            }
        }
    }

    /**
     * 加载视频广告
     */
    public void loadVideoAd(final Context activity, final String listPageId, String codeId) {
        // An empty code id returns without a request, and rewardVideoAD keeps its earlier object.
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        // The listener captures activity, listPageId and codeId, so the preload in onADShow reuses
        // them.
        rewardVideoAD = new RewardVideoAD(activity, EnvConfig.qqAppId, codeId, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                Log.e("RewardVideoADListener", "onADLoad");
                adLoaded = true;
                // 如果是Stale Date才去主动调用showAD
                if (isStaleDated && !rewardVideoAD.hasShown()) {
                    // Uses the same 1000 ms margin as loadRewardVideoAd, so an ad that loads
                    // already near expiry is not shown and stays unshown.
                    if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) { // 如果广告没过期
                        rewardVideoAD.showAD();
                    }
                }
            }

            @Override
            public void onVideoCached() {
                Log.e("RewardVideoADListener", "onVideoCached");
                videoCached = true;
            }

            @Override
            public void onADShow() {
                Log.e("RewardVideoADListener", "onADShow");
                // 广告展示后重置缓存状态
                adLoaded = false;
                // Flags are cleared before the preload below, so the next ad's onADLoad sees
                // isStaleDated false and only caches itself until it is requested.
                isStaleDated = false;
                videoCached = false;
                // 预加载下一个广告
                loadVideoAd(activity, listPageId, codeId);
                // Page id 2 routes to the H5 report keyed by current_page_id; every other page id
                // uses the list-page report keyed by listPageId.
                if (mPageID == 2) {
                    NiuDataUtils.trickADShowH5(current_page_id, ADUtils.ad_position_id, "video", mCodeId, "", ADUtils.adSource, mSource, "20000");
                } else {
                    NiuDataUtils.trickADShow(mPageID, listPageId, "video", mCodeId, "", ADUtils.adSource, mSource, "20000");
                }
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onADClick() {
                if (mPageID == 2) {
                    NiuDataUtils.trickADClickH5(current_page_id, ADUtils.ad_position_id, "video", mCodeId, "", ADUtils.adSource, mSource, "20000");
                } else {
                    NiuDataUtils.trickADClick(mPageID, listPageId, "video", mCodeId, "", ADUtils.adSource, mSource, "20000");
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {
                // When CommonUtils.isFastDoubleClick reports true, the caller's close callback is
                // skipped for this close.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (mRewardListener != null) {
                    mRewardListener.close();
                }
            }

            @Override
            public void onError(AdError adError) {
                // 广告加载失败时也要预缓存为false
                adLoaded = false;
                isStaleDated = false;
                videoCached = false;
                if (mPageID == 2) {
                    NiuDataUtils.trickADShowH5(current_page_id, ADUtils.ad_position_id, "video", mCodeId, "", ADUtils.adSource, mSource, adError.getErrorCode() + "");
                } else {
                    NiuDataUtils.trickADShow(mPageID, listPageId, "video", mCodeId, "", ADUtils.adSource, mSource, adError.getErrorCode() + "");
                }
                if (mRewardListener != null) {
                    // Only listeners that implement RewardExtendListener hear about load errors; a
                    // plain RewardListener gets no callback on failure.
                    if (mRewardListener instanceof PangolinAdUtils.RewardExtendListener) {
                        ((PangolinAdUtils.RewardExtendListener) mRewardListener).onError(adError);
                    }
                }
            }

            @Override
            public void onReward() {
            }
        });
        rewardVideoAD.loadAD();
    }

    UnifiedBannerView mBannerView;

    /**
     * Returns the view from the most recent loadBannerAd call, or null before the first one.
     */
    public UnifiedBannerView getBannerView() {
        return mBannerView;
    }

    public void loadBannerAd(String bannerCodeId, String from, final ViewGroup bannerAdll, Activity activity) {
        // The previous banner is destroyed before it is replaced, so only one banner stays live.
        if (mBannerView != null) {
            mBannerView.destroy();
        }
        // Clears the container and shows it again, since onADClosed may have hidden it earlier.
        bannerAdll.removeAllViews();
        bannerAdll.setVisibility(View.VISIBLE);
        mBannerView = new UnifiedBannerView(activity, EnvConfig.qqAppId, bannerCodeId, new UnifiedBannerADListener() {

            @Override
            public void onNoAD(AdError adError) {
                // A from value of "步数记录" selects the first set of report ids; any other value,
                // null included, uses the second.
                if ("步数记录".equals(from)) {
                    NiuDataUtils.usercenter_ad_show("34", "", ADUtils.getCodeId("34"), "", from, 2, adError.getErrorCode());
                } else {
                    NiuDataUtils.usercenter_ad_show("11", "", ADUtils.getCodeId("11"), "", from, 2, adError.getErrorCode());
                }
            }

            @Override
            public void onADReceive() {
            }

            @Override
            public void onADExposure() {
                if ("步数记录".equals(from)) {
                    NiuDataUtils.usercenter_ad_show("34", "h5", ADUtils.getCodeId("34"), "", from, 2, 20000);
                } else {
                    NiuDataUtils.usercenter_ad_show("11", "h5", ADUtils.getCodeId("11"), "", from, 2, 20000);
                }
            }

            @Override
            public void onADClosed() {
                // Closing hides the whole container; the next loadBannerAd call makes it visible
                // again.
                bannerAdll.setVisibility(View.GONE);
            }

            @Override
            public void onADClicked() {
                if ("步数记录".equals(from)) {
                    NiuDataUtils.usercenter_ad_click("34", "h5", ADUtils.getCodeId("34"), "", from, 2);
                } else {
                    NiuDataUtils.usercenter_ad_click("11", "h5", ADUtils.getCodeId("11"), "", from, 2);
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        // Banner width matches the display width, and the height keeps a 6.4:1 ratio. For example,
        // a width of 1080 gives 1080 / 6.4 = 168.75, which rounds to 169.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        bannerAdll.addView(mBannerView, new LinearLayout.LayoutParams(size.x, Math.round(size.x / 6.4f)));
        mBannerView.loadAD();
    }


    /**
     * 分列表信息流广告 瀑布流
     */
    public void loadDrawAd(int adcount, String codeId, Context act, final NativeUnifiedADDataLisener lisener) {
        // Requests are capped at 10 ads; asking for 15 loads 10.
        if (adcount > 10) {
            adcount = 10;
        }
        mAdManager = new NativeUnifiedAD(act, EnvConfig.qqAppId, codeId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null list is skipped silently, so the caller then gets neither getData nor
                // error.
                if (list != null) {
                    lisener.getData(list);
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                NiuDataUtils.video_list_ad_show("5", "", ADUtils.getCodeId("5"), "", "看看列表", "优量汇", adError.getErrorCode() + "");
                Log.e("AdError", adError.getErrorMsg());
                lisener.error();
            }
        });
        mAdManager.setVideoPlayPolicy(1);
        mAdManager.setVideoADContainerRender(1);

        // Loads asynchronously; results come back through the listener above.
        mAdManager.loadData(adcount);
    }

    /**
     * 加载优量汇视频数据 详情页
     */
    public void loadDrawNativeAd(int adcount, String codeId, Activity act, final NativeUnifiedADDataLisener lisener) {
        // Same cap and flow as loadDrawAd, but it reports a different from value and logs nothing
        // on failure.
        if (adcount > 10) {
            adcount = 10;
        }
        mAdManager = new NativeUnifiedAD(act, EnvConfig.qqAppId, codeId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list != null) {
                    lisener.getData(list);
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                NiuDataUtils.video_list_ad_show("5", "", ADUtils.getCodeId("5"), "", "看看详情页", "优量汇", adError.getErrorCode() + "");
                lisener.error();
            }
        });
        mAdManager.setVideoPlayPolicy(1);
        mAdManager.setVideoADContainerRender(1);

        mAdManager.loadData(adcount);
    }

    /**
     * Resumes only the ad last loaded by loadYLHInterstitialAD. It does nothing before one loads
     * or once a new request has cleared mAdData.
     */
    public void onResume() {
        if(mAdData != null) {
            mAdData.resume();
        }


    }


    /**
     * getData receives the non-null list from a successful load, and error is called when the SDK
     * reports no ad.
     */
    public interface NativeUnifiedADDataLisener {
        void getData(List<NativeUnifiedADData> data);

        void error();
    }

    /**
     * 加载优量汇信息流插屏广告
     */
    public void loadYLHInterstitialAD(String from, String listPageId, int pageId, Activity activity,
                                      NativeAdContainer adContainer, ViewGroup viewContainer,
                                      String yml_ad_id, TextView adDesTv, TextView lookInfoTv, final PangolinAdUtils.NativeInteractionLisener lisener) {
        // The card is inflated and added to viewContainer right away, before any ad arrives. Its
        // views are stored in fields for initAd to fill in.
        final View view = View.inflate(activity, R.layout.activity_native_unified_ad_simple, null);
        mMediaView = view.findViewById(R.id.gdt_media_view);
        mImagePoster = view.findViewById(R.id.img_poster);
        mAQuery = new AQuery(view.findViewById(R.id.root));
        native_3img_ad_container = view.findViewById(R.id.native_3img_ad_container);
        mContainer = adContainer;
        viewContainer.addView(view);
        // Clears the previous ad so that onResume cannot resume a stale one while this request is
        // pending.
        mAdData = null;

        String appId = EnvConfig.qqAppId;
        String posId = yml_ad_id;
        NativeADUnifiedListener adListener = new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                Log.e("add", isMainThread() + "");
                // Only the first ad is used. An empty list does nothing, not even calling showAD.
                if (list != null && list.size() > 0) {
                    mAdData = list.get(0);
                    initAd(from, listPageId, activity, pageId, yml_ad_id, adDesTv, lookInfoTv, mAdData);
                    lisener.showAD();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // On no ad the empty card is removed and adContainer hidden, but showAD is still
                // called so the caller can move on.
                if (view != null) {
                    viewContainer.removeView(view);
                }
                adContainer.setVisibility(View.GONE);
                lisener.showAD();
            }
        };

        // The manager is kept in a field rather than a local, so it stays referenced while the
        // request is pending.
        mInterAdManager = new NativeUnifiedAD(activity, appId, posId, adListener);
        mInterAdManager.setVideoPlayPolicy(1);
        mInterAdManager.setVideoADContainerRender(1);
        mInterAdManager.loadData(AD_COUNT);
    }


    public interface NativeInteractionLisener {
        void onClick();
    }

    /**
     * 是不是主线程
     */
    public boolean isMainThread() {
        // True only when the calling thread's looper is the main looper. Threads without a looper
        // get null, which never matches.
        return Looper.getMainLooper() == Looper.myLooper();
    }


    /**
     * The API requirement comes from Activity.isDestroyed, which is checked below.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initAd(String from, String listPageId, Activity activity, int pageId, String yml_ad_id, TextView adDesTv, final TextView lookInfoTv, NativeUnifiedADData ad) {
        // The pattern type picks the layout: types 1 and 2 load the poster through Glide, type 3
        // fills three images, and type 4 clears the poster.
        int patternType = ad.getAdPatternType();
        if (patternType == 1 || patternType == 2) {
            // Loading through Glide with a destroyed activity is avoided. Returning here also
            // skips view binding and event registration for this ad.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            Log.e(TAG, ad.getImgUrl() + "");
            RequestManager requestManager = Glide.with(activity);
            // Poster corners are rounded with a 20 px radius.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(20));
            requestManager.load(ad.getImgUrl())
                    .apply(requestOptions)
                    .into(mImagePoster);
            adDesTv.setText(ad.getTitle());
        } else if (patternType == 3) {
            // Reads indexes 0 to 2, so the image list must hold at least three entries.
            mAQuery.id(R.id.img_1).image(ad.getImgList().get(0), false, true);
            mAQuery.id(R.id.img_2).image(ad.getImgList().get(1), false, true);
            mAQuery.id(R.id.img_3).image(ad.getImgList().get(2), false, true);
            adDesTv.setText(ad.getTitle());
            mAQuery.id(R.id.native_3img_desc).text(ad.getDesc());
        } else if (patternType == 4) {
            mAQuery.id(R.id.img_poster).clear();
            adDesTv.setText(ad.getTitle());
        }
        // lookInfoTv is always clickable; the type decides which other area also takes clicks.
        List<View> clickableViews = new ArrayList<>();
        // 触发详情页的view建议添加以下View
        clickableViews.add(lookInfoTv);
        // Type 2 adds nothing more, leaving its video area out of the click list; type 3 and any
        // unlisted type use the three-image container.
        if (patternType == 1 || patternType == 4) { // 单图类广告，注册曝光、点击的View区不包含视频
            clickableViews.add(mImagePoster);
        } else if (patternType != 2) {
            // 三图广告，注册曝光、点击的View区不包含视频
            clickableViews.add(native_3img_ad_container);
        }
        // 绑定数据和视图
        ad.bindAdToView(activity, mContainer, null, clickableViews);
        // For type 2 the poster is hidden and the media view shown, and the video is bound after
        // bindAdToView has attached the ad to mContainer.
        if (ad.getAdPatternType() == 2) {
            mImagePoster.setVisibility(View.GONE);
            mMediaView.setVisibility(View.VISIBLE);
            VideoOption.Builder builder = new VideoOption.Builder();
            // Playback starts muted, shows a cover and a progress bar, and does not let the user
            // control the video.
            VideoOption option = builder.setAutoPlayPolicy(1)
                    .setAutoPlayMuted(true) // 自动播放时为静音
                    .setNeedCoverImage(true) // 播放前展示封面
                    .setNeedProgressBar(true) // 视频下方显示进度条
                    .setEnableDetailPage(true)
                    .setEnableUserControl(false).build();
            ad.bindMediaView(mMediaView, option, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    Log.d(TAG, "onVideoInit: ");
                }

                @Override
                public void onVideoLoading() {
                    Log.d(TAG, "onVideoLoading: ");
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    Log.d(TAG, "onVideoLoaded: ");
                }

                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPause() {
                    Log.d(TAG, "onVideoPause: ");
                }

                @Override
                public void onVideoResume() {
                    Log.d(TAG, "onVideoResume: ");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(TAG, "onVideoCompleted: ");
                }

                @Override
                public void onVideoError(AdError error) {
                    Log.d(TAG, "onVideoError: ");
                }

                @Override
                public void onVideoStop() {
                    Log.d(TAG, "onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    Log.d(TAG, "onVideoClicked");
                }
            });
        }
        // Exposure and click reports follow the same page-id-2 H5 split as the rewarded video,
        // with the pattern type converted by ADUtils.getYLHAdType.
        ad.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                Log.d(TAG, "onADExposed: ");
                if (pageId == 2) {
                    NiuDataUtils.trickADShowWithAdRequestH5(from, ADUtils.ad_position_id, ADUtils.getYLHAdType(ad.getAdPatternType()), yml_ad_id, ad.getTitle(), ADUtils.adSource, 2, "20000");
                } else {
                    NiuDataUtils.trickADShowWithAdRequest(pageId, listPageId, ADUtils.getYLHAdType(ad.getAdPatternType()), yml_ad_id, ad.getTitle(), ADUtils.adSource, 2, "20000");
                }
            }

            @Override
            public void onADClicked() {
                if (pageId == 2) {
                    NiuDataUtils.trickADClickH5(from, ADUtils.ad_position_id, ADUtils.getYLHAdType(ad.getAdPatternType()), yml_ad_id, ad.getTitle(), ADUtils.adSource, 2, "20000");
                } else {
                    NiuDataUtils.trickADClick(pageId, listPageId, ADUtils.getYLHAdType(ad.getAdPatternType()), yml_ad_id, ad.getTitle(), ADUtils.adSource, 2, "20000");
                }
                Log.d(TAG, "onADClicked: " + " clickUrl: " + ((String) ad.ext.get("clickUrl")));
            }

            @Override
            public void onADError(AdError error) {
                Log.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                if (pageId == 2) {
                    NiuDataUtils.trickADShowWithAdRequestH5(from, ADUtils.ad_position_id, "", yml_ad_id, "", ADUtils.adSource, 2, error.getErrorCode() + "");
                } else {
                    // Errors go through the show report with an empty type and title, and the SDK
                    // error code in place of the success code.
                    NiuDataUtils.trickADShowWithAdRequest(pageId, listPageId, "", yml_ad_id, "", ADUtils.adSource, 2, error.getErrorCode() + "");
                }
            }

            @Override
            public void onADStatusChanged() {
                Log.d(TAG, "onADStatusChanged: ");
                // Refreshes the button whenever the SDK reports a status change, such as download
                // progress.
                updateAdAction(lookInfoTv, ad);
            }
        });
        // Sets the initial label before any status change arrives.
        updateAdAction(lookInfoTv, ad);
    }

    /**
     * Non-app ads always read "浏览". App ads map each SDK status to a label; status 4 shows
     * download progress, so a progress of 37 reads "37%". Any status not listed falls back to
     * "浏览".
     */
    public static void updateAdAction(TextView btn, NativeUnifiedADData ad) {
        if (!ad.isAppAd()) {
            btn.setText("浏览");
            return;
        }
        switch (ad.getAppStatus()) {
            case 0:
                btn.setText("下载");
                break;
            case 1:
                btn.setText("启动");
                break;
            case 2:
                btn.setText("更新");
                break;
            case 4:
                btn.setText(ad.getProgress() + "%");
                break;
            case 8:
                btn.setText("安装");
                break;
            case 16:
                btn.setText("下载失败，重新下载");
                break;
            default:
                btn.setText("浏览");
                break;
        }
    }

    public interface DrawAdLisener {
        void getData(TTDrawFeedAd ad);
    }

    public interface DrawNativeAdLisener {
        void getData(List<TTDrawFeedAd> ads);
    }

    public interface BannerAdLisener {
        void getData(List<TTNativeAd> ads);
    }
}
