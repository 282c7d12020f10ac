// Stand-in for the Pangolin (CSJ) ad SDK, which no registry serves: a full-screen feed (draw) ad.
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTNativeAd {
}
