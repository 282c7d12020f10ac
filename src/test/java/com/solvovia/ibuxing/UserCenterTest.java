/*
 * Drives the user centre end to end under Robolectric against a test backend. Each test starts
 * activities, taps views as a user would, and checks three things: what the screens show, which
 * screens a tap opens, and what the backend recorded. The helpers chain into flows. startAsGuest
 * gets a guest session; userCentre opens the fourth bottom-bar tab; signInWithWechat fakes an
 * installed WeChat with a chosen profile and then taps through the login screen. Every click goes
 * through tap, so each one first clears the app's double-tap guard and then lets queued work run.
 * Steps within a test rely on state that outlives a single screen: the backend's user records, the
 * login state read through AndroidUtil, and the static StepFragment.steps.
 */
package com.solvovia.ibuxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solvovia.ibuxing.app.WebUrls;
import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.backend.BackendServer;
import com.solvovia.ibuxing.common.request.TaskRequestBuilder;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.activity.BindPhoneActivity;
import com.solvovia.ibuxing.ui.main.activity.LoginActivity;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.activity.SettingActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;
import com.solvovia.ibuxing.ui.main.fragment.StepFragment;
import com.solvovia.ibuxing.ui.usercenter.activity.BMILevelActivity;
import com.solvovia.ibuxing.ui.usercenter.activity.BodyDataActivity;
import com.solvovia.ibuxing.utils.AndroidUtil;
import com.solvovia.ibuxing.widget.CustomProgress;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre, body data and BMI, settings, WeChat sign-in and phone binding, as a user goes through them.
 */
public class UserCenterTest extends AppTest {
    /** The app's start signs the device in as a guest. */
    private void startAsGuest() throws Exception {
        ActivityController<SplashActivity> splash = buildActivity(SplashActivity.class).setup();
        grantPermissions();
        // Permissions are granted only after setup, so this pause and resume gives the splash a
        // fresh resume in which it already holds them.
        splash.pause().resume();
        // The guest session counts as ready only once both have happened: the sign-in has finished
        // and the start-up data from the server has arrived.
        waitUntil(() -> AndroidUtil.isLogin() && ApplicationDelegate.getInstance().getSysStartBean().getData() != null);
    }

    /** The main screen on its user centre tab. */
    private MainActivity userCentre() throws Exception {
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        // Child index 3 of the bottom bar is the fourth tab. The first test switches to index 0
        // and back the same way.
        tap(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(3));
        return main;
    }

