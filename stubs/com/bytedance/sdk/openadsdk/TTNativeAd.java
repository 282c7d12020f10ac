// Stand-in for the Pangolin (CSJ) ad SDK, which no registry serves: a native ad whose views the app binds.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
    String getTitle();

    String getDescription();

    List<TTImage> getImageList();

    TTImage getIcon();

    Bitmap getAdLogo();

    int getInteractionType();

    /** The ad's own view (a placeholder here), for lists that show the ad as it is. */
    View getAdView();

    TTAdDislike getDislikeDialog(Activity activity);

    void setActivityForDownloadApp(Activity activity);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    View dislikeView, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
