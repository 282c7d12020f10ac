// Stand-in for the Tencent GDT (优量汇) ad SDK, which no registry serves: a banner ad view.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandInAds;
import com.qq.e.comm.util.AdError;

/** Received, then exposed, showing a placeholder; a click on it is reported as a click. */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = StandInAds.mainHandler();

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = StandInAds.checkPosId(posId);
        handler.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            TextView view = StandInAds.placeholder(getContext());
            view.setOnClickListener(v -> listener.onADClicked());
            removeAllViews();
            addView(view);
            listener.onADReceive();
            // Exposure is reported right after receipt, whether or not the banner is on screen,
            // unlike GDT, which reports it once the banner is seen.
            listener.onADExposure();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
