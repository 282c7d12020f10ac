// Stand-in for the Tencent GDT (优量汇) ad SDK, which no registry serves: a splash ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.StandInAds;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/** Presented and exposed, ticks each second for SPLASH_MILLIS, then dismissed; the skip view dismisses it early. */
public class SplashAD {
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = StandInAds.mainHandler();
    private final Map<String, Object> ext = new HashMap<>();

    /**
     * This stub ignores fetchDelay; in the GDT SDK it caps how long the fetch may take before
     * onNoAD is called.
     */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
        ext.put("clickUrl", "");
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void fetchAndShowIn(ViewGroup container) {
        AdError error = StandInAds.checkPosId(posId);
        if (error != null) {
            handler.post(() -> listener.onNoAD(error));
            return;
        }
        handler.post(() -> {
            TextView view = StandInAds.placeholder(activity);
            view.setOnClickListener(v -> listener.onADClicked());
            container.removeAllViews();
            container.addView(view);
            if (skipView != null) {
                skipView.setOnClickListener(v -> dismiss());
            }
            listener.onADPresent();
            listener.onADExposure();
            for (long left = StandInAds.SPLASH_MILLIS; left > 0; left -= 1000) {
                final long millisLeft = left;
                handler.postDelayed(() -> listener.onADTick(millisLeft), StandInAds.SPLASH_MILLIS - left);
            }
            handler.postDelayed(this::dismiss, StandInAds.SPLASH_MILLIS);
        });
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        listener.onADDismissed();
    }
}
