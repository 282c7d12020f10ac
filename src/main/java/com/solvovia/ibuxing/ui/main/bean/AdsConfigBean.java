/*
 * Ads config response whose data map goes from slot key to DataBean; ApplicationDelegate keeps the
 * loaded instance.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

import java.util.HashMap;

/**
 * Ads config: for each ad slot (key, e.g. "30" splash) its code id and source (1 Pangolin, 2 GDT).
 */
public class AdsConfigBean extends BaseEntity {
    /**
     * Null until set; looking up an unknown slot with getData().get(key) gives null.
     */
    private HashMap<String, DataBean> data;

    public HashMap<String, DataBean> getData() {
        return data;
    }

    public void setData(HashMap<String, DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String codeId;
        /**
         * Primitive, so 0 when never filled, which is neither listed source.
         */
        private int source;

        public String getCodeId() {
            return codeId;
        }

        public void setCodeId(String codeId) {
            this.codeId = codeId;
        }

        public int getSource() {
            return source;
        }
    }
}
