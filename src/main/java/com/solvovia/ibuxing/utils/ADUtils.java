/*
 * Answers ad questions from the ads config held by ApplicationDelegate. getSlot finds a slot's
 * entry by key, and the two slot readers add fallbacks for when anything on the way is missing.
 * The two type mappers turn numeric type codes into tracking names. The two static strings carry
 * context from the code that picks an ad to the code that reports its events.
 */
package com.solvovia.ibuxing.utils;

import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.bean.AdsConfigBean;

import java.util.HashMap;

/**
 * The ad slot table: code id and source (1 Pangolin, 2 GDT) of each slot, from the ads config
 * the splash loaded; and what the ad code reports with each ad event.
 */
public class ADUtils {
    /** What the next ad is shown for (e.g. "步数兑换"); set before an ad loads and sent with its events. */
    public static String adSource = "";
    /** Slot of the ad an H5 page asked for; sent with the events of page 2 (H5) ads. */
    public static String ad_position_id = "";

    /** Code id of the slot, or "" when the config or the slot is absent. */
    public static String getCodeId(String slot) {
        AdsConfigBean.DataBean dataBean = getSlot(slot);
        // A slot present with a null code id also gives "", so callers only need to test for
        // empty.
        if (dataBean == null || dataBean.getCodeId() == null) {
            return "";
        }
        return dataBean.getCodeId();
    }

    /** Source of the slot (1 Pangolin, 2 GDT), or 0 when the config or the slot is absent. */
    public static int getAdSource(String slot) {
        AdsConfigBean.DataBean dataBean = getSlot(slot);
        return dataBean == null ? 0 : dataBean.getSource();
    }

    /** Tracking name of a Pangolin ad's interaction type. */
    public static String getAdType(int interactionType) {
        switch (interactionType) {
            case 2:
                return "browser";
            case 3:
                return "landing_page";
            case 4:
                return "download";
            case 5:
                return "dial";
            default:
                // Any other interaction type, including 0, gives "".
                return "";
        }
    }

    /** Tracking name of a GDT native ad's pattern type. */
    public static String getYLHAdType(int patternType) {
        switch (patternType) {
            case 1:
            case 4:
                return "image";
            case 2:
                return "video";
            case 3:
                return "three_image";
            default:
                return "";
        }
    }

    /**
     * Returns null when the config has not been loaded, when it has no map, or when the key is
     * absent; a null slot key finds nothing unless the map holds a null key.
     */
    private static AdsConfigBean.DataBean getSlot(String slot) {
        AdsConfigBean adsConfigBean = ApplicationDelegate.getInstance().getAdsConfigBean();
        if (adsConfigBean == null) {
            return null;
        }
        HashMap<String, AdsConfigBean.DataBean> data = adsConfigBean.getData();
        return data == null ? null : data.get(slot);
    }
}
