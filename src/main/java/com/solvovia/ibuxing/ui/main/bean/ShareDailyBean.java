/*
 * Holds one image URL in a public data field; the URL is read through getImageUrl and has no
 * setter.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * Today's share image.
 */
public class ShareDailyBean extends BaseEntity {
    public DataBean data;

    public static class DataBean {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
