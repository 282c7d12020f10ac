/*
 * Checks a first start: the splash shows its permission prompt, and once permissions are granted
 * and it resumes, it jumps to the main screen. The test holds the server's lock through the jump
 * and the splash's destruction, so the guest sign-in is answered only afterwards. The sign-in must
 * still complete, leaving one server user of login type 2 whose id matches the device's, with no
 * second start.
 */
package com.solvovia.ibuxing;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.solvovia.ibuxing.utils.AndroidUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    @Test
    public void firstStartAsksPermissionsSignsInAGuestAndOpensMainOnce() throws Exception {
        ActivityController<SplashActivity> splash = buildActivity(SplashActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        grantPermissions();
        synchronized (server) { // the server answers only after the splash has jumped and closed
            splash.pause().resume();
            waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
            splash.pause().stop().destroy();
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        waitUntil(() -> server.getUsers().size() == 1 && AndroidUtil.isLogin());
        assertEquals("2", user().getLoginType());
        assertEquals(user().getCustomerId(), AndroidUtil.getCustomerId());
        // The late sign-in reply must not start another screen.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
