/*
 * Exercises the main screen under Robolectric against the test backend: each test calls launch,
 * which first runs a fresh start through the splash, then taps tabs, dialog buttons, the back key
 * or notifications and checks the gold the server holds through user(). waitPlaying moves the main
 * looper on by the wall time between polls, so posted delays run at device pace while code reading
 * System.currentTimeMillis sees the same time pass. dialogWith waits on it for a dialog showing a
 * given view. pushed finds a shown notification by its text and returns the intent its tap would
 * deliver, which the push test feeds back as a new intent or as a fresh launch. The static
 * ApplicationDelegate flags and EnvConfig.mqttUrl are process-wide and are set before each launch.
 */
package com.solvovia.ibuxing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvovia.ibuxing.app.EnvConfig;
import com.solvovia.ibuxing.backend.BackendServer;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.fragment.StepFragment;
import com.solvovia.ibuxing.utils.SPUtils;
import com.solvovia.ibuxing.utils.update.UpdateAgentDownload;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen from the app's start: tabs, the reward chain on resume, surprise gold, exit and push. */
public class MainScreenTest extends AppTest {

    /** A fresh launch from the launcher: the splash signs in a guest and opens the main screen. */
    private ActivityController<MainActivity> launch() throws Exception {
        // Both request flags are raised before every launch so that the resume chain runs the
        // update check and the repair-gold step; the guest test later waits for isRepairReq to
        // drop to false before it checks the balance.
        ApplicationDelegate.isUpdateAppReq = true;
        ApplicationDelegate.isRepairReq = true;
        // setup drives the activity through create, start and resume, so the resume chain has
        // begun when launch returns.
        return buildActivity(MainActivity.class, firstStartThroughSplash()).setup();
    }

    /**
     * Waits while the main looper's clock keeps pace with the wall clock, as on a device: the ad
     * stand-ins play on the looper, the app's tap guards read the wall clock.
     */
    private void waitPlaying(Callable<Boolean> condition) throws Exception {
        // The last poll time sits in a one-element array because the lambda may only capture
        // effectively final locals but must update it on every poll.
        long[] last = {System.currentTimeMillis()};
        waitUntil(() -> {
            long now = System.currentTimeMillis();
            // The looper moves on by exactly the wall time since the previous poll: a poll 120 ms
            // after the last one advances it 120 ms, so a three-second playback posted on the
            // looper ends after about three seconds of real waiting.
            idleFor(now - last[0]);
            last[0] = now;
            return condition.call();
        });
    }