    /** The shown dialog with this message. */
    private static Dialog dialogSaying(String message) {
        // Every dialog shown so far is searched, not just the latest. A match must still be
        // showing, and its R.id.content text must equal the message exactly. Null means no dialog
        // matches yet, which lets tests wait for one to appear.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView content = d.findViewById(R.id.content);
            if (d.isShowing() && content != null && message.contentEquals(content.getText())) return d;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap as a user makes it: after the app's double-tap guard has passed, and the screen runs on. */
    private static void tap(View view) throws Exception {
        // Clearing the guards before each click keeps back-to-back taps from being dropped as a
        // double tap. Idling afterwards lets posted work finish before assertions read the screen.
        resetClickGuards();
        view.performClick();
        idle();
    }

    /** The screen a tap on the view opens (null for none). */
    private static Intent opened(Activity from, int id) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) ;
        // The empty loop above drains activities started earlier, so the intent read after the tap
        // is the one this tap started, or null if it started none.
        tap(from.findViewById(id));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void guestSeesServerBalancesAndEachEntryOpensItsPage() throws Exception {
        startAsGuest();
        MainActivity main = userCentre();
        BackendServer.User guest = user();
        // The first visit of the day earns surprise gold; the tab shows the new total when opened again.
        waitUntil(() -> guest.getGold() > 0);
        tap(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(0));
        tap(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(3));
        waitUntil(() -> String.valueOf(guest.getGold()).equals(text(main, R.id.gold_coin_tv)));
        assertEquals(String.valueOf(guest.getCash()), text(main, R.id.money_tv));
        assertEquals(guest.getNickname(), text(main, R.id.phone_num_tv));
        // A guest shows the default head image resource, not a downloaded avatar.
        assertEquals(R.drawable.default_head, shadowOf(((ImageView) main.findViewById(R.id.head_img_iv)).getDrawable()).getCreatedFromResId());

        // For a guest, login and withdrawal both send the user to LoginActivity, while body data
        // opens directly. The web entries carry their page address in the extra_url extra.
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.login_ll).getComponent().getClassName());
        assertEquals(BodyDataActivity.class.getName(), opened(main, R.id.body_data_ll).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.withdrawal_ll).getComponent().getClassName());
        assertEquals(WebUrls.walletUrl, opened(main, R.id.wallet_ll).getStringExtra("extra_url"));
        assertEquals(WebUrls.invitationUrl, opened(main, R.id.invite_friend_ll).getStringExtra("extra_url"));
        Intent record = opened(main, R.id.step_record_ll);
        assertEquals(WebUrls.chartUrl, record.getStringExtra("extra_url"));
        // The step record page is told where it came from through a second extra.
        assertEquals("StepRecord", record.getStringExtra("from"));
        assertEquals(WebUrls.strategyUrl, opened(main, R.id.make_money_ll).getStringExtra("extra_url"));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.setting_ll).getComponent().getClassName());
        // Unlike the other web entries, the interaction page's address is the test server's base
        // URL plus a fixed path.
        assertEquals(server.getBaseUrl() + "html/interaction/index", opened(main, R.id.ll_inter_ad).getStringExtra("extra_url"));
    }

    @Test
    public void offlineUserCentreLeadsToLoginAndHasNoInteractionData() throws Exception {
        // The backend is down and there was no guest start, so the user centre shows its sign-in
        // prompt instead of a nickname.
        server.stop();
        MainActivity main = userCentre();
        assertEquals("立即登录", text(main, R.id.phone_num_tv));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.body_data_ll).getComponent().getClassName());
        // Without a session the interaction entry starts nothing and only toasts that there is no
        // data.
        assertNull(opened(main, R.id.ll_inter_ad));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the row's picker, turns the wheel to the shown value and confirms. */
    private static void pick(Activity a, int row, String shown) throws Exception {
        tap(a.findViewById(row));
        ViewGroup content = a.findViewById(android.R.id.content);
        // The picker adds its layer as the last child of the activity's content view. Inside the
        // panel, child 0 is the title bar, 1 the divider and 2 the wheel.
        ViewGroup picker = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ViewGroup panel = (ViewGroup) picker.getChildAt(0);
        NumberPicker wheel = (NumberPicker) panel.getChildAt(2);
        // The wheel's value is the index of the shown text, so indexOf maps "170厘米" back to its
        // item. The next line clicks the title bar's third child, the confirm button that sits
        // after cancel and the spacer.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(shown));
        ((ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void bodyDataGivesBmiAndItsRowOpensTheGaugeOnlyOnceHeightAndWeightArePicked() throws Exception {
        BodyDataActivity body = buildActivity(BodyDataActivity.class).setup().get();
        // With neither height nor weight picked, the BMI row starts nothing.
        assertNull(opened(body, R.id.ll_BMI_level));
        pick(body, R.id.ll_body_length, "170厘米");
        assertNull(opened(body, R.id.ll_BMI_level));
        pick(body, R.id.ll_body_weight, "60公斤");
        // BMI is 60 divided by 1.70 squared: 60 / 2.89 = 20.76, which shows as one decimal,
        // "20.8".
        assertEquals("20.8", text(body, R.id.tv_BMI_level));
        pick(body, R.id.ll_male, "男");
        pick(body, R.id.ll_age, "30");
        assertEquals("男", text(body, R.id.tv_male));
        assertEquals("30", text(body, R.id.tv_age));

        Intent bmi = opened(body, R.id.ll_BMI_level);
        assertEquals(BMILevelActivity.class.getName(), bmi.getComponent().getClassName());
        CustomProgress gauge = buildActivity(BMILevelActivity.class, bmi).setup().get().findViewById(R.id.circleProgress);
        // The gauge value is not the 20.8 shown on the body-data screen. It is pinned to 35.9
        // within 0.05.
        assertEquals(35.9f, gauge.getValue(), 0.05f);
        assertEquals("理想", gauge.getUnit());
    }

    @Test
    public void guestSettingsShowVersionAndQqGroupCopyTheGroupOpenTheAgreementsAndHideLogout() throws Exception {
        startAsGuest();
        SettingActivity settings = buildActivity(SettingActivity.class).setup().get();
        String group = "123456789";
        assertEquals("v1.0.0", text(settings, R.id.verson_tv));
        // The label ends with a space after the group number, and the assertion needs that space
        // exactly.
        assertEquals("加QQ群：" + group + " ", text(settings, R.id.tv_qq));
        // A guest cannot log out, so the exit row is gone. After a WeChat sign-in it shows, as a
        // later test checks.
        assertEquals(View.GONE, settings.findViewById(R.id.exit_app_tv).getVisibility());
        tap(settings.findViewById(R.id.link_us_tv));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the contact row copies only the bare group number to the clipboard, not the
        // label around it.
        assertEquals(group, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(WebUrls.serviceUrl, opened(settings, R.id.fwxy).getStringExtra("extra_url"));
        assertEquals(WebUrls.privacyUrl, opened(settings, R.id.proxy).getStringExtra("extra_url"));
    }

    /** WeChat is installed and answers sign-ins with this account. */
    private void wechatWith(String openId, String name) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is what lets the app's WeChat-installed check
        // pass.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", openId);
        profile.put("name", name);
        profile.put("iconurl", server.getBaseUrl() + "img/" + openId + ".png");
        // This map, with openid, name and an avatar URL on the test server, is the profile the
        // sign-in receives.
        UMShareAPI.setProfile(profile);
    }

    /** Opens the sign-in from the user centre and signs in with this WeChat account. */
    private LoginActivity signInWithWechat(MainActivity main, String openId, String name) throws Exception {
        wechatWith(openId, name);
        LoginActivity login = buildActivity(LoginActivity.class, opened(main, R.id.login_ll)).setup().get();
        // The agreement must be ticked first. Without it, the WeChat button only shows a toast, as
        // the next test checks.
        tap(login.findViewById(R.id.bottom_btn));
        tap(login.findViewById(R.id.vx_login_ll));
        return login;
    }

    @Test
    public void signInAsksForTheAgreementThenForWechatAndSaysWhenTheServerFails() throws Exception {
        LoginActivity login = buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.vx_login_ll));
        assertEquals("请先同意《服务协议》和《隐私条款》", ShadowToast.getTextOfLatestToast());
        tap(login.findViewById(R.id.bottom_btn));
        tap(login.findViewById(R.id.vx_login_ll));
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        // No request reached the backend: without agreement or WeChat, no account was created.
        assertTrue(server.getUsers().isEmpty());

        // WeChat is now installed but the backend is down, so the sign-in request fails. The test
        // waits for a toast other than the not-installed one. It then checks that the latest
        // dialog is closed, the screen stays open and nobody is logged in.
        server.stop();
        wechatWith("wx-0", "小刚");
        tap(login.findViewById(R.id.vx_login_ll));
        waitUntil(() -> !"您未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertFalse(AndroidUtil.isLogin());
    }

    @Test
    public void guestSigningInWithWechatBecomesThatUserAndBindsAPhoneFirst() throws Exception {
        startAsGuest();
        MainActivity main = userCentre();
        // The method reference calls signInWithWechat once, and waitUntil then keeps asking the
        // returned screen whether it is finishing.
        waitUntil(signInWithWechat(main, "wx-1", "小明")::isFinishing);
        BackendServer.User user = user();
        // Only one user exists: the guest's record took on the WeChat identity, with login type
        // "1", instead of a new account being made.
        assertEquals(1, server.getUsers().size());
        assertEquals("1", user.getLoginType());
        assertEquals("wx-1", user.getOpenId());
        assertEquals("小明", text(main, R.id.phone_num_tv));

        // A fresh WeChat account is sent straight on to phone binding.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        BindPhoneActivity bind = buildActivity(BindPhoneActivity.class, next).setup().get();
        // The later isFinishing check shows that back did not close this screen, so binding cannot
        // be skipped by pressing back.
        bind.onBackPressed();
        EditText phone = bind.findViewById(R.id.et_phone);
        // Ten digits are rejected with a toast. The eleven-digit number further down is accepted
        // and stored on the backend user.
        phone.setText("1380013800");
        tap(bind.findViewById(R.id.btn_confirm));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        phone.setText("13800138000");
        tap(bind.findViewById(R.id.btn_confirm));
        waitUntil(bind::isFinishing);
        assertEquals("13800138000", user.getPhone());

        // Once signed in, the login row starts nothing, and withdrawal opens its web page instead
        // of the login screen.
        assertNull(opened(main, R.id.login_ll));
        assertEquals(WebUrls.withdrawalUrl, opened(main, R.id.withdrawal_ll).getStringExtra("extra_url"));
    }

    @Test
    public void signedOutWechatSignInThenLogoutAsksAndClearsTheUserAndTheSteps() throws Exception {
        // There is no guest start here, so this WeChat sign-in begins from a signed-out state.
        MainActivity main = userCentre();
        waitUntil(signInWithWechat(main, "wx-2", "小红")::isFinishing);
        assertEquals("1", user().getLoginType());
        // The step count is set by hand so the check after logout can show that it was reset to 0.
        StepFragment.steps = 4321;
        SettingActivity settings = buildActivity(SettingActivity.class, opened(main, R.id.setting_ll)).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.exit_app_tv).getVisibility());
        tap(settings.findViewById(R.id.exit_app_tv));
        Dialog ask = dialogSaying("确定退出登录？");
        // Logout asks first. The user is still signed in with WeChat until the dialog is
        // confirmed.
        assertTrue(AndroidUtil.isWxLogin());
        tap(ask.findViewById(R.id.btnOk));
        waitUntil(settings::isFinishing);
        // Confirming clears the token on the backend, the app's login state and the steps, and the
        // user centre goes back to its sign-in prompt.
        assertNull(user().getToken());
        assertFalse(AndroidUtil.isLogin());
        assertEquals(0, StepFragment.steps);
        assertEquals("立即登录", text(main, R.id.phone_num_tv));
    }

    @Test
    public void guestSigningInWithAnExistingWechatAccountConfirmsFirst() throws Exception {
        Map<String, Object> otherPhone = new HashMap<>();
        otherPhone.put("type", "1");
        otherPhone.put("openId", "wx-3");
        otherPhone.put("nickname", "老用户");
        // The account is registered straight through the API before the app starts, with type "1"
        // as a WeChat sign-in records it. Its customer id is kept for the final check.
        String account = new TaskApiClient(app).getApi().login(TaskRequestBuilder.build(otherPhone)).blockingFirst().getData().getCustomerId();
        startAsGuest();
        MainActivity main = userCentre();
        // The openId matches the registered account, so the backend reports that it exists, and
        // the app asks before replacing the guest session.
        LoginActivity login = signInWithWechat(main, "wx-3", "老用户");
        String ask = "账号已注册，登录后游客模式账号金币不同步,是否继续登录";
        waitUntil(() -> dialogSaying(ask) != null);
        // Until the question is confirmed, the app is not signed in with WeChat.
        assertFalse(AndroidUtil.isWxLogin());
        tap(dialogSaying(ask).findViewById(R.id.btnOk));
        waitUntil(login::isFinishing);
        assertTrue(AndroidUtil.isWxLogin());
        // After confirming, the app takes the existing account's customer id, not the guest's.
        assertEquals(account, AndroidUtil.getCustomerId());
        assertEquals("老用户", text(main, R.id.phone_num_tv));
    }
}
