package com.solvovia.ibuxing;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.solvovia.ibuxing.common.scheme.BaseBrowserFragment;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.solvovia.ibuxing.ui.main.fragment.StepFragment;
import com.solvovia.ibuxing.ui.main.fragment.UserCenterFragment;
import com.solvovia.ibuxing.ui.main.fragment.VideoListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /** A fresh launch from the launcher: the splash signs in a guest and opens the main screen. */
    private ActivityController<MainActivity> launch() throws Exception {
        ApplicationDelegate.isUpdateAppReq = true;
        ApplicationDelegate.isRepairReq = true;
        grantPermissions();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void fourTabsStepFirstAndATapShowsItsFragmentAndHidesTheLast() throws Exception {
        MainActivity main = launch().get();
        ViewGroup bar = main.findViewById(R.id.bottomBar);
        assertEquals(4, bar.getChildCount());
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        System.out.println("FRAGS " + tabs);
        assertTrue(tabs.get(0) instanceof StepFragment);
        for (int i = 1; i < 4; i++) {
            bar.getChildAt(i).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(i, main.getCurrentTabPosition());
            assertTrue(tabs.get(i).isVisible());
            assertTrue(tabs.get(i - 1).isHidden());
        }
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
    }
}
