package com.solvovia.ibuxing;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;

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
        splash.pause().resume();

        waitUntil(() -> server.getUsers().size() == 1
                && ApplicationDelegate.getInstance().getAdsConfigBean() != null);
        assertEquals("2", user().getLoginType());
        waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
