/*
 * Drives the main screen through its ad placements using the base class's backend and looper
 * helpers. openMain holds the choreographer and walks the splash into MainActivity. claimBubble
 * records the gold and the bubble's amount in shared fields, and videoGrantsTheDouble then checks
 * the server's user against them. Analytics fields are checked as substrings of the recorder's
 * text; a test clears that text first when only its own events must count.
 */
package com.solvovia.ibuxing;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvovia.ibuxing.ui.main.activity.LoadAdActivity;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.activity.SettingActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.solvovia.ibuxing.widget.LuckBubbleViewKKZ;
import com.xiaoniu.statistic.NiuDataAPI;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads in the reward and exit dialogs, the banners, the warm-start splash, and what reaches the analytics. */
public class AdsTest extends AppTest {
    /**
     * Set by openMain, and read by every helper below, so openMain must run first in each test.
     */
    private ActivityController<MainActivity> main;
    /**
     * gold is the user's gold before the bubble tap and amount is the tapped bubble's gold;
     * claimBubble sets both and videoGrantsTheDouble expects gold + 2 * amount.
     */
    private int gold;
    private int amount;

    /**
     * A first start up to the main screen, the splash gone as Android ends it. Frames come only as
     * the clock moves, so the dialogs' endless animations leave the countdowns to the test.
     */
    private void openMain() throws Exception {
        // This must come before the splash is set up, so that even its first animations wait for
        // idleFor.
        ShadowChoreographer.setPaused(true);
        grantPermissions();
        ActivityController<SplashActivity> splash = buildActivity(SplashActivity.class).setup();
        // Each round moves the clock 16 ms until the splash starts its next activity; peek leaves
        // the intent in place for the get on the next line.
        waitUntil(16, () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        main = buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        // The splash is finished by hand once MainActivity is set up, in the order the system
        // would run it.
        splash.pause().stop().destroy();
        // The first bubble being shown marks the main screen as loaded, which claimBubble relies
        // on.
        waitUntil(16, () -> main.get().findViewById(R.id.lftop).isShown());
    }

    /** Lets the last answers to the main screen's start requests (ads config, exit red package) arrive. */
    private void settle() throws Exception {
        // A real sleep is used because the answers come on other threads; idleFor then runs the
        // callbacks they posted to the main looper.
        Thread.sleep(300);
        idleFor(100);
    }

    /** Time passes frame by frame, as the screen draws (waitUntil(16, ...) draws a frame each round). */
    @Override
    protected void idleFor(long millis) {
        // For 40 ms this runs steps of 16, 16 and 8, because the last step is clipped so the total
        // is exact.
        for (long t = 0; t < millis; t += 16) {
            super.idleFor(Math.min(16, millis - t));
        }
    }

    /** The last shown of the showing dialogs that hold the view, or null. */
    private static Dialog showing(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // There is no break, so when several showing dialogs match, the last one in the shown
            // list wins.
            if (d.isShowing() && d.findViewById(id) != null) found = d;
        }
        return found;
    }

