// Stand-in for the Pangolin (CSJ) ad SDK, which no registry serves: every non-empty code id fills with a placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new StandInAds.AdNative(context);
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
            // The stand-in needs no permission.
        }
    };

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        // Nothing to set up: the stand-in's ads need no app id.
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
