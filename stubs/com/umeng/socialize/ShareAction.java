// Stand-in for the UMeng share SDK (not served by any registry): a share that succeeds and is kept for reading back.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static ShareAction lastShare;

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    /** The last share sent, or null. */
    public static ShareAction getLastShare() {
        return lastShare;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * The media is ignored here, while the real SDK sends it with the share.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /** onStart at once, then onResult on the main thread. */
    public void share() {
        lastShare = this;
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        // Nothing leaves the app, so onResult always follows and onError or onCancel never do.
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(platform));
    }
}
