// Stand-in for the Tencent GDT (优量汇) ad SDK, which no registry serves: one native ad whose views the app binds.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface NativeUnifiedADData {
    /** Extra data of the ad (its click URL). */
    Map<String, Object> ext = new HashMap<>();

    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    /** 1 two-image text, 2 video, 3 three images, 4 one image with text. */
    int getAdPatternType();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();
}
