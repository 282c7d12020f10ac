// Stand-in for the Pangolin (CSJ) ad SDK, which no registry serves: its constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
