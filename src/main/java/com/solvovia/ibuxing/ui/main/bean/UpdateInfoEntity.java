/*
 * Carries the update answer. getData gives the UpdateInfoBean or null, so callers must check for
 * null before reading it. Unlike the other answers, UpdateInfoBean has a setter for every field,
 * so its values can be changed after they are read.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * Update info: the newest version and its APK URL; data is null when there is none newer.
 */
public class UpdateInfoEntity extends BaseEntity {
    private UpdateInfoBean data;

    public UpdateInfoBean getData() {
        return data;
    }

    public static class UpdateInfoBean {
        private String versionName;
        /**
         * A whole-number version that can be compared by value, while versionName is only text.
         */
        private int versionCode;
        private String updateUrl;
        /** "1" forced. */
        private String forceUpdate;
        private String content;

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        /**
         * Returns text, so a forced update is found with equals("1"); any other value, null
         * included, is not the forced case.
         */
        public String getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
