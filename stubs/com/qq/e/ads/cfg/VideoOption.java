// Stand-in for the Tencent GDT (优量汇) ad SDK, which no registry serves: how a native video ad plays.
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    /** The stand-in plays no video, so the settings are taken and not kept. */
    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
