/*
 * Drives the step counting service through the step counter sensor and checks a guest's step tab
 * on the main screen. The fields are per-test state shared by the helpers. openStepTab sets main
 * after a splash start, tap spaces taps at least a second apart and records the dialog already on
 * top so that dialogWith waits for a newer one, and pullToRefresh leaves 1.5 s between refreshes
 * after the first. walk sends the sensor's running total, and the app counts from its first
 * reading, so totals of 1000 then 1400 show 400 steps.
 */
package com.solvovia.ibuxing;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solvovia.ibuxing.common.scheme.BrowserActivity;
import com.solvovia.ibuxing.step.lib.StepSpUtil;
import com.solvovia.ibuxing.step.lib.TodayStepService;
import com.solvovia.ibuxing.ui.main.activity.LoginActivity;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.solvovia.ibuxing.ui.main.fragment.StepFragment;
import com.solvovia.ibuxing.widget.DragFloatActionButton;
import com.solvovia.ibuxing.widget.circleprogress.CircleProgressKKZ;
import com.solvovia.ibuxing.widget.circleprogress.RoateCircleProgress;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The step service counting the sensor's steps, and the main screen's step tab of a guest. */
public class StepTest extends AppTest {
    private MainActivity main;
    /**
     * Wall time of the last tap, read by pause; zero until the first tap.
     */
    private long lastAction;
    private Dialog shown;
    /**
     * Set after the first refresh so that later refreshes wait the app's 1.5 s.
     */
    private boolean pulled;

