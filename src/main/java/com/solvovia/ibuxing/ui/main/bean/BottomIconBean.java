/*
 * Holds the list of bottom tabs, one DataBean per tab. setData keeps the very list passed in and
 * getData hands back that same list with no copy, so changes made through either side are seen by
 * both. DataBean has only getters, so a tab's values can't be changed through this class.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

import java.util.List;

/**
 * The bottom tabs from the server: title, page kind (preIconName), icons and link.
 */
public class BottomIconBean extends BaseEntity {
    /**
     * Null until set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One tab; preIconImg and aftIconImg are two separate image URLs for the tab, read alongside
     * iconName and linkUrl.
     */
    public static class DataBean {
        private String iconName;
        private String preIconName;
        private String preIconImg;
        private String aftIconImg;
        private String linkUrl;

        public String getIconName() {
            return iconName;
        }

        public String getPreIconName() {
            return preIconName;
        }

        public String getPreIconImg() {
            return preIconImg;
        }

        public String getAftIconImg() {
            return aftIconImg;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