    /** The full-screen video a reward ad plays: a showing dialog of the word "广告" alone. */
    private static Dialog video() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getChildAt(0) gives null for an empty content view, and the instanceof check then
            // rejects it.
            View v = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            if (d.isShowing() && v instanceof TextView && "广告".equals(((TextView) v).getText().toString())) return d;
        }
        return null;
    }

    /** Taps the first bubble; answers the reward dialog once it shows. */
    private Dialog claimBubble() throws Exception {
        LuckBubbleViewKKZ bubble = main.get().findViewById(R.id.lftop);
        // Read before the click, so the expected total uses the bubble's value at the time of the
        // tap.
        amount = bubble.getBullBean().getGoldAmount();
        gold = user().getGold();
        bubble.performClick();
        // Waits for both the server's gold and the dialog; with 100 gold and a 20 bubble it waits
        // for 120.
        waitUntil(16, () -> user().getGold() == gold + amount && showing(R.id.obtain_coin_count) != null);
        return showing(R.id.obtain_coin_count);
    }

    /** The reward video plays to its end and the doubled reward is granted and shown. */
    private void videoGrantsTheDouble() throws Exception {
        waitUntil(16, () -> video() != null);
        // 3000 ms lets the video run out, and the assertNull then proves that it closed by itself.
        idleFor(3000);
        assertNull(video());
        // In the same example the wait is for 100 + 2 * 20 = 140.
        waitUntil(16, () -> user().getGold() == gold + 2 * amount && showing(R.id.obtain_coin_count) != null);
        assertEquals("获得翻倍奖励", text(showing(R.id.obtain_coin_count), R.id.tv_coin_str));
    }

    private void assertTracked(String... fields) {
        // Runs pending main-looper work so that events posted by the last click are recorded
        // before the text is read.
        idleFor(100);
        // Fields are matched as substrings of all recorded text, so they need not share one event
        // and their order is not checked.
        String events = NiuDataAPI.EVENTS.toString();
        for (String field : fields) {
            assertTrue(field + " in " + events, events.contains(field));
        }
    }

    @Test
    public void bubbleRewardDialogShowsItsNativeAdCountsDown3sAndItsDoubleVideoGrantsTheDouble() throws Exception {
        openMain();
        // Cleared after start-up, so only events from the bubble flow are matched.
        NiuDataAPI.EVENTS.clear();
        Dialog dialog = claimBubble();
        assertEquals("广告描述", text(dialog, R.id.ad_title_tv));
        View close = dialog.findViewById(R.id.closeDlg);
        // The close button must still be hidden at 3.5 s and visible by 4.5 s; the two checks
        // bracket the countdown without pinning its exact end.
        idleFor(3500);
        assertNotEquals(View.VISIBLE, close.getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, close.getVisibility());
        dialog.findViewById(R.id.coin_double_tv).performClick();
        // The double button dismisses the reward dialog before the video starts.
        assertFalse(dialog.isShowing());
        videoGrantsTheDouble();
        assertTracked("\"page_id\":0,\"position_id\":\"1\",\"ad_type\":\"landing_page\",\"code_id\":\"945000001\",\"ad_title\":\"广告标题\",\"ad_source\":\"幸运金币翻倍视频\",\"ad_agency\":1,\"result_code\":\"20000\"",
                "double_coin_click", "\"code_id\":\"945000002\"");
    }

    @Test
    public void slotsOfSource2AreServedByTheGdtStandIn() throws Exception {
        // the server moves slots 1 and 2 to GDT (source 2); the app takes it as it starts and preloads slot 2's video
        adSlot("1").addProperty("source", 2);
        adSlot("2").addProperty("source", 2);
        openMain();
        // settle lets the changed config and slot 2's preload arrive before the bubble is tapped.
        settle();
        Dialog dialog = claimBubble();
        // With source 2 the dialog shows the ad's title and a look button, where the source 1 test
        // sees the description.
        assertEquals("广告标题", text(dialog, R.id.ad_title_tv));
        assertEquals("浏览", text(dialog, R.id.look_info_tv));
        // the poster of an image ad takes clicks too
        dialog.findViewById(R.id.img_poster).performClick();
        assertTracked("ad_click 广告点击");
        dialog.findViewById(R.id.coin_double_tv).performClick();
        videoGrantsTheDouble();
        // ad_agency 2 and the image and video types show that both slots went through the source 2
        // path.
        assertTracked("\"position_id\":\"1\",\"ad_type\":\"image\",\"code_id\":\"945000001\",\"ad_title\":\"广告标题\",\"ad_source\":\"幸运金币翻倍视频\",\"ad_agency\":2",
                "\"position_id\":\"2\",\"ad_type\":\"video\",\"code_id\":\"945000002\"");
    }

    @Test
    public void exitDialogShowsItsNativeAdAndTracksItsButtons() throws Exception {
        openMain();
        settle();
        // A back key down on the main screen opens the exit dialog.
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The ad text is filled in later, so the wait checks both the dialog and its text.
        waitUntil(16, () -> showing(R.id.tv_exit) != null && "广告描述".equals(text(showing(R.id.tv_exit), R.id.ad_title_tv)));
        Dialog exit = showing(R.id.tv_exit);
        exit.findViewById(R.id.iv_close).performClick();
        assertFalse(exit.isShowing());
        // Closing the dialog must not finish the main activity.
        assertFalse(main.get().isFinishing());
        assertTracked("\"page_id\":3,\"position_id\":\"35\"", "App_back", "\"element_id\":\"close\"");
    }

    @Test
    public void userCentreShowsTheBannerOfSlot11AndTheTabSwitchIsTracked() throws Exception {
        openMain();
        ((ViewGroup) main.get().findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        // Child 3 of the bottom bar is clicked just above; the tracking below reports it as tab 4.
        ViewGroup banner = main.get().findViewById(R.id.banner_ad_ll);
        // The banner container gets a single child once slot 11's ad has loaded.
        waitUntil(16, () -> banner.getChildCount() == 1
                && "广告标题".equals(((TextView) banner.findViewById(R.id.tv_native_ad_title)).getText().toString()));
        banner.getChildAt(0).performClick();
        assertTracked("\"tab\":4", "\"position_id\":\"11\",\"ad_type\":\"landing_page\",\"code_id\":\"945000011\"", "usercenter_ad_click");
    }

    @Test
    public void comingBackToTheForegroundShowsTheSplashAdUntilItEnds() throws Exception {
        openMain();
        // A settings screen opened and finished over the main screen is a switch inside the app,
        // so returning to the main screen must not start the splash ad.
        ActivityController<SettingActivity> setting = buildActivity(SettingActivity.class).setup();
        // The lifecycle calls follow the system's order when one activity finishes back to
        // another: main stops, setting pauses, main restarts and resumes, then setting stops.
        main.pause().stop();
        setting.get().finish();
        setting.pause();
        main.restart().resume();
        setting.stop().destroy();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Now the main screen alone leaves and comes back, which counts as a return to the
        // foreground.
        main.pause().stop();
        main.restart();
        // restart alone has already started LoadAdActivity, before any resume.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoadAdActivity.class.getName(), next.getComponent().getClassName());
        // main resumes and then pauses as the ad screen covers it.
        main.resume().pause();
        LoadAdActivity ad = buildActivity(LoadAdActivity.class, next).setup().get();
        ViewGroup container = ad.findViewById(R.id.splash_container);
        waitUntil(16, () -> container.getChildCount() == 1);
        assertEquals("广告", ((TextView) container.getChildAt(0)).getText().toString());
        // The splash ad lasts about 3 s: it is not finishing at 2.8 s and is finishing by 3.1 s.
        idleFor(2800);
        assertFalse(ad.isFinishing());
        idleFor(300);
        assertTrue(ad.isFinishing());
    }
}
