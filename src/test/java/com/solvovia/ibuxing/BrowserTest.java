/*
 * Tests the browser screen and the app-scheme links that its pages send. open starts a bare
 * Activity, routes a URL through SchemeRouter and builds the BrowserActivity from the intent that
 * was started. web, loaded and send then reach that WebView through its shadow: they read the last
 * loaded URL and pass links to the installed WebViewClient as a page would. The app answers a page
 * by loading javascript: URLs into the same WebView, so most checks compare loaded(web). Tests
 * that need a signed-in user first run firstStartThroughSplash.
 */
package com.solvovia.ibuxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvovia.ibuxing.app.WebUrls;
import com.solvovia.ibuxing.common.scheme.BaseBrowserFragment;
import com.solvovia.ibuxing.common.scheme.BrowserActivity;
import com.solvovia.ibuxing.common.scheme.SchemeRouter;
import com.solvovia.ibuxing.common.scheme.config.SchemeConfig;
import com.solvovia.ibuxing.ui.main.activity.LoginActivity;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.utils.update.UpdateAgentDownload;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser, and the links its pages send to the app (MyBaseWebViewClient). */
public class BrowserTest extends AppTest {
    /**
     * Prefix of the app's own links, so APP + "/jump" is the jump link.
     */
    private static final String APP = SchemeConfig.SCHEME + "://" + SchemeConfig.HOST;

    /** Opens the URL from a screen of the app as SchemeRouter does; gives the browser it starts, created and started. */
    private ActivityController<BrowserActivity> open(String url, String from) {
        // A bare Activity is the caller, so only SchemeRouter decides what is started.
        Activity screen = buildActivity(Activity.class).setup().get();
        if (from == null) SchemeRouter.openUrl(screen, url);
        else SchemeRouter.openUrlFrom(screen, url, from);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        // Only created and started; a test that needs the screen resumed calls resume itself.
        return buildActivity(BrowserActivity.class, started).create().start();
    }

    private static WebView web(BrowserActivity browser) {
        // Assumes the container holds a BaseBrowserFragment.
        return ((BaseBrowserFragment) browser.getSupportFragmentManager()
                .findFragmentById(R.id.browser_fragment_container)).getWebView();
    }