    /** A new process's start: the splash signs in the device's guest and opens the main screen on the step tab. */
    private void openStepTab() throws Exception {
        // The count field is static and would outlive the previous screen; zeroing it makes a
        // reopened tab take its count from the app, as a new process would.
        StepFragment.steps = 0;
        grantPermissions();
        ActivityController<SplashActivity> splash = buildActivity(SplashActivity.class).setup();
        waitUntil(100, () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        main = buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        // The tab is ready once the top-left bubble shows and all five stages are laid out.
        waitUntil(100, () -> view(R.id.lftop).isShown() && ((ViewGroup) view(R.id.ll_step_data)).getChildCount() == 5);
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int shownSteps() {
        // The arc's value is a float, truncated here to whole steps.
        return (int) ((CircleProgressKKZ) view(R.id.arcprogress)).getValue();
    }

    /** The step counter sensor reports its total since boot. */
    private void walk(float total) {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor reports a total since boot rather than a delta, so each call sends the new
        // running total; idle then runs the updates the app posts.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)).setValues(new float[]{total}).build());
        idle();
    }

    /** Waits out the app's guard against repeated taps. */
    private void pause(long ms) throws Exception {
        // Sleeps only what is left of the interval: 300 ms after the last tap, pause(1000) sleeps
        // 700 ms, and a negative remainder, as on the first tap, sleeps 0.
        Thread.sleep(Math.max(0, lastAction + ms - System.currentTimeMillis()));
        lastAction = System.currentTimeMillis();
    }

    private void tap(View v) throws Exception {
        pause(1000);
        // Taken before the click so that a dialog already open is not mistaken for the one the tap
        // brings up.
        shown = ShadowDialog.getLatestDialog();
        v.performClick();
        idle();
    }

    /** Once the last refresh has finished; the app takes a new one 1.5 s after the last. */
    private void pullToRefresh() throws Exception {
        SmartRefreshLayout layout = (SmartRefreshLayout) view(R.id.smart_refresh);
        // The layout must be idle first, because a refresh started while the last one is still
        // running would be lost.
        waitUntil(100, () -> layout.getState() == RefreshState.None);
        if (pulled) Thread.sleep(1500);
        pulled = true;
        layout.autoRefresh();
    }

    /** The dialog holding the view that the last tap brought up. */
    private Dialog dialogWith(int id) throws Exception {
        waitUntil(100, () -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private Intent started() throws Exception {
        waitUntil(100, () -> shadowOf(main).peekNextStartedActivity() != null);
        // Taking the start consumes it, so the next call waits for a newer one.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void sensorStepsShowAsCountDistanceCaloriesAndTimeAndMoveTheArcAndStageBar() throws Exception {
        openStepTab();
        walk(1000);
        // 1000 is the first reading and sets the base, so 1400 shows 400 steps; those 400 steps
        // give 0.28 km, 16.0 and four minutes in the three labels.
        walk(1400);
        assertEquals(400, shownSteps());
        assertEquals("0.28", text(R.id.tvKm));
        assertEquals("16.0", text(R.id.tvKul));
        assertEquals("00:04:00", text(R.id.tvTime));
        assertEquals(5, ((ProgressBar) view(R.id.pb_progress)).getProgress());
        Notification ongoing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("今天已走 400 步", ongoing.extras.getString(Notification.EXTRA_TEXT));
        // The step notification is ongoing, so it stays up while the service runs.
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // the service keeps the notification at the count, not only at whole hundreds
        walk(1434);
        ongoing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("今天已走 434 步", ongoing.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aReachedStageIsClaimedAndTheDialogShowsTheAmountAndTheServersTotal() throws Exception {
        openStepTab();
        ViewGroup stages = (ViewGroup) view(R.id.ll_step_data);
        // With no steps yet, the first stage's gold cannot be tapped.
        assertFalse(stages.getChildAt(0).findViewById(R.id.iv_gold).isEnabled());
        walk(1000);
        // 600 steps reach the first stage but not the second.
        walk(1600);
        waitUntil(100, () -> stages.getChildAt(0).findViewById(R.id.iv_gold).isEnabled());
        assertFalse(stages.getChildAt(1).findViewById(R.id.iv_gold).isEnabled());
        tap(stages.getChildAt(0).findViewById(R.id.iv_gold));
        Dialog reward = dialogWith(R.id.obtain_coin_count);
        assertEquals("20", text(reward, R.id.obtain_coin_count));
        assertEquals(20, user().getGold());
        // The total label begins with the server's new balance, 20.0.
        assertTrue(text(reward, R.id.total_coin_count_tv).startsWith("20.0≈"));
        // A claimed stage hides its gold icon but keeps its place in the row.
        waitUntil(100, () -> stages.getChildAt(0).findViewById(R.id.iv_gold).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void theExchangeButtonExchangesDirectlyThenThroughTheDialogAndItsVideo() throws Exception {
        openStepTab();
        walk(1000);
        // Each round adds 150 steps (totals 1150, 1300, 1450 and 1600), refreshes and exchanges 15
        // coins, so the balance after round i is 15 times i, for example 45 after round 3.
        for (int i = 1; i <= 4; i++) {
            // The button stays disabled until the next 150 steps are counted and refreshed.
            assertFalse(view(R.id.ll_reward_coin).isEnabled());
            walk(1000 + 150 * i);
            pullToRefresh();
            waitUntil(100, () -> view(R.id.ll_reward_coin).isEnabled());
            tap(view(R.id.ll_reward_coin));
            // The fourth exchange opens a dialog instead, and its video button completes the
            // exchange.
            if (i == 4) {
                tap(dialogWith(R.id.lookVideo).findViewById(R.id.lookVideo));
            }
            assertEquals("15", text(dialogWith(R.id.obtain_coin_count), R.id.obtain_coin_count));
            assertEquals(15 * i, user().getGold());
            waitUntil(100, () -> !view(R.id.ll_reward_coin).isEnabled());
        }
    }

    @Test
    public void bannersActivityIconsAndTheFloatingButtonOpenTheirPages() throws Exception {
        openStepTab();
        tap(((ViewGroup) ((ViewGroup) view(R.id.adbanner)).getChildAt(0)).getChildAt(0));
        assertEquals(server.getBaseUrl() + "html/strategy/index", started().getStringExtra("extra_url"));
        tap(view(R.id.iv_act2));
        Intent act = started();
        assertEquals(BrowserActivity.class.getName(), act.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "html/activity/match", act.getStringExtra("extra_url"));
        // The floating button is the step fragment's last child, drawn over the rest.
        ViewGroup root = (ViewGroup) main.getSupportFragmentManager().getFragments().get(0).getView();
        View floating = root.getChildAt(root.getChildCount() - 1);
        assertTrue(floating instanceof DragFloatActionButton);
        tap(floating);
        assertEquals(server.getBaseUrl() + "html/activity/lottery", started().getStringExtra("extra_url"));
    }

    @Test
    public void theAutoDoubleSwitchFlipsPlaysTheDoubleVideoAtOnceIsKeptOverARestartAndItsTipOpens() throws Exception {
        openStepTab();
        tap(view(R.id.iv_autofb));
        // The switch shows its state through the drawable its background was created from.
        assertEquals(R.drawable.iv_autofb_open, shadowOf(view(R.id.iv_autofb).getBackground()).getCreatedFromResId());
        tap(view(R.id.rttop));
        Dialog doubled = dialogWith(R.id.obtain_coin_count);
        assertEquals("获得翻倍奖励", text(doubled, R.id.tv_coin_str));
        // With auto double on, a bubble's reward comes doubled, so the balance is even.
        assertTrue(user().getGold() > 0 && user().getGold() % 2 == 0);
        // the bubble at position 3 is doubled once as well
        tap(view(R.id.lfbotm));
        assertEquals("获得翻倍奖励", text(dialogWith(R.id.obtain_coin_count), R.id.tv_coin_str));
        // Reopening reads the switch back from storage, and the second switch shows it still on.
        openStepTab();
        assertEquals(R.drawable.iv_autofb_open, shadowOf(view(R.id.iv_autofb02).getBackground()).getCreatedFromResId());
        tap(view(R.id.autofb_tips));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok).isShown());
        // Turning the setting off through the second switch also flips the first one.
        tap(view(R.id.iv_autofb02));
        assertEquals(R.drawable.iv_autofb_close, shadowOf(view(R.id.iv_autofb).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theTurningRingEndsItsRedrawThreadWhenTheScreenCloses() throws Exception {
        // The activity is built without the splash, so no sign-in takes place.
        ActivityController<MainActivity> controller = buildActivity(MainActivity.class).setup();
        // The ring's redraw thread is in a private field, so it is read by reflection.
        Field field = RoateCircleProgress.class.getDeclaredField("thread");
        field.setAccessible(true);
        Thread redraw = (Thread) field.get(controller.get().findViewById(R.id.roatArcProgress));
        assertTrue(redraw.isAlive());
        controller.pause().stop().destroy();
        // The thread is given up to two seconds to finish after destroy.
        redraw.join(2000);
        assertFalse(redraw.isAlive());
    }

    @Test
    public void pullToRefreshReloadsAndTellsWhenTheServerIsOut() throws Exception {
        openStepTab();
        tap(view(R.id.lftop));
        // A claimed bubble stays hidden until the data is reloaded.
        waitUntil(100, () -> !view(R.id.lftop).isShown());
        server.advanceDay();
        pullToRefresh();
        // On the next day the reload brings the bubble back.
        waitUntil(100, () -> view(R.id.lftop).isShown());
        server.stop();
        pullToRefresh();
        // With the server stopped, the refresh fails and a toast reports the network error.
        waitUntil(100, () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withdrawOpensLoginForAGuestAndStepRecordOpensTheChartPage() throws Exception {
        openStepTab();
        tap(view(R.id.queMonkey01));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        tap(view(R.id.stepList));
        assertEquals(server.getBaseUrl() + "html/step/chart", started().getStringExtra("extra_url"));
    }

    @Test
    public void signedOutABubbleOrTheExchangeButtonOpensLogin() throws Exception {
        // Without the splash, the main screen has no signed-in user.
        main = buildActivity(MainActivity.class).setup().get();
        waitUntil(100, () -> view(R.id.lftop).isShown());
        tap(view(R.id.lftop));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // The exchange button is enabled while signed out, so its tap can lead to login.
        assertTrue(view(R.id.ll_reward_coin).isEnabled());
        tap(view(R.id.ll_reward_coin));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theCountIsSyncedKeptOverARestartAndARebootAndStartsFromZeroOnANewDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The later switch to GMT+14 moves the local date forward 26 hours at the same
            // instant, so a new day starts without changing the clock.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            openStepTab();
            walk(1000);
            walk(1300);
            ((TodayStepService.StepBinder) stepService.onBind(null)).syncStep();
            waitUntil(100, () -> user().getSteps() == 300);
            walk(1320);
            // The walk to 1320 before the restart is kept: the reopened tab and the server both
            // show 320.
            openStepTab();
            waitUntil(100, () -> shownSteps() == 320 && user().getSteps() == 320);
            // A reboot resets the sensor's total to 5; the drop becomes the new base, so 15 adds
            // 10 and gives 330.
            walk(5);
            walk(15);
            assertEquals(330, StepSpUtil.getStep(app));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            // On the new local day the count restarts: 25 is the base, and 35 shows 10.
            walk(25);
            walk(35);
            assertEquals(10, shownSteps());
            assertEquals(10, StepSpUtil.getStep(app));
        } finally {
            // The default zone is JVM-wide, so it is restored for later tests.
            TimeZone.setDefault(zone);
        }
    }
}
