// Stand-in for the Tencent GDT (优量汇) ad SDK, which no registry serves: a reward video ad.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.qq.e.comm.StandInAds;
import com.qq.e.comm.util.AdError;

/** Loaded and cached; when shown: shown, exposed, then rewarded, completed and closed after VIDEO_MILLIS. */
public class RewardVideoAD {
    /** A loaded ad may be shown for this long. */
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = StandInAds.mainHandler();
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = StandInAds.checkPosId(posId);
        handler.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** On the elapsedRealtime clock. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /**
     * This stub plays nothing: with an Activity a full-screen dialog shows the placeholder, and
     * with any other context only the callbacks come; the GDT SDK opens its own player screen.
     */
    public void showAD() {
        shown = true;
        // The video shows full screen over an activity; with another context only its callbacks come.
        Dialog video = null;
        if (context instanceof Activity) {
            video = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            video.setContentView(StandInAds.placeholder(context));
            video.setCancelable(false);
            video.show();
        }
        final Dialog shownVideo = video;
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        handler.postDelayed(() -> {
            if (shownVideo != null) {
                shownVideo.dismiss();
            }
            listener.onReward();
            listener.onVideoComplete();
            listener.onADClose();
        }, StandInAds.VIDEO_MILLIS);
    }
}