    private static WebView earnPage(MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The first browser fragment wins; the result is null if the main screen has none.
            if (f instanceof BaseBrowserFragment) return ((BaseBrowserFragment) f).getWebView();
        }
        return null;
    }

    private static String loaded(WebView web) {
        // The shadow records every loadUrl, including the javascript: calls made by the app.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page sends a link: the web view hands it to its client. */
    private static boolean send(WebView web, String link) {
        // Returns the client's answer: true means the app took the link, and false leaves it to
        // the page.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    /** The texts in the view and its visible children, each followed by '|'. */
    private static String texts(View view) {
        // A TextView's own text comes first, then the visible children recurse in child order; a
        // title bar with a title and a right button therefore reads "title|button|", as the jump
        // test expects.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // GONE and INVISIBLE children are skipped together with everything under them.
            if (child.getVisibility() == View.VISIBLE) out.append(texts(child));
        }
        return out.toString();
    }

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts; the result is the empty string when it is missing or
        // dismissed.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    private static boolean clickText(View view, String text) {
        // contentEquals compares with any CharSequence, spanned text included; the first match in
        // depth-first order is clicked and its performClick result is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void plainUrlOpensTheBrowserOnItAndTheTitleFollowsThePage() {
        ActivityController<BrowserActivity> browser = open(WebUrls.walletUrl, null);
        WebView web = web(browser.get());
        assertEquals(WebUrls.walletUrl, loaded(web));
        browser.resume();
        // The title is passed in by hand, as the chrome client would do on page load, and the bar
        // then shows it alone.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "我的钱包");
        assertEquals("我的钱包|", texts(browser.get().findViewById(R.id.title_bar)));
        // A plain link with no from value shows no banner.
        assertEquals(View.GONE, browser.get().findViewById(R.id.banner_ad_ll).getVisibility());
    }

    @Test
    public void jumpLinkKeepsItsTitlesAndHidesTheTitleBarWhenFullScreen() {
        // The target is encoded so that its own query stays inside the url parameter.
        String jump = APP + "/jump?url=" + Uri.encode(WebUrls.chartUrl);
        ActivityController<BrowserActivity> browser = open(jump + "&special_title=" + Uri.encode("步数记录")
                + "&right_btn_title=" + Uri.encode("规则"), null);
        WebView web = web(browser.get());
        assertEquals(WebUrls.chartUrl, loaded(web));
        browser.resume();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "图表");
        View bar = browser.get().findViewById(R.id.title_bar);
        // special_title takes the place of the page's title, and right_btn_title adds the button.
        assertEquals("步数记录|规则|", texts(bar));
        clickText(bar, "规则");
        // The right button calls the page's openNative function.
        assertEquals("javascript:(function() { openNative()})()", loaded(web));
        // isfullscreen=1 hides the title bar.
        assertEquals(View.GONE, open(jump + "&isfullscreen=1", null).get().findViewById(R.id.title_bar).getVisibility());
        // A jump link without a url starts nothing.
        SchemeRouter.openUrl(browser.get(), APP + "/jump?isfullscreen=1");
        assertNull(shadowOf(browser.get()).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInThePageThenClosesOrLetsThePageDecide() {
        BrowserActivity browser = open(WebUrls.strategyUrl, null).resume().get();
        WebView web = web(browser);
        // Two history entries make the shadow report that it can go back.
        shadowOf(web).pushEntryToHistory(WebUrls.strategyUrl);
        shadowOf(web).pushEntryToHistory(WebUrls.invitationUrl);
        // The first back goes back in the page instead of finishing the screen.
        browser.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        // The page's bridge is registered under the name native.
        BaseBrowserFragment.JsBridge bridge = (BaseBrowserFragment.JsBridge) shadowOf(web).getJavascriptInterface("native");
        // With backable 0, back is passed to the page as eventCode 0 and the screen stays open.
        bridge.setBackable("0");
        browser.onBackPressed();
        assertEquals("javascript:eventCallBack('{\"eventCode\":\"0\"}')", loaded(web));
        assertFalse(browser.isFinishing());
        // With backable 1, back finishes the screen.
        bridge.setBackable("1");
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void stepRecordPageShowsTheBannerAdOfSlot34() throws Exception {
        firstStartThroughSplash();
        // The from value StepRecord selects the banner slot of the step record page.
        BrowserActivity browser = open(WebUrls.chartUrl, "StepRecord").resume().get();
        // Runs the banner load that the resume posted.
        idle();
        String banner = texts(browser.findViewById(R.id.banner_ad_ll));
        assertTrue(banner, banner.contains("广告描述"));
    }

    @Test
    public void qrImageLinkSendsTheUsersInviteCodeToThePage() throws Exception {
        firstStartThroughSplash();
        WebView web = web(open(WebUrls.invitationUrl, null).resume().get());
        assertTrue(send(web, APP + "/rqImage?share_url=" + Uri.encode(WebUrls.invitationUrl)));
        String prefix = "javascript:setQrImg({\"rqImage\":\"";
        assertTrue(loaded(web), loaded(web).startsWith(prefix));
        // The last 3 characters of the URL close the JSON call, so the substring keeps only the
        // base64 data.
        byte[] png = Base64.decode(loaded(web).substring(prefix.length(), loaded(web).length() - 3), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // PURE_BARCODE reads the image as a bare code with no surroundings, which suits a
        // generated image.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The decoded code is the invite URL with the user's customer id and source 2 appended.
        assertEquals(WebUrls.invitationUrl + "?uid=" + user().getCustomerId() + "&source=2", code);
    }

    @Test
    public void shareLinkOpensTheShareDialogAndCompletesTheShareTask() throws Exception {
        firstStartThroughSplash();
        WebView web = web(open(WebUrls.zhuanzhuanUrl, null).resume().get());
        int gold = user().getGold();
        // The share link names the task the server credits after sharing; here that adds 100 gold.
        assertTrue(send(web, APP + "/share?taskId=5&title=" + Uri.encode("走路赚钱") + "&share_url=" + Uri.encode(WebUrls.invitationUrl)));
        // The share dialog's visible texts must appear in exactly this order.
        assertEquals("分享到|微信好友|朋友圈|取消|", dialogTexts());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        // ShareAction keeps the last share, so the chosen platform can be checked without a real
        // share.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        // The gold is credited on the server, and the page is then told to refresh.
        waitUntil(() -> user().getGold() == gold + 100 && "javascript:refresh()".equals(loaded(web)));
    }

    @Test
    public void rewardVideoLinkPlaysTheVideoThenCallsThePageBack() throws Exception {
        firstStartThroughSplash();
        WebView web = web(open(WebUrls.zhuanzhuanUrl, null).resume().get());
        send(web, APP + "/rewardVideo?source=1&codeId=945000009&adDes=" + Uri.encode("看视频") + "&taskId=2");
        idle();
        // The video shows as a dialog holding only its one text.
        assertEquals("广告|", dialogTexts());
        // By the time the video shows, the page has already been told to refresh.
        assertEquals("javascript:refresh()", loaded(web));
        // 3 s of looper time lets the video end and close its dialog.
        idleFor(3000);
        assertEquals("", dialogTexts());
        // Each query parameter goes back to the page as a string in the callback JSON.
        assertEquals("javascript:videoCallBack({\"source\":\"1\",\"codeId\":\"945000009\",\"adDes\":\"看视频\",\"taskId\":\"2\"})", loaded(web));
        send(web, APP + "/rewardVideo?source=1&codeId=&adDes=x&need_login=0");
        // need_login is left out of the callback, while the empty codeId is kept.
        assertEquals("javascript:videoCallBack({\"source\":\"1\",\"codeId\":\"\",\"adDes\":\"x\"})", loaded(web));
    }

    @Test
    public void rewardPopLinkShowsTheCoinsAndItsDoubleButtonPlaysTheVideo() throws Exception {
        firstStartThroughSplash();
        WebView web = web(open(WebUrls.zhuanzhuanUrl, null).resume().get());
        // isDouble=1 together with codeId2 and source2 gives the double button a video to play.
        send(web, APP + "/rewardPop?source=1&codeId=&adDes=x&coin=20&totalCoin=1020&isDouble=1&codeId2=945000001&source2=1");
        // totalCoin is shown as a decimal followed by a converted amount; startsWith ignores the
        // rest of the dialog.
        assertTrue(dialogTexts(), dialogTexts().startsWith("恭喜获得|20|金币|我的金币：|1020.0≈0.10元|"));
        ShadowDialog.getLatestDialog().findViewById(R.id.coin_double_tv).performClick();
        idle();
        assertEquals("广告|", dialogTexts());
        idleFor(3000);
        // The callback carries the first codeId, empty here, and not codeId2.
        assertTrue(loaded(web), loaded(web).startsWith("javascript:videoCallBack({\"source\":\"1\",\"codeId\":\"\""));
    }

    @Test
    public void redPackageLinkTakesTheRedPackOnceADay() throws Exception {
        firstStartThroughSplash();
        WebView web = web(open(WebUrls.zhuanzhuanUrl, null).resume().get());
        int gold = user().getGold();
        send(web, APP + "/redPackage");
        // The first red package grants 50 gold and shows the amount in a dialog.
        waitUntil(() -> dialogTexts().contains("50|"));
        assertEquals(gold + 50, user().getGold());
        assertEquals("javascript:refresh()", loaded(web));
        ShadowDialog.getLatestDialog().dismiss();
        // A second request on the same day gives a toast, with no dialog and no gold.
        send(web, APP + "/redPackage");
        waitUntil(() -> "今日已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", dialogTexts());
        assertEquals(gold + 50, user().getGold());
    }

    @Test
    public void downloadLinkDownloadsTheFileAndCompletesTheTask() throws Exception {
        firstStartThroughSplash();
        BrowserActivity browser = open(WebUrls.zhuanzhuanUrl, null).resume().get();
        int gold = user().getGold();
        // The file is served from the test server's download path, so the real download code runs.
        send(web(browser), APP + "/downloadUrl?taskId=11&url=" + Uri.encode(server.getBaseUrl() + "download/app.apk"));
        waitUntil(() -> user().getGold() == gold + 300);
        // Once the gold is credited, an install intent with the APK MIME type has already been
        // started.
        Intent install = shadowOf(browser).getNextStartedActivity();
        assertEquals(UpdateAgentDownload.APK_MIME, install.getType());
        // A non-empty file in the download folder proves the bytes were written.
        assertTrue(new File(UpdateAgentDownload.getDownloadDir(app), "app.apk").length() > 0);
    }

    @Test
    public void homeAndCloseLinksCloseTheBrowserAndUpdateTheMainScreen() throws Exception {
        // Built from the intent the splash started, as on a real first start.
        MainActivity home = buildActivity(MainActivity.class, firstStartThroughSplash()).setup().get();
        WebView earn = earnPage(home);
        BrowserActivity browser = open(WebUrls.strategyUrl, null).resume().get();
        // tabIndex 2 closes the browser and selects that tab on the main screen.
        send(web(browser), APP + "/home?tabIndex=2");
        assertTrue(browser.isFinishing());
        idle();
        assertEquals(2, home.getCurrentTabPosition());
        // Puts a different URL into the earn page, so the next check can tell whether a plain
        // close reloads it.
        send(earn, APP + "/rqImage?share_url=" + Uri.encode(WebUrls.invitationUrl));
        browser = open(WebUrls.strategyUrl, null).resume().get();
        send(web(browser), APP + "/close");
        assertTrue(browser.isFinishing());
        // A plain close leaves the earn page untouched.
        assertTrue(loaded(earn).startsWith("javascript:setQrImg("));
        browser = open(WebUrls.strategyUrl, null).resume().get();
        // isRefresh=1 refreshes the earn page, and target opens another link after the close; its
        // jump url becomes the new browser's extra_url.
        send(web(browser), APP + "/close?isRefresh=1&target=" + Uri.encode(APP + "/jump?url=" + Uri.encode(WebUrls.walletUrl)));
        assertTrue(browser.isFinishing());
        assertEquals("javascript:refresh()", loaded(earn));
        assertEquals(WebUrls.walletUrl, shadowOf(browser).getNextStartedActivity().getStringExtra("extra_url"));
    }

    @Test
    public void linksOfThePageOpenTheirScreensOrAndroidsOrStayInThePage() throws Exception {
        firstStartThroughSplash();
        // Built directly with extra_url, so SchemeRouter is bypassed.
        BrowserActivity browser = buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).putExtra("extra_url", WebUrls.zhuanzhuanUrl)).setup().get();
        WebView web = web(browser);
        // need_login=1 opens LoginActivity and the red package dialog does not show.
        assertTrue(send(web, APP + "/redPackage?need_login=1"));
        assertEquals(LoginActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", dialogTexts());
        assertTrue(send(web, APP + "/native?name=home"));
        assertEquals(MainActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // An unknown path is still taken by the app, but nothing is started.
        assertTrue(send(web, APP + "/unknown"));
        assertNull(shadowOf(browser).getNextStartedActivity());
        // Links with other apps' schemes are passed on as intents that carry the same URI.
        for (String link : new String[]{"weixin://dl/business/?t=abc", "alipays://platformapi/startapp?appId=1"}) {
            assertTrue(send(web, link));
            assertEquals(Uri.parse(link), shadowOf(browser).getNextStartedActivity().getData());
        }
        // A plain page URL returns false, so it stays in the web view.
        assertFalse(send(web, WebUrls.walletUrl));
    }

    @Test
    public void earnTabLoadsItsPageAndRefreshesItWhenShownAgain() throws Exception {
        MainActivity home = buildActivity(MainActivity.class, firstStartThroughSplash()).setup().get();
        WebView web = earnPage(home);
        // The earn tab's page is loaded as soon as the main screen is built.
        assertEquals(WebUrls.zhuanzhuanUrl, loaded(web));
        ViewGroup tabs = home.findViewById(R.id.bottomBar);
        // Selecting the earn tab, child 2, refreshes its page.
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals("javascript:refresh()", loaded(web));
        // Loads a different URL first, so the refresh checked below must be a new one.
        send(web, APP + "/rqImage?share_url=" + Uri.encode(WebUrls.invitationUrl));
        // Leaving for tab 0 and coming back refreshes the page again.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals("javascript:refresh()", loaded(web));
    }
}
