/*
 * Loads and shows ads through TTAdSdk, and hands reward and native interstitial requests to
 * YLHAdUtils when source is 2 or when the TT load fails. Each loader builds an AdSlot, gets a
 * TTAdNative from the shared TTAdManager and passes results to one of the listener interfaces
 * declared near the end. Shows, clicks and load errors are reported through NiuDataUtils, using
 * the H5 variant with ADUtils.ad_position_id when pageid is 2. initAD supplies the TTAdSdk
 * configuration the loaders then reach through TTAdSdk.getAdManager. The splash loader shares the
 * static mHasLoaded flag and MSG_GO_MAIN with the caller's Handler.
 */
package com.solvovia.ibuxing.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.listener.SplashAdListener;
import com.solvovia.ibuxing.app.EnvConfig;
import com.solvovia.ibuxing.utils.event.NiuDataUtils;

import java.util.ArrayList;
import java.util.List;

public class PangolinAdUtils {
    /**
     * Used only as the last argument of loadSplashAd; the other loaders pass no timeout and keep
     * the SDK's own limit.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * The message code loadSplashAd posts to the caller's Handler; what happens on it is decided
     * by that Handler, not here.
     */
    public static final int MSG_GO_MAIN = 1;
    /**
     * Reset to false at the start of each loadSplashAd and set to true in its onError, onTimeout
     * and onSplashAdLoad callbacks, so a Handler can tell whether the SDK has answered yet. It is
     * public and static, so concurrent splash requests share one flag; no other loader here
     * touches it.
     */
    public static boolean mHasLoaded;

    /**
     * Passes the app id from EnvConfig.pushAppId and the app name from string resources to
     * TTAdSdk.init; the builder flags are fixed and do not depend on any argument.
     */
    public static void initAD(Context mContext){
        TTAdSdk.init(mContext,
                new TTAdConfig.Builder()
                        .appId(EnvConfig.pushAppId)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName(mContext.getString(R.string.app_name))
                        .titleBarTheme(1)   //落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示 true表示允许 false表示不允许
                        .allowShowPageWhenScreenLock(true)  //是否在锁屏场景支持展示广告落地页
                        .debug(false)  //是否输出log日志
                        .directDownloadNetworkType(4, 3)  //允许直接下载的网络状态集合
                        .supportMultiProcess(true)  //是否支持多进程，true支持
                        .build());
    }

