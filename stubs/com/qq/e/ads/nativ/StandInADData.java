// Stand-in for the Tencent GDT (优量汇) ad SDK, which no registry serves: the placeholder native ad (not an SDK class).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandInAds;

import java.util.Arrays;
import java.util.List;

/** An image ad with a title and description; exposed once bound, clicks on its clickable views reported. */
final class StandInADData implements NativeUnifiedADData {
    private final Context context;
    private NativeADEventListener listener;

    StandInADData(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle() {
        return "广告标题";
    }

    @Override
    public String getDesc() {
        return "广告描述";
    }

    @Override
    public String getImgUrl() {
        return StandInAds.imageUrl();
    }

    @Override
    public List<String> getImgList() {
        String url = StandInAds.imageUrl();
        return Arrays.asList(url, url, url);
    }

    @Override
    public int getAdPatternType() {
        // This stub always returns 1; the GDT SDK returns the pattern of the ad it served.
        return 1;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public int getAppStatus() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        // The event listener is set after binding, so the exposure comes a moment later.
        StandInAds.mainHandler().post(() -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        mediaView.removeAllViews();
        mediaView.addView(StandInAds.placeholder(context));
        StandInAds.mainHandler().post(() -> {
            mediaListener.onVideoInit();
            mediaListener.onVideoReady();
            mediaListener.onVideoStart();
        });
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void resume() {
    }
}
