/*
 * Every public method names one tracking event and passes its fields to send. send packs
 * alternating keys and values into a JSONObject and hands it to NiuDataAPI.trackEvent with the
 * event code and display name. Ad events go through sendAd, which fixes the key names and order so
 * that all ad events share one layout and differ only in code, name and page key. Nothing is kept
 * between calls.
 */
package com.solvovia.ibuxing.utils.event;

import com.xiaoniu.statistic.NiuDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking: each method sends its event with its fields to the statistics SDK.
 * Ad events carry: page or H5 page id, position (slot) id, ad type, code id, ad title,
 * what the ad is shown for (ADUtils.adSource), ad network (1 Pangolin, 2 GDT) and the result
 * code ("20000" for success, else the SDK error code).
 */
public class NiuDataUtils {

    /**
     * keysAndValues alternates key and value: send("x", "y", "gold", 5) sends {"gold":5}; with no
     * pairs the event goes with an empty object. A null value leaves its key out, as
     * JSONObject.put removes the mapping.
     */
    private static void send(String eventCode, String eventName, Object... keysAndValues) {
        JSONObject properties = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A failing put ends the loop, but the event is still sent with the pairs added before
            // it.
            e.printStackTrace();
        }
        NiuDataAPI.trackEvent(eventCode, eventName, properties);
    }

    /**
     * pageKey is "page_id" for screen events with an int id and "current_page_id" for H5 pages
     * with a string id; the other keys are the same for every ad event.
     */
    private static void sendAd(String eventCode, String eventName, String pageKey, Object pageId, String positionId, String adType,
                               String codeId, String adTitle, String adSource, int agency, String resultCode) {
        send(eventCode, eventName, pageKey, pageId, "position_id", positionId, "ad_type", adType, "code_id", codeId,
                "ad_title", adTitle, "ad_source", adSource, "ad_agency", agency, "result_code", resultCode);
    }

    // ---- ad events ----

    public static void trickADShow(int pageId, String positionId, String adType, String codeId, String adTitle, String adSource, int agency, String resultCode) {
        // The native and H5 variants share the event code and name; only the page key and its
        // value type differ.
        sendAd("ad_show", "广告展示", "page_id", pageId, positionId, adType, codeId, adTitle, adSource, agency, resultCode);
    }

    public static void trickADShowH5(String currentPageId, String positionId, String adType, String codeId, String adTitle, String adSource, int agency, String resultCode) {
        sendAd("ad_show", "广告展示", "current_page_id", currentPageId, positionId, adType, codeId, adTitle, adSource, agency, resultCode);
    }

    public static void trickADShowWithAdRequest(int pageId, String positionId, String adType, String codeId, String adTitle, String adSource, int agency, String resultCode) {
        // These two send ad_request rather than ad_show, with the same fields.
        sendAd("ad_request", "广告请求", "page_id", pageId, positionId, adType, codeId, adTitle, adSource, agency, resultCode);
    }

    public static void trickADShowWithAdRequestH5(String currentPageId, String positionId, String adType, String codeId, String adTitle, String adSource, int agency, String resultCode) {
        sendAd("ad_request", "广告请求", "current_page_id", currentPageId, positionId, adType, codeId, adTitle, adSource, agency, resultCode);
    }

    public static void trickADClick(int pageId, String positionId, String adType, String codeId, String adTitle, String adSource, int agency, String resultCode) {
        sendAd("ad_click", "广告点击", "page_id", pageId, positionId, adType, codeId, adTitle, adSource, agency, resultCode);
    }

    public static void trickADClickH5(String currentPageId, String positionId, String adType, String codeId, String adTitle, String adSource, int agency, String resultCode) {
        sendAd("ad_click", "广告点击", "current_page_id", currentPageId, positionId, adType, codeId, adTitle, adSource, agency, resultCode);
    }

    /**
     * Sends "from" where other ad events send ad_source, and an int result code; it has no page
     * key.
     */
    public static void usercenter_ad_show(String positionId, String adType, String codeId, String adTitle, String from, int agency, int resultCode) {
        send("usercenter_ad_show", "横幅广告展示", "position_id", positionId, "ad_type", adType, "code_id", codeId,
                "ad_title", adTitle, "from", from, "ad_agency", agency, "result_code", resultCode);
    }

    /**
     * Click events of this kind carry no result code.
     */
    public static void usercenter_ad_click(String positionId, String adType, String codeId, String adTitle, String from, int agency) {
        send("usercenter_ad_click", "横幅广告点击", "position_id", positionId, "ad_type", adType, "code_id", codeId,
                "ad_title", adTitle, "from", from, "ad_agency", agency);
    }

    public static void video_list_ad_show(String positionId, String adType, String codeId, String adTitle, String pageName, String agencyName, String resultCode) {
        // Here ad_agency is a name string rather than the int network code, and page_name replaces
        // the page id.
        send("video_list_ad_show", "看看广告展示", "position_id", positionId, "ad_type", adType, "code_id", codeId,
                "ad_title", adTitle, "page_name", pageName, "ad_agency", agencyName, "result_code", resultCode);
    }

    public static void trickAdIcon(String title, String url) {
        // Icon events carry only the icon's title and target url.
        send("ad_icon_click", "悬浮广告图标点击", "title", title, "url", url);
    }

    public static void trickAdIconShow(String title, String url) {
        send("ad_icon_show", "悬浮广告图标展示", "title", title, "url", url);
    }

    // ---- page views ----

    public static void pageViewStart(String pageId, String sourcePageId, String pageName) {
        // The event code is fixed and pageName becomes the event name, so each page shows under
        // its own name for the same code.
        send("page_view_start", pageName, "page_id", pageId, "source_page_id", sourcePageId);
    }

    public static void pageViewEnd(String pageId, String sourcePageId, String pageName) {
        send("page_view_end", pageName, "page_id", pageId, "source_page_id", sourcePageId);
    }

    public static void pageViewStartHasPos(String pageId, String sourcePageId, String pageName, String position) {
        // Same as pageViewStart, plus a position field.
        send("page_view_start", pageName, "page_id", pageId, "source_page_id", sourcePageId, "position", position);
    }

    public static void pageViewEndHasPos(String pageId, String sourcePageId, String pageName, String position) {
        send("page_view_end", pageName, "page_id", pageId, "source_page_id", sourcePageId, "position", position);
    }

    // ---- main screen, steps and coins ----

    public static void trickTab(int tab) {
        // The tab index is sent as an int.
        send("tab_click", "底部导航点击", "tab", tab);
    }

    public static void trickCoinShow(String position, String gold) {
        // gold is sent as the given string, not as a number.
        send("coin_show", "首页金币展示", "position", position, "gold", gold);
    }

    public static void trickStepStage(int gold, String stageId) {
        send("step_stage_click", "阶段奖励点击", "gold", gold, "stage_id", stageId);
    }

    public static void trickDoubleCoin() {
        // Click events with no fields send an empty properties object.
        send("double_coin_click", "金币翻倍点击");
    }

    public static void repairCoin(int gold) {
        send("repair_coin_click", "补领金币点击", "gold", gold);
    }

    public static void sign_in_get_double_coin_click(String pageId, String gold) {
        send("sign_in_get_double_coin_click", "签到翻倍点击", "page_id", pageId, "gold", gold);
    }

    public static void switch_click(String state) {
        // state is passed through as text; the caller chooses its values.
        send("switch_click", "自动翻倍开关点击", "state", state);
    }

    public static void banner_click(int position, String title, String url) {
        // position is an int here but a string in operateIconClick.
        send("banner_click", "首页横幅点击", "position", position, "title", title, "url", url);
    }

    public static void operateIconClick(String position, String title, String url) {
        send("operate_icon_click", "运营位点击", "position", position, "title", title, "url", url);
    }

    public static void step_record_click() {
        send("step_record_click", "步数记录点击");
    }

    public static void trickClickExitDialog(String pageId, String elementId, String elementName) {
        // element_id and element_name identify the dialog element that was tapped.
        send("exit_dialog_click", "退出挽留弹窗点击", "page_id", pageId, "element_id", elementId, "element_name", elementName);
    }

    // ---- user centre ----

    public static void money_click() {
        // The user-centre clicks below send only their code and name.
        send("money_click", "提现点击");
    }

    public static void earn_guide_click() {
        send("earn_guide_click", "钱包点击");
    }

    public static void invite_friend() {
        send("invite_friend", "邀请好友点击");
    }

    public static void how_to_earn_money_click() {
        send("how_to_earn_money_click", "赚钱攻略点击");
    }

    public static void set_click() {
        send("set_click", "设置点击");
    }
}