    /**
     * Chooses the network by source: 2 delegates the whole request to YLHAdUtils, 1 loads a TT
     * reward video, and any other value does nothing, so rewardListener is never called. With
     * source 1 and pageid 2 a load error is reported through trickADShowH5 with
     * ADUtils.ad_position_id, and with pageid 3 through trickADShow with adID. The ad is shown as
     * soon as it loads, so the caller never holds it.
     */
    public static void loadRewardVideoAd(String current_page_id, String adID, int pageid, int source, String codeId,Activity activity,RewardListener rewardListener){
        if(source == 2){
            YLHAdUtils.getInstance().loadRewardVideoAd(current_page_id, adID, pageid, source,codeId,activity,rewardListener);
        }else if(source == 1){
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            // The permission request takes the activity, while the TTAdNative below is built on
            // the application context; the activity itself is needed again only for
            // showRewardVideoAd.
            ttAdManager.requestPermissionIfNecessary(activity);
            TTAdNative mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
            // Reward name, amount, user id and media extra are constants here, so every request
            // sends the same reward data whatever the caller passes.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)//广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setUserID("user123")//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(1) //视频的播放方向
                    .build();

            // A one-element array lets the anonymous listener store the loaded ad, since Java only
            // lets inner classes capture effectively final locals.
            final TTRewardVideoAd[] mttRewardVideoAd = {null};

            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The error report carries an empty ad type and the SDK error code as a
                    // string, for example code 40001 becomes "40001".
                    LogUtils.e(s);
                    if(pageid == 2){
                        NiuDataUtils.trickADShowH5(current_page_id, ADUtils.ad_position_id, "", codeId, "", ADUtils.adSource, source, i+"");
                    }else{
                        NiuDataUtils.trickADShow(pageid, adID, "", codeId, "", ADUtils.adSource, source, i+"");
                    }
                    // After a TT failure the request is retried through YLHAdUtils with a fixed
                    // code id in place of codeId, passing on the same source value and
                    // rewardListener.
                    YLHAdUtils.getInstance().loadRewardVideoAd(current_page_id, adID, pageid, source,"1070288722729442",activity,rewardListener);
                }

                @Override
                public void onRewardVideoCached() {
                    LogUtils.e("rewardVideoAd video cached");
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    LogUtils.e("rewardVideoAd loaded");
                    mttRewardVideoAd[0] = ad;
                    // The interaction listener is set before showRewardVideoAd runs at the end of
                    // this callback, so the show event reaches it.
                    mttRewardVideoAd[0].setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {


                        @Override
                        public void onAdShow() {
                            LogUtils.e("rewardVideoAd show");
                            if(pageid == 2){
                                // Success reports pass the fixed status "20000" where error
                                // reports pass the SDK error code; the ad type comes from
                                // ADUtils.getAdType on the loaded ad.
                                NiuDataUtils.trickADShowH5(current_page_id, ADUtils.ad_position_id, ADUtils.getAdType(ad.getInteractionType()), codeId, "", ADUtils.adSource, source, "20000");
                            }else{
                                NiuDataUtils.trickADShow(pageid, adID, ADUtils.getAdType(ad.getInteractionType()), codeId, "", ADUtils.adSource, source, "20000");
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            LogUtils.e("rewardVideoAd bar click");
                            if(pageid == 2){
                                NiuDataUtils.trickADClickH5(current_page_id, ADUtils.ad_position_id, ADUtils.getAdType(ad.getInteractionType()), codeId, "", ADUtils.adSource, source,"20000");
                            }else{
                                NiuDataUtils.trickADClick(pageid, adID, ADUtils.getAdType(ad.getInteractionType()), codeId, "", ADUtils.adSource, source,"20000");
                            }
                        }

                        @Override
                        public void onAdClose() {
                            LogUtils.e("rewardVideoAd close");
                            // When isFastDoubleClick reports a recent click, the close event is
                            // dropped and rewardListener.close is not called for this close.
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (rewardListener != null) {
                                rewardListener.close();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtils.e("rewardVideoAd complete");
                        }

                        @Override
                        public void onVideoError() {
                            LogUtils.e("rewardVideoAd error");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            //奖励验证
                            LogUtils.e("verify:" + rewardVerify + " amount:" + rewardAmount +
                                    " name:" + rewardName);
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogUtils.e("rewardVideoAd has onSkippedVideo");
                        }

                    });
                    // A one-element array again, so the active-download message is logged once and
                    // logged again only after onIdle resets it.
                    final boolean[] mHasShowDownloadActive = {false};
                    mttRewardVideoAd[0].setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive[0] = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!mHasShowDownloadActive[0]) {
                                mHasShowDownloadActive[0] = true;
                                LogUtils.e("下载中，点击下载区域暂停");
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtils.e("下载暂停，点击下载区域继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtils.e("下载失败，点击下载区域重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            LogUtils.e("下载完成，点击下载区域重新下载");
                            // A finished download is reported through the click trackers with the
                            // same arguments as onAdVideoBarClick, not as a separate event.
                            if(pageid == 2){
                                NiuDataUtils.trickADClickH5(current_page_id, ADUtils.ad_position_id, ADUtils.getAdType(ad.getInteractionType()), codeId, "", ADUtils.adSource, source, "20000");
                            }else{
                                NiuDataUtils.trickADClick(pageid, adID, ADUtils.getAdType(ad.getInteractionType()), codeId, "", ADUtils.adSource, source, "20000");
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            LogUtils.e("安装完成，点击下载区域打开");
                        }
                    });

                    //广告加载完毕后展示
                    if (mttRewardVideoAd[0] != null) {
                        // Showing happens right after the listeners are attached, inside the load
                        // callback.
                        mttRewardVideoAd[0].showRewardVideoAd(activity);
                    }
                }

            });
        }
    }


    /**
     * Source 2 hands the request to YLHAdUtils, which gets container, mRootRL, tvDesc, tvLook and
     * lisener but not adLayout, mImageView or adIvLogo. Source 1 loads one TT native ad and
     * renders it into the passed views: description into tvDesc, first valid image into mImageView
     * through Glide, SDK logo into adIvLogo. Any other source does nothing.
     */
    public static void loadNativeInteractionAd(String current_page_id, String adId, int pageid, int source, Activity activity,
                                                      NativeAdContainer container, FrameLayout mRootRL, String codeId, ViewGroup adLayout,
                                                      ImageView mImageView,TextView tvDesc,TextView tvLook,ImageView adIvLogo, NativeInteractionLisener lisener){

        if(2 == source){
            YLHAdUtils.getInstance().loadYLHInterstitialAD(current_page_id, adId, pageid, activity,container, mRootRL,codeId,tvDesc,tvLook,lisener);
        }else if(1 == source) {
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            ttAdManager.requestPermissionIfNecessary(activity);
            TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setNativeAdType(2)
                    .setAdCount(1)
                    .build();

            // The Glide RequestManager is bound to the activity, and RoundedCorners(20) rounds the
            // loaded image with a 20 pixel radius.
            RequestManager mRequestManager = Glide.with(activity);
            RequestOptions imageOptions = RequestOptions.bitmapTransform(new RoundedCorners(20));

            mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtils.e("load error : " +  code + ", " + message);
                    // A TT failure falls back to the YLHAdUtils interstitial with a fixed code id,
                    // then reports the error with source 1 regardless of the source argument.
                    YLHAdUtils.getInstance().loadYLHInterstitialAD(current_page_id, adId, pageid, activity,container, mRootRL,"8040197011936887",tvDesc,tvLook,lisener);
                    if(pageid == 2){
                        NiuDataUtils.trickADShowWithAdRequestH5(current_page_id, ADUtils.ad_position_id,"",codeId,"",ADUtils.adSource,1,code+"");
                    }else {
                        NiuDataUtils.trickADShowWithAdRequest(pageid, adId,"",codeId,"",ADUtils.adSource,1,code+"");
                    }
                }

                @Override
                public void onNativeAdLoad(List<TTNativeAd> ads) {
                    // showAD is called before the ad is checked, so the caller is told to show
                    // even when the first item is null and adLayout is then hidden.
                    lisener.showAD();
                    TTNativeAd mTTNativeAd;
                    // A null first item hides adLayout and returns before any view is registered,
                    // so no click or show callbacks follow.
                    if (ads.get(0) == null) {
                        adLayout.setVisibility(View.GONE);
                        return;
                    } else {
                        mTTNativeAd = ads.get(0);
                        String description = mTTNativeAd.getDescription();
                        // A null or empty description is shown as an empty string rather than
                        // leaving earlier text in tvDesc.
                        tvDesc.setText(!TextUtils.isEmpty(description)?description:"");
                        // Only the first image is used, and only when the list is non-empty and
                        // the SDK marks that image valid; otherwise mImageView keeps whatever it
                        // held.
                        if (mTTNativeAd.getImageList() != null && !mTTNativeAd.getImageList().isEmpty()) {
                            TTImage image = mTTNativeAd.getImageList().get(0);
                            if (image != null && image.isValid()) {
                                String url = image.getImageUrl();
                                mRequestManager.load(url).apply(imageOptions).into(mImageView);
                            }
                        }
                        adIvLogo.setImageBitmap(mTTNativeAd.getAdLogo());
                    }

                    // The image, description and tvLook are registered as click views, and tvLook
                    // alone goes in the second list, so both click handlers below do the same
                    // work: one lisener.onClick and one click report per callback.
                    List<View> list = new ArrayList<>();
                    list.add(mImageView);
                    list.add(tvDesc);
                    list.add(tvLook);
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(tvLook);
                    mTTNativeAd.registerViewForInteraction(adLayout, list, clickViewList, tvLook, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            LogUtils.e("广告" + ad.getTitle() + "被点击");
                            if(lisener != null){
                                lisener.onClick();
                            }
                            if(pageid == 2){
                                NiuDataUtils.trickADClickH5(current_page_id, ADUtils.ad_position_id, ADUtils.getAdType(ad.getInteractionType()), codeId, ad.getTitle(), ADUtils.adSource, 1,"20000");
                            }else {
                                NiuDataUtils.trickADClick(pageid, adId, ADUtils.getAdType(ad.getInteractionType()),codeId, ad.getTitle(), ADUtils.adSource, 1,"20000");
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            LogUtils.e("广告" + ad.getTitle() + "创意按钮被点击");
                            if(lisener != null){
                                lisener.onClick();
                            }
                            if(pageid == 2){
                                NiuDataUtils.trickADClickH5(current_page_id, ADUtils.ad_position_id, ADUtils.getAdType(ad.getInteractionType()), codeId, ad.getTitle(), ADUtils.adSource, 1,"20000");
                            }else {
                                NiuDataUtils.trickADClick(pageid, adId, ADUtils.getAdType(ad.getInteractionType()),codeId, ad.getTitle(), ADUtils.adSource, 1,"20000");
                            }
                        }

                        // Shows are tracked with the WithAdRequest variants, unlike the reward
                        // path, which uses trickADShow.
                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            LogUtils.e("广告" + ad.getTitle() + "展示");
                            if(pageid == 2){
                                NiuDataUtils.trickADShowWithAdRequestH5(current_page_id, ADUtils.ad_position_id, ADUtils.getAdType(ad.getInteractionType()),codeId, ad.getTitle(), ADUtils.adSource, 1,"20000");
                            }else {
                                NiuDataUtils.trickADShowWithAdRequest(pageid, adId, ADUtils.getAdType(ad.getInteractionType()),codeId, ad.getTitle(), ADUtils.adSource, 1,"20000");
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Unlike the other loaders, it has no source switch, no permission request and no tracking:
     * the full ad list or the raw error code goes straight to lisener.
     */
    public static void loadBannerAd(String codeId,Context context,BannerAdLisener lisener){
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(400,600)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                lisener.onError(i);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                lisener.getData(list);
            }
        });
    }

    /**
     * Requests one draw feed ad and passes only the first element of the returned list to
     * lisener.getData.
     */
    public static void loadDrawAd(int type,String codeId,Context context,DrawAdLisener lisener){
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        ttAdManager.requestPermissionIfNecessary(context);
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)//广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(1)
                .build();

        final TTRewardVideoAd[] mttRewardVideoAd = {null};

        mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // lisener.error runs before the report, which uses key "5" and
                // ADUtils.getCodeId("5") rather than the codeId argument.
                lisener.error();
                NiuDataUtils.video_list_ad_show("5","",ADUtils.getCodeId("5"),"","看看列表","穿山甲",i+"");
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                lisener.getData(list.get(0));
            }
        });
    }

    /**
     * The accepted image size is the screen size from DeviceUtils, and the whole returned list
     * goes to lisener, unlike loadDrawAd, which passes one item.
     */
    public static void loadDrawNativeAd(int type,String codeId,Activity activity,DrawNativeAdLisener lisener){
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        ttAdManager.requestPermissionIfNecessary(activity);
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DeviceUtils.getScreenWidth(),DeviceUtils.getScreenHeight())
                .setAdCount(1)
                .build();
        mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // The error is reported under key "6" before lisener.error runs, the reverse of
                // loadDrawAd's order.
                NiuDataUtils.video_list_ad_show("6","",ADUtils.getCodeId("5"),"","看看详情页","穿山甲",i+"");
                lisener.error();
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                lisener.getData(list);
            }
        });
    }
    /**
     * Receives the full draw feed list from loadDrawNativeAd, or error with no code.
     */
    public interface DrawNativeAdLisener{
        void getData(List<TTDrawFeedAd> data);
        void error();
    }

    /**
     * Receives loadBannerAd results as returned by the SDK, or only the integer error code.
     */
    public interface BannerAdLisener{
        void getData(List<TTNativeAd> data);
        void onError(int code);
    }
    /**
     * Receives the single first draw feed ad from loadDrawAd, or error with no code.
     */
    public interface DrawAdLisener{
        void getData(TTDrawFeedAd data);
        void error();
    }

    /**
     * close is the only reward outcome the TT path reports, sent when the video closes and no fast
     * double click is detected.
     */
    public interface RewardListener{
        void close();
    }


    /**
     * showAD fires when a TT native load returns and onClick on each click callback; this file's
     * TT path never signals a load error through it.
     */
    public interface NativeInteractionLisener{
        void onClick();
        void showAD();
    }

    /**
     * Adds an AdError callback on top of close; the TT reward path in this class calls only close.
     */
    public interface RewardExtendListener extends RewardListener{
        void onError(AdError adError);
    }



    /**
     * Order: mHasLoaded is cleared, MSG_GO_MAIN is queued on mHandler whatever the outcome, then
     * the SDK request starts. Error and timeout both call listener.onAdClosed and report under
     * page 1 and position "30". A loaded ad's view replaces the contents of splash_container; skip
     * closes and time over finishes.
     */
    public static void loadSplashAd(String codeId,Activity activity, Handler mHandler,FrameLayout splash_container,SplashAdListener listener){

        mHasLoaded = false;
        // MSG_GO_MAIN is posted 1000 ms after the request starts. That is earlier than the 3000 ms
        // SDK timeout.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 1000);
        // The TTAdNative is built on the application context; the activity is used only for the
        // download toasts.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());

        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int i, String message) {
                // mHasLoaded is set before the listener runs, so the Handler already sees it as
                // true if it checks during or after onAdClosed.
                mHasLoaded = true;
                listener.onAdClosed();
                NiuDataUtils.trickADShow(1,"30","",codeId,"", "开屏广告",1,i+"");
            }

            @MainThread
            @Override
            public void onTimeout() {
                mHasLoaded = true;
                listener.onAdClosed();
                NiuDataUtils.trickADShow(1,"30","",codeId,"", "开屏广告",1,"Timeout");
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                mHasLoaded = true;
                // A null ad returns without calling listener, so only the queued MSG_GO_MAIN moves
                // the caller on.
                if (splashAd == null){
                    return;
                }
                //获取SplashView
                View mSplashView = splashAd.getSplashView();
                if (mSplashView != null){
                    // A null container leaves the view unattached without calling listener, unlike
                    // the null-view branch below.
                    if (splash_container != null) {
                        splash_container.removeAllViews();
                        //把SplashView 添加到ViewGroup中
                        splash_container.addView(mSplashView);
                    }
                } else {
                    // No splash view counts as closed, but execution continues and the interaction
                    // listener is still attached.
                    listener.onAdClosed();
                }

                //设置开屏广告点击及交互事件回调
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Click and show reports use the ad's own interaction type through
                        // ADUtils.getAdType and the fixed status "20000".
                        NiuDataUtils.trickADClick(1,"30",ADUtils.getAdType(splashAd.getInteractionType()),codeId,"", "开屏广告",1,"20000");

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        NiuDataUtils.trickADShow(1,"30",ADUtils.getAdType(splashAd.getInteractionType()),codeId,"", "开屏广告",1,"20000");
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip ends like a failure, through onAdClosed, while the countdown
                        // ending uses onAdFinished, so the caller can tell the two apart.
                        listener.onAdClosed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onAdFinished();
                    }
                });

                //下载类广告添加下载监听
                if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    splashAd.setDownloadListener(new TTAppDownloadListener() {
                        // Each ad gets its own flag, so "下载中..." is toasted once per ad and,
                        // unlike the reward listener, it is never reset.
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                MyToaste.getInstance(activity).toastShort("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            // Pause and failure toast every time they fire, with no flag.
                            MyToaste.getInstance(activity).toastShort("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            MyToaste.getInstance(activity).toastShort("下载失败...");

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);

    }

}