    /** The dialog on top once it holds the view. */
    private Dialog dialogWith(int viewId) throws Exception {
        waitPlaying(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Showing, present and VISIBLE are all required because the latest dialog can be one
            // already dismissed, or one whose view is laid out but still hidden.
            return d != null && d.isShowing() && d.findViewById(viewId) != null
                    && d.findViewById(viewId).getVisibility() == View.VISIBLE;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** What tapping the shown notification with this text opens, or null. */
    private Intent pushed(String content) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing content text into the string "null" instead of
            // throwing, and the first matching notification wins.
            if (content.equals(String.valueOf(shadowOf(n).getContentText()))) {
                // The saved intent is what the notification's PendingIntent would start when
                // tapped.
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        // Returning null lets callers both poll for a notification and assert that one never
        // appeared.
        return null;
    }

    @Test
    public void fourTabsStepFirstAndATapShowsItsFragmentAndHidesTheLast() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        ViewGroup bar = main.findViewById(R.id.bottomBar);
        assertEquals(4, bar.getChildCount());
        // The fragment list is taken in tab order, so index i is asserted to be the fragment of
        // bar child i.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertTrue(tabs.get(0) instanceof StepFragment);
        assertTrue(tabs.get(0).isVisible() && tabs.get(1).isHidden() && bar.getChildAt(0).isSelected());
        for (int i = 1; i < 4; i++) {
            // idle lets the tab's fragment transaction commit before its visibility is read.
            bar.getChildAt(i).performClick();
            idle();
            assertEquals(i, main.getCurrentTabPosition());
            assertTrue(tabs.get(i).isVisible() && tabs.get(i - 1).isHidden());
            assertTrue(bar.getChildAt(i).isSelected() && !bar.getChildAt(i - 1).isSelected());
        }
        // the video tab lists the draw ads of slot "5", one item each
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) tabs.get(1).getView()).getChildAt(0)).getChildAt(0);
        assertEquals(3, list.getChildCount());
        // a tab index in an intent selects that tab; the first gold load reported the apps
        controller.newIntent(new Intent().putExtra("tabIndex", 0));
        idle();
        assertTrue(main.getCurrentTabPosition() == 0 && tabs.get(0).isVisible() && tabs.get(3).isHidden());
        // The installed package list reaches the server with the first gold load, so the app's own
        // package name is in it.
        assertTrue(user().getApps().contains(app.getPackageName()));
    }

    @Test
    public void guestResumeRunsUpdateNotificationNewUserPackageThenRepairGold() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // With notifications off, the chain includes the dialog that sends the user to
        // notification settings; turning them on later drops that step from the next resume.
        notifications.setNotificationsEnabled(false);
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 v1.0.1", shadowOf(update).getTitle().toString());
        // Being the latest of all dialogs shows that the update offer comes first in the chain.
        assertEquals(update, ShadowDialog.getLatestDialog());
        // leaving and coming back with the offer open shows no second one
        controller.pause().resume();
        // Half a second of real time followed by idle gives a second offer both the wall time and
        // the looper work it would need to appear.
        Thread.sleep(500);
        idle();
        assertEquals(update, ShadowAlertDialog.getLatestAlertDialog());
        // The positive button downloads the update and then asks the system to install it, which
        // the test catches as the next started activity.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateAgentDownload.APK_MIME, install.getType());
        assertEquals("content", install.getData().getScheme());
        // The content URI's last path segment names the file in the download directory; opening it
        // as a zip and finding its version entry shows that a whole package was written.
        File file = new File(UpdateAgentDownload.getDownloadDir(app), install.getData().getLastPathSegment());
        try (ZipFile apk = new ZipFile(file)) {
            assertTrue(apk.getEntry("assets/version.txt") != null);
        }
        // After the install, the next dialog in the chain has the done button, and that button
        // opens the notification settings screen.
        dialogWith(R.id.done).findViewById(R.id.done).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        // The new-user package comes next; opening it shows 1888 coins and credits the same amount
        // on the server.
        dialogWith(R.id.vOpen).findViewById(R.id.vOpen).performClick();
        Dialog opened = dialogWith(R.id.tvCoin);
        assertEquals("1888", text(opened, R.id.tvCoin));
        assertEquals(1888, user().getGold());
        // its button goes on to the earn tab
        opened.findViewById(R.id.vOpen).performClick();
        assertEquals(2, main.getCurrentTabPosition());

        // next day, notifications turned on: the unclaimed bubbles of yesterday come back as repair gold
        server.advanceDay();
        notifications.setNotificationsEnabled(true);
        controller.pause().resume();
        Dialog repair = dialogWith(R.id.tv_coin);
        // All non-digit characters are stripped, so a label such as +35 parses to 35.
        int offered = Integer.parseInt(text(repair, R.id.tv_coin).replaceAll("\\D", ""));
        repair.findViewById(R.id.ok).performClick();
        // The flag dropping to false marks the repair request as finished, after which the balance
        // must be 1888 plus the offer.
        waitPlaying(() -> !ApplicationDelegate.isRepairReq);
        assertEquals(1888 + offered, user().getGold());
    }

    @Test
    public void thirdVideoTabTapOfTheDayShowsSurpriseGoldThatLands() throws Exception {
        ViewGroup bar = launch().get().findViewById(R.id.bottomBar);
        // the server's click numbers are "1,3": the first and the third tap of the day pay
        for (int tap = 1; tap <= 3; tap++) {
            // Each round goes back to the step tab first, so every round is a new switch onto the
            // video tab.
            bar.getChildAt(0).performClick();
            bar.getChildAt(1).performClick();
            // paid is the balance expected after the round: 20 after tap 1, still 20 after tap 2,
            // and 40 after tap 3.
            int paid = tap == 3 ? 40 : 20;
            // Waiting at least 500 ms longer gives a non-paying tap time to credit; had it done
            // so, the next round's exact balance would never match. The wait also spaces the taps
            // past the app's tap guard.
            long settle = System.currentTimeMillis() + 500;
            waitPlaying(() -> user().getGold() == paid && System.currentTimeMillis() > settle);
        }
        assertEquals(40, user().getGold());
        Dialog surprise = dialogWith(R.id.tv_coin_strend);
        // The surprise dialog shows the 20 from the third tap and a total that begins with the 40
        // now held.
        assertEquals("20", text(surprise, R.id.obtain_coin_count));
        assertTrue(text(surprise, R.id.total_coin_count_tv).startsWith("40"));
        // its video doubles it
        surprise.findViewById(R.id.coin_double_tv).performClick();
        waitPlaying(() -> user().getGold() == 60);
        assertTrue(text(dialogWith(R.id.obtain_coin_count), R.id.total_coin_count_tv).startsWith("60"));
    }

    @Test
    public void onANewDayBothTabCountersRestartWhicheverTabComesFirst() throws Exception {
        // yesterday the video tab was tapped once
        SPUtils.setStartUpSupriseGold(app, "2000-01-01");
        SPUtils.setSwitchKankan(app, 1);
        ViewGroup bar = launch().get().findViewById(R.id.bottomBar);
        // Tab 3 comes first today; its tap pays 30 and must also restart the video tab's count.
        bar.getChildAt(3).performClick();
        waitPlaying(() -> user().getGold() == 30);
        // the first video tap of today pays as well
        bar.getChildAt(1).performClick();
        // Had the old count of 1 survived, this tap would not count as the first of the day and
        // the balance would stay at 30.
        waitPlaying(() -> user().getGold() == 50);
    }

    /** The back key as the device sends it: down, then up. */
    private void pressBack(MainActivity main) {
        // Activity tracks the back key on its down event and calls onBackPressed on the up event,
        // so both events are sent.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backOffersTheExitRedPackageUntilTakenThenTwiceWithinAMomentLeaves() throws Exception {
        MainActivity main = launch().get();
        // The update offer is refused and the new-user package is closed first, so the back key
        // reaches the activity instead of a dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialogWith(R.id.vOpen).findViewById(R.id.ivClose).performClick();
        pressBack(main);
        // While the exit red package has not been taken, back shows it and leaves the screen open.
        Dialog exit = dialogWith(R.id.coin_lq);
        assertFalse(main.isFinishing());
        exit.findViewById(R.id.coin_lq).performClick();
        waitPlaying(() -> user().getGold() == 100);
        assertEquals("100", text(dialogWith(R.id.obtain_coin_count), R.id.obtain_coin_count));
        pressBack(main);
        // Once the package is taken, the first back only shows the press-again toast, and a second
        // back within a moment finishes the screen.
        assertEquals(main.getString(R.string.press_exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushedBallShowsANotificationWhoseTapClaimsItThroughTheVideoLimitCheck() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, which is released at once so the broker
        // can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BackendServer.startBroker(port);
        EnvConfig.mqttUrl = "tcp://127.0.0.1:" + port;
        try {
            ActivityController<MainActivity> controller = launch();
            String topic = BackendServer.userTopic(user().getCustomerId());
            // published until the app's subscription takes it
            waitUntil(() -> {
                BackendServer.publish(topic, "{\"ballbean\":{\"code\":\"randomShowNum1\",\"goldAmount\":10,\"position\":\"1\"}}");
                Thread.sleep(100);
                return pushed("您有10金币待领取，快来领取吧") != null;
            });
            controller.newIntent(pushed("您有10金币待领取，快来领取吧"));
            Dialog reward = dialogWith(R.id.obtain_coin_count);
            int first = user().getGold();
            // The dialog's amount must equal the whole balance, so this claim is the only gold so
            // far, and the balance is at least the ball's 10.
            assertEquals(first, Integer.parseInt(text(reward, R.id.obtain_coin_count)));
            assertTrue(first >= 10);

            // a message without a ball, or not JSON, shows nothing; the next ball still comes
            BackendServer.publish(topic, "{\"title\":\"无\",\"content\":\"无\"}");
            BackendServer.publish(topic, "not json");
            BackendServer.publish(topic, "{\"content\":\"B\",\"ballbean\":{\"code\":\"randomShowNum2\"}}");
            // The test waits for B, published last, before checking that the title-only message
            // left no notification, which gives the two earlier messages their turn.
            waitUntil(() -> pushed("B") != null);
            assertNull(pushed("无"));
            assertTrue(pushed("今天已走 0 步") != null); // the step notification stays beside the pushes
            // tapped after the app was closed, it starts the main screen on that ball
            Intent tap = pushed("B");
            // The screen is destroyed and a new one is built from the saved tap intent, as when
            // the app has been closed; the balance must then rise above the first claim.
            controller.pause().stop().destroy();
            buildActivity(MainActivity.class, tap).setup();
            waitPlaying(() -> user().getGold() > first);
        } finally {
            // The broker is stopped even when an assertion fails.
            BackendServer.stopBroker();
        }
    }
}
