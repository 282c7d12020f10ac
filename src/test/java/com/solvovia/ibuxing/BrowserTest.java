package com.solvovia.ibuxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvovia.ibuxing.app.WebUrls;
import com.solvovia.ibuxing.common.scheme.BaseBrowserFragment;
import com.solvovia.ibuxing.common.scheme.BrowserActivity;
import com.solvovia.ibuxing.common.scheme.SchemeRouter;
import com.solvovia.ibuxing.common.scheme.config.SchemeConfig;
import com.solvovia.ibuxing.ui.main.activity.LoginActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser and the links its pages send to the app. */
public class BrowserTest extends AppTest {
    private static final String APP = SchemeConfig.SCHEME + "://" + SchemeConfig.HOST;

    /** A new user's first start: the splash signs in a guest and loads the configs; gives the main screen's intent. */
    private Intent signIn() throws Exception {
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Opens the link from a screen of the app and gives the browser it starts, created and started. */
    private ActivityController<BrowserActivity> open(String url, String from) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRouter.openUrlFrom(screen, url, from);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BrowserActivity.class, started).create().start();
    }

    private static WebView web(Activity browser) {
        return ((BaseBrowserFragment) ((BrowserActivity) browser).getSupportFragmentManager()
                .findFragmentById(R.id.browser_fragment_container)).getWebView2();
    }

    private static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page sends a link, as the web view hands it to its client. */
    private static boolean send(WebView web, String link) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    @Test
    public void plainUrlOpensTheBrowserOnItAndTheTitleFollowsThePage() {
        ActivityController<BrowserActivity> browser = open(WebUrls.walletUrl, null);
        WebView web = web(browser.get());
        assertEquals(WebUrls.walletUrl, loaded(web));
        browser.resume();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "我的钱包");
        String screen = texts(browser.get().getWindow().getDecorView());
        assertTrue(screen, screen.contains("我的钱包"));
        assertEquals(View.VISIBLE, browser.get().findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, browser.get().findViewById(R.id.banner_ad_ll).getVisibility());
    }

    @Test
    public void fullScreenJumpLinkHidesTheTitleBarAndKeepsItsSpecialTitle() {
        ActivityController<BrowserActivity> browser = open(APP + "/jump?url=" + Uri.encode(WebUrls.chartUrl)
                + "&isfullscreen=1&special_title=" + Uri.encode("步数记录"), null);
        WebView web = web(browser.get());
        assertEquals(WebUrls.chartUrl, loaded(web));
        browser.resume();
        assertEquals(View.GONE, browser.get().findViewById(R.id.title_bar).getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "图表");
        browser.get().findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        String bar = texts(browser.get().findViewById(R.id.title_bar));
        assertTrue(bar, bar.contains("步数记录") && !bar.contains("图表"));
    }

    @Test
    public void backGoesBackInThePageThenClosesOrLetsThePageDecide() {
        BrowserActivity browser = open(WebUrls.strategyUrl, null).resume().get();
        WebView web = web(browser);
        shadowOf(web).pushEntryToHistory(WebUrls.strategyUrl);
        shadowOf(web).pushEntryToHistory(WebUrls.invitationUrl);
        browser.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        ((BaseBrowserFragment.JsBridge) shadowOf(web).getJavascriptInterface("native")).setBackable("0");
        browser.onBackPressed();
        assertEquals("javascript:eventCallBack('{\"eventCode\":\"0\"}')", loaded(web));
        assertFalse(browser.isFinishing());
        ((BaseBrowserFragment.JsBridge) shadowOf(web).getJavascriptInterface("native")).setBackable("1");
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void stepRecordPageShowsTheBannerAdOfSlot34() throws Exception {
        signIn();
        BrowserActivity browser = open(WebUrls.chartUrl, "StepRecord").resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        View banner = browser.findViewById(R.id.banner_ad_ll);
        assertTrue(texts(banner), texts(banner).contains("广告描述"));
    }

    @Test
    public void qrImageLinkSendsTheCodeImageToThePage() {
        WebView web = web(open(WebUrls.invitationUrl, null).resume().get());
        assertTrue(send(web, APP + "/rqImage?share_url=" + Uri.encode(WebUrls.invitationUrl)));
        assertTrue(loaded(web), loaded(web).startsWith("javascript:setQrImg({\"rqImage\":\"iVBOR"));
    }

    @Test
    public void shareLinkOpensTheShareDialogAndCompletesTheShareTask() throws Exception {
        signIn();
        BrowserActivity browser = open(WebUrls.zhuanzhuanUrl, null).resume().get();
        WebView web = web(browser);
        int gold = server.getUsers().get(0).getGold();
        assertTrue(send(web, APP + "/share?taskId=5&title=" + Uri.encode("走路赚钱") + "&share_url=" + Uri.encode(WebUrls.invitationUrl)));
        assertTrue(dialogTexts(), dialogTexts().contains("微信好友"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        waitUntil(() -> server.getUsers().get(0).getGold() == gold + 100);
        waitUntil(() -> "javascript:refresh()".equals(loaded(web)));
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void rewardVideoLinkPlaysTheVideoThenCallsThePageBack() throws Exception {
        signIn();
        WebView web = web(open(WebUrls.zhuanzhuanUrl, null).resume().get());
        send(web, APP + "/rewardVideo?source=1&codeId=945000009&adDes=" + Uri.encode("看视频") + "&adPosition=9&taskId=2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogTexts(), dialogTexts().contains("广告"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("javascript:videoCallBack({\"source\":\"1\",\"codeId\":\"945000009\",\"adDes\":\"看视频\",\"adPosition\":\"9\",\"taskId\":\"2\"})", loaded(web));
        send(web, APP + "/rewardVideo?source=1&codeId=&adDes=x&taskId=3");
        assertEquals("javascript:videoCallBack({\"source\":\"1\",\"codeId\":\"\",\"adDes\":\"x\",\"taskId\":\"3\"})", loaded(web));
    }

    @Test
    public void rewardPopLinkShowsTheRewardDialogWithTheCoins() {
        WebView web = web(open(WebUrls.zhuanzhuanUrl, null).resume().get());
        send(web, APP + "/rewardPop?source=1&codeId=&adDes=" + Uri.encode("签到") + "&coin=20&totalCoin=1020&isDouble=0");
        assertTrue(dialogTexts(), dialogTexts().contains("20|"));
    }

    @Test
    public void redPackageLinkTakesTheRedPack() throws Exception {
        signIn();
        WebView web = web(open(WebUrls.zhuanzhuanUrl, null).resume().get());
        int gold = server.getUsers().get(0).getGold();
        send(web, APP + "/redPackage");
        waitUntil(() -> dialogTexts().contains("50"));
        assertEquals(gold + 50, server.getUsers().get(0).getGold());
        assertEquals("javascript:refresh()", loaded(web));
    }

    @Test
    public void closeLinkClosesTheScreenAndRefreshesTheOthersWhenAsked() {
        WebView under = web(open(WebUrls.walletUrl, null).get());
        BrowserActivity browser = open(WebUrls.zhuanzhuanUrl, null).resume().get();
        send(web(browser), APP + "/close");
        assertTrue(browser.isFinishing());
        assertEquals(WebUrls.walletUrl, loaded(under));
        BrowserActivity next = open(WebUrls.zhuanzhuanUrl, null).resume().get();
        send(web(next), APP + "/close?isRefresh=1");
        assertTrue(next.isFinishing());
        assertEquals("javascript:refresh()", loaded(under));
    }

    @Test
    public void downloadLinkDownloadsTheFileAndCompletesTheTask() throws Exception {
        signIn();
        BrowserActivity browser = open(WebUrls.zhuanzhuanUrl, null).resume().get();
        int gold = server.getUsers().get(0).getGold();
        send(web(browser), APP + "/downloadUrl?taskId=11&url=" + Uri.encode(server.getBaseUrl() + "download/app.apk"));
        waitUntil(() -> server.getUsers().get(0).getGold() == gold + 300);
        Intent install = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void homeLinkClosesTheBrowserAndSelectsTheTab() throws Exception {
        Intent main = signIn();
        com.solvovia.ibuxing.ui.main.activity.MainActivity home =
                Robolectric.buildActivity(com.solvovia.ibuxing.ui.main.activity.MainActivity.class, main).setup().get();
        BrowserActivity browser = open(WebUrls.strategyUrl, null).resume().get();
        send(web(browser), APP + "/home?tabIndex=2");
        assertTrue(browser.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.getCurrentTabPosition());
    }

    @Test
    public void linkNeedingLoginOpensLoginForAGuestAndAppLinksGoToAndroid() throws Exception {
        signIn();
        BrowserActivity browser = open(WebUrls.zhuanzhuanUrl, null).resume().get();
        assertTrue(send(web(browser), APP + "/redPackage?need_login=1"));
        assertEquals(LoginActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        for (String link : new String[]{"weixin://dl/business/?t=abc", "alipays://platformapi/startapp?appId=1"}) {
            assertTrue(send(web(browser), link));
            Intent out = shadowOf(browser).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
        }
    }
}
