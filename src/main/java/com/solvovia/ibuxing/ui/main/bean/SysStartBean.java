/*
 * The start config answer, reached through getData. Every DataBean value is a String, so the
 * reader compares flags and parses numbers as text.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * The start config: float ad (state "1" shows icon/linkUrl), the surprise-gold click numbers of
 * the video tab (clickNum, e.g. "3,6") and the interaction page.
 */
public class SysStartBean extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Compare with equals("1"); a String here, not an int.
         */
        private String state;
        private String icon;
        private String linkUrl;
        /**
         * Text such as "3,6", not a number; splitting it on the comma gives the separate click
         * numbers 3 and 6.
         */
        private String clickNum;
        private String interactionUrl;

        public String getState() {
            return state;
        }

        public String getIcon() {
            return icon;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getClickNum() {
            return clickNum;
        }

        public String getInteractionUrl() {
            return interactionUrl;
        }
    }
}
