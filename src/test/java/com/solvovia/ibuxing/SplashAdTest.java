/*
 * Starts the splash as a later launch and checks how it moves on to the main screen. laterStart
 * grants permissions, marks the first start as done, optionally stores a signed-in user of the
 * given login type, then builds the splash into the shared field that the helpers read. Each test
 * then waits for the ad view or for the jump, and assertOpensMainOnce checks that MainActivity was
 * started and that three more seconds of looper time start nothing else. Slot 30's config, changed
 * through adSlot or made unreachable by stopping the server, decides between the ad and a plain
 * timer.
 */
package com.solvovia.ibuxing;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvovia.ibuxing.backend.BackendServer;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;
import com.xiaoniu.statistic.NiuDataAPI;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A later start: the splash ad of slot "30" (or a timer without one), skip and back. */
public class SplashAdTest extends AppTest {
    private SplashActivity splash;

    /** The app started again after an earlier start; the splash is up and its ad, if any, requested. */
    private void laterStart(String loginType) throws Exception {
        grantPermissions();
        ImplPreferencesHelper prefs = new ImplPreferencesHelper(app);
        // Clearing the first-start flag keeps the splash off the first-start path with its
        // permission prompt.
        prefs.setFristStart(false);
        if (loginType != null) {
            prefs.setToken("token-of-last-run");
            prefs.setCustomerId("100001");
            prefs.setLoginType(loginType);
            prefs.setOpenID("wx-open-id");
            prefs.setNickName("微信用户");
        }
        splash = buildActivity(SplashActivity.class).setup().get();
    }

    private boolean adShown() {
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // The ad counts as shown only when the container holds exactly one view, and that view
        // carries the ad text.
        return container.getChildCount() == 1 && "广告".equals(((TextView) container.getChildAt(0)).getText().toString());
    }

    private void assertOpensMainOnce() throws Exception {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Three more seconds on the looper would bring out a second start if both the ad's end and
        // a timer led to the main screen.
        idleFor(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void weChatUserSignsInAgainAndTheSlot30AdEndOpensMainOnce() throws Exception {
        laterStart("1");
        // Exactly one user on the server must carry the stored login type and open id.
        waitUntil(() -> server.getUsers().size() == 1 && adShown());
        BackendServer.User user = user();
        assertEquals("1", user.getLoginType());
        assertEquals("wx-open-id", user.getOpenId());
        // No jump at 2500 ms and one after 500 ms more puts the ad's end at 3000 ms of looper
        // time.
        idleFor(2500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(500);
        assertOpensMainOnce();
        assertTrue(NiuDataAPI.EVENTS.toString().contains("\"position_id\":\"30\",\"ad_type\":\"landing_page\",\"code_id\":\"887000030\""));
    }

    @Test
    public void skipOpensMainAndBackDoesNothing() throws Exception {
        laterStart(null);
        waitUntil(this::adShown);
        View skip = splash.findViewById(R.id.mSkip);
        idleFor(1000);
        assertTrue(skip.isShown() && skip.isEnabled());
        // Back during the ad is ignored: the splash neither finishes nor starts anything.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        skip.performClick();
        assertOpensMainOnce();
    }

    @Test
    public void withSlot30OfAnotherAdSourceATimerOpensMain() throws Exception {
        // Source 3 on slot 30 makes the splash skip the ad, so its timer opens the main screen.
        adSlot("30").addProperty("source", 3);
        laterStart("2");
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertFalse(adShown());
        assertOpensMainOnce();
    }

    @Test
    public void withNoCodeIdForSlot30ATimerOpensMainAfter1500ms() throws Exception {
        server.stop(); // out of reach: no ads config, so no code id for slot 30
        long start = System.currentTimeMillis();
        laterStart("2");
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Without an ads config the timer waits at least 1500 ms of wall time before the jump.
        assertTrue(System.currentTimeMillis() - start >= 1500);
        assertFalse(adShown());
        assertOpensMainOnce();
    }
}
