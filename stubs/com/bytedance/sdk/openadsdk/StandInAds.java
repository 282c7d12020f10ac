// Stand-in for the Pangolin (CSJ) ad SDK, which no registry serves: the placeholder ads behind TTAdNative.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import static com.qq.e.comm.StandInAds.imageUrl;
import static com.qq.e.comm.StandInAds.placeholder;

/** Ads fill for any non-empty code id; every callback comes on the main thread. */
final class StandInAds {
    static final int ERROR_NO_CODE_ID = 40006;
    static final String ERROR_NO_CODE_ID_MSG = "广告位id为空";
    /** How long a reward video "plays" before it is rewarded and closes. */
    static final long VIDEO_MILLIS = 3000;
    /** How long a splash ad stays before its time is over. */
    static final long SPLASH_MILLIS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long delay) {
        MAIN.postDelayed(r, delay);
    }

    static final class AdNative implements TTAdNative {
        private final Context context;

        AdNative(Context context) {
            this.context = context;
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            post(() -> {
                if (TextUtils.isEmpty(adSlot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG);
                    return;
                }
                listener.onRewardVideoAdLoad(new RewardAd(adSlot));
                listener.onRewardVideoCached();
            });
        }

        @Override
        public void loadNativeAd(AdSlot adSlot, NativeAdListener listener) {
            post(() -> {
                if (TextUtils.isEmpty(adSlot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG);
                    return;
                }
                listener.onNativeAdLoad(Collections.<TTNativeAd>singletonList(new NativeAd(context)));
            });
        }

        @Override
        public void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener) {
            post(() -> {
                if (TextUtils.isEmpty(adSlot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG);
                    return;
                }
                listener.onDrawFeedAdLoad(Collections.<TTDrawFeedAd>singletonList(new NativeAd(context)));
            });
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            // The timeout argument is ignored and onTimeout never comes, unlike the SDK, which
            // reports onTimeout when the ad is not loaded within that time.
            post(() -> {
                if (TextUtils.isEmpty(adSlot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG);
                    return;
                }
                listener.onSplashAdLoad(new SplashAd(context));
            });
        }
    }

    /** One native (and draw) ad: title, description, image and logo; shown once its views are registered. */
    static final class NativeAd implements TTDrawFeedAd {
        private final Context context;
        private View adView;

        NativeAd(Context context) {
            this.context = context;
        }

        @Override
        public String getTitle() {
            return "广告标题";
        }

        @Override
        public String getDescription() {
            return "广告描述";
        }

        @Override
        public List<TTImage> getImageList() {
            return Collections.singletonList(new TTImage(16, 9, imageUrl()));
        }

        @Override
        public TTImage getIcon() {
            return new TTImage(16, 9, imageUrl());
        }

        @Override
        public Bitmap getAdLogo() {
            // A blank bitmap, unlike the SDK, which gives the ad source's logo image.
            return Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        }

        @Override
        public View getAdView() {
            if (adView == null) {
                adView = placeholder(context);
            }
            return adView;
        }

        @Override
        public TTAdDislike getDislikeDialog(Activity activity) {
            return new Dislike(activity);
        }

        @Override
        public void setActivityForDownloadApp(Activity activity) {
            // No ad of the stand-in downloads an app.
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                               View dislikeView, AdInteractionListener listener) {
            for (View v : clickViews) {
                v.setOnClickListener(view -> listener.onAdClicked(view, this));
            }
            for (View v : creativeViews) {
                v.setOnClickListener(view -> listener.onAdCreativeClick(view, this));
            }
            // onAdShow comes right after registration whether or not the container is on screen,
            // unlike the SDK, which reports the show when the ad is exposed.
            post(() -> listener.onAdShow(this));
        }
    }

    static final class Dislike implements TTAdDislike {
        /**
         * One fixed reason, unlike the SDK's dialog, whose reasons come with the ad.
         */
        private static final String[] REASONS = {"不感兴趣"};
        private final Activity activity;
        private DislikeInteractionCallback callback;

        Dislike(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void showDislikeDialog() {
            new AlertDialog.Builder(activity)
                    .setItems(REASONS, (dialog, which) -> {
                        if (callback != null) {
                            callback.onSelected(which, REASONS[which]);
                        }
                    })
                    .setOnCancelListener(dialog -> {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    })
                    .show();
        }

        @Override
        public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
            this.callback = callback;
        }
    }

    /** Shown: a full-screen placeholder; then rewarded, completed and closed after VIDEO_MILLIS. */
    static final class RewardAd implements TTRewardVideoAd {
        private final AdSlot adSlot;
        private RewardAdInteractionListener listener;

        RewardAd(AdSlot adSlot) {
            this.adSlot = adSlot;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // No ad of the stand-in downloads an app.
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            Dialog video = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            video.setContentView(placeholder(activity));
            video.setCancelable(false);
            video.show();
            post(() -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            });
            postDelayed(() -> {
                video.dismiss();
                if (listener != null) {
                    listener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName());
                    listener.onVideoComplete();
                    listener.onAdClose();
                }
            }, VIDEO_MILLIS);
        }
    }

    /** Shown once its listener is set; its time is over after SPLASH_MILLIS. */
    static final class SplashAd implements TTSplashAd {
        private final TextView view;

        SplashAd(Context context) {
            view = placeholder(context);
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            view.setOnClickListener(v -> listener.onAdClicked(v, getInteractionType()));
            post(() -> listener.onAdShow(view, getInteractionType()));
            postDelayed(listener::onAdTimeOver, SPLASH_MILLIS);
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // No ad of the stand-in downloads an app.
        }
    }
}
