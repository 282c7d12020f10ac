/*
 * Exposes the limit through a public data field. isLimit is an int flag, read through its getter,
 * with no setter.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * Whether today's exchanges have reached the number after which a video is needed.
 */
public class VideoLimitBean extends BaseEntity {
    public LimitBean data;

    public static class LimitBean {
        private int isLimit;

        public int getIsLimit() {
            return isLimit;
        }
    }
}
