/*
 * Builds and shows the app's modal dialogs: a loading indicator, red-packet prompts, coin-reward
 * popups that carry a native ad and offer a reward video to double the coins, simple one- or
 * two-button prompts, a missed-coin prompt and an exit popup. Every builder is static and wires
 * the dialog's buttons to listener callbacks supplied by the caller. The coin-reward builders
 * share one flow: fill obtain_coin_dialog, start a spinning glow, post a RefreshUIEvent on
 * EventBus, then either wait for PangolinAdUtils to report a ready native ad before calling show()
 * or hide the ad area and show at once. A one-second-delayed three-second countdown then reveals
 * the close button. On dismiss a shared teardown stops the glow, frame and button animations and
 * notifies the caller; the only shared state is the static dlg that repairCoin reuses.
 */
package com.solvovia.ibuxing.utils;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.listener.ConfirmListener;
import com.solvovia.ibuxing.listener.DialogActionListener;
import com.solvovia.ibuxing.listener.PresenterCallback;
import com.solvovia.ibuxing.listener.TextAfterListener;
import com.solvovia.ibuxing.listener.ThrottleClickListener;
import com.solvovia.ibuxing.base.BaseDialog;
import com.solvovia.ibuxing.common.scheme.utils.SchemeParams;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.bean.BallRewardBean;
import com.solvovia.ibuxing.ui.main.presenter.BallRewardPresenter;
import com.solvovia.ibuxing.ui.main.presenter.MainPresenter;
import com.solvovia.ibuxing.ui.main.widget.TickCountDownTimer;
import com.solvovia.ibuxing.utils.animutils.AnimationsContainer;
import com.solvovia.ibuxing.utils.event.NiuDataUtils;
import com.solvovia.ibuxing.utils.event.RefreshUIEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static builders; each call creates a new dialog, except repairCoin, which hands back
 * its existing dialog while that one is still showing.
 */
public class DialogUtil {

    /**
     * Last dialog built by repairCoin, checked there so a trigger while one is visible returns it
     * instead of opening another; no other method reads or writes it, and notifyOpen declares its
     * own local of the same name.
     */
    static BaseDialog dlg;

    /**
     * Callback used by countDown: timeCount receives the whole seconds left on each tick and
     * timeOver is called once when the timer finishes.
     */
    public interface ITimerState {

        void timeCount(int time);

        void timeOver();

    }

    /**
     * 倒计时（秒）
     *
     * @param context
     * @param timeLong
     * @param s
     */
    private static synchronized void countDown(final Context context, int timeLong, final ITimerState s) {
        // The total length is timeLong seconds converted to milliseconds, with one tick per
        // second, so timeLong 3 gives 3000 ms. Each tick divides the remaining milliseconds by
        // 1000 with integer truncation, so 2990 ms left is reported as 2.
        new TickCountDownTimer(timeLong * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are dropped once the activity is finishing, so the callback stops touching
                // the views of a closing screen; onFinish has no such check and forwards timeOver
                // regardless.
                if (context != null && !((Activity) context).isFinishing()) {
                    s.timeCount((int) (millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                s.timeOver();
            }
        };
    }

    /**
     * An empty or null msg hides the text view so only the rest of load_dialog shows. The returned
     * dialog is already visible and closes on back press or outside touch, so callers must cope
     * with it disappearing without their own dismiss call.
     */
    public static Dialog showLoading(Context context, String msg) {
        final BaseDialog dialog = new BaseDialog(context, R.style.base_dialog_style);
        int layoutId = R.layout.load_dialog;
        dialog.setContentView(layoutId);
        dialog.setGravityLayout(2);
        dialog.setWidthDialog(-2);
        dialog.setHeightDialog(-2);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.initOnCreate();
        dialog.show();
        TextView strTv = dialog.findViewById(R.id.dialogStr);
        if (TextUtils.isEmpty(msg)) {
            strTv.setVisibility(View.GONE);
        } else {
            strTv.setVisibility(View.VISIBLE);
            strTv.setText(msg);
        }
        return dialog;
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). isVisibility sets
     * both back-press and outside-touch cancelling; with false, nothing here dismisses it and
     * closing is left entirely to the caller.
     */
    public static Dialog buildSetDialog(Context context, String strApply, boolean isVisibility) {
        Dialog alertDialog = new Dialog(context, R.style.live_loading);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_phone_set, null);
        //界面控件初始化
        TextView applyTv = v.findViewById(R.id.apply_tv);
        applyTv.setText(strApply);
        //给创建的Dialog设置样式视图
        alertDialog.setContentView(v);
        alertDialog.setCancelable(isVisibility);
        alertDialog.setCanceledOnTouchOutside(isVisibility);
        return alertDialog;
    }

    /**
     * Returns null without building anything when the activity is already finishing. Otherwise the
     * dialog is shown before it is returned and ignores back press and outside touch, so the close
     * and open views are the only exits.
     */
    public static Dialog redPackageDialog(Activity context, final DialogActionListener listener) {
        if (context != null && context.isFinishing()) {
            return null;
        }
        final Dialog alertDialog = new Dialog(context, R.style.base_dialog_style);
        // The font is loaded from the app's assets on every call; nothing caches it between
        // dialogs.
        Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(), "DIN-Medium.otf");
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_red_package, null);
        //界面控件初始化
        TextView coinTv = view.findViewById(R.id.coin);

        TextView redTitle = view.findViewById(R.id.red_title);
        redTitle.setText(context.getResources().getString(R.string.app_name));

        coinTv.setTypeface(mTypeFace);

        View vOpen = view.findViewById(R.id.vOpen);
        View ivClose = view.findViewById(R.id.ivClose);
        // Closing reports onCancel when a listener is given and then dismisses; a null listener
        // just closes the dialog.
        ivClose.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            alertDialog.dismiss();
        });
        vOpen.setOnClickListener(v -> {
            // A second tap inside CommonUtils' fast-double-click window returns early, neither
            // confirming nor dismissing, which keeps onConfirm from being sent twice for one quick
            // double tap.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            if (listener != null) {
                listener.onConfirm();
            }
            alertDialog.dismiss();
        });

        //给创建的Dialog设置样式视图
        alertDialog.setContentView(view);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Shows a non-cancelable dialog whose coin text is content exactly as given. Each button
     * forwards to its PresenterCallback method, onOpen or onClose, before dismissing; nothing is
     * returned, so the caller has no handle to close it from outside.
     */
    public static void redPackageOpenDialog(Context activity, String content, PresenterCallback listener) {
        final Dialog alertDialog = new Dialog(activity, R.style.base_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_red_package_open_success, null);
        //界面控件初始化
        View vOpen = v.findViewById(R.id.vOpen);
        View ivClose = v.findViewById(R.id.ivClose);
        TextView tvCoin = v.findViewById(R.id.tvCoin);
        //DIN字体
        Typeface mTypeFace = Typeface.createFromAsset(activity.getAssets(), "DIN-Medium.otf");
        tvCoin.setTypeface(mTypeFace);
        tvCoin.setText(content);

        vOpen.setOnClickListener(v1 -> {
            if (listener != null) {
                listener.onOpen();
            }
            alertDialog.dismiss();
        });
        ivClose.setOnClickListener(v12 -> {
            if (listener != null) {
                listener.onClose();
            }
            alertDialog.dismiss();
        });

        //给创建的Dialog设置样式视图
        alertDialog.setContentView(v);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * @param ballPosition 点击信息
     * @param adId         广告ID
     * @param videoSource  翻倍视频广告源
     * @param coinCount    奖励金币
     * @param totalGold    总金币
     * @param doubled      是否已翻倍
     * @param codeId2      翻倍视频广告ID
     */
    public static void walkBullAdDialog(final Activity context, final String ballPosition,
                                        final int pageId, final String adId, final int videoSource,
                                        int coinCount, double totalGold, final boolean doubled, final String codeId2, DialogCloseListener dialogCloseListener) {
        // Both guards run before anything is built: a finishing activity or a coinCount of zero or
        // less means no dialog, no RefreshUIEvent and no ad request at all.
        if (context != null && context.isFinishing()) {
            return;
        }

        if (coinCount <= 0) {
            return;
        }
        //广告来源
        int adSource = ADUtils.getAdSource(adId);
        //广告ID
        final String codeId = ADUtils.getCodeId(adId);
        // The dialog is built but not shown here; which branch below calls show() depends on
        // whether a native ad is requested and whether auto mode is on.
        final BaseDialog dialog = new BaseDialog(context, R.style.base_dialog_style);
        int layoutId = R.layout.obtain_coin_dialog;
        dialog.setContentView(layoutId);
        dialog.setGravityLayout(2);
        //自适应屏幕
        dialog.setWidthDialog(0);
        dialog.setHeightDialog(0);
        // Neither back press nor outside touch closes it, so the ways out are closeDlg once the
        // countdown reveals it, a tap on the native ad, or the double button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.initOnCreate();

        //DIN字体
        Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(), "DIN-Medium.otf");
        Typeface mRegularTypFace = Typeface.createFromAsset(context.getAssets(), "DIN-Regular.otf");

        //控件初始
        final TextView adLookTime = dialog.findViewById(R.id.ad_look_time);
        final ImageView closeDlg = dialog.findViewById(R.id.closeDlg);
        TextView obtainCoinCount = dialog.findViewById(R.id.obtain_coin_count);

        //获得金币设置DIN字体
        obtainCoinCount.setTypeface(mTypeFace);

        //累计金币
        TextView totalCoinCountTv = dialog.findViewById(R.id.total_coin_count_tv);
        totalCoinCountTv.setTypeface(mRegularTypFace);

        final ImageView coinDoubleTv = dialog.findViewById(R.id.coin_double_tv);
        ViewGroup adRootView = dialog.findViewById(R.id.ad_root_view);
        final ImageView adIv = dialog.findViewById(R.id.ad_iv);
        ImageView adLogoIv = dialog.findViewById(R.id.native_insert_ad_logo);
        final TextView adTitleTv = dialog.findViewById(R.id.ad_title_tv);
        final TextView lookInfoTv = dialog.findViewById(R.id.look_info_tv);

        final TextView tvCoinStr = dialog.findViewById(R.id.tv_coin_str);

        final ImageView llAdAnim = dialog.findViewById(R.id.ll_ad_anim);
        final FrameLayout rootFl = dialog.findViewById(R.id.root_fl);
        NativeAdContainer mNativeAdContainer = dialog.findViewById(R.id.native_ad_container);

        //光芒不停旋转
        ImageView iv_anim = dialog.findViewById(R.id.iv_anim);
        // The glow keeps spinning until the dismiss listener below cancels the view's animation.
        playRotateAnim(iv_anim);

        // With doubled the displayed amount is coinCount times two, so 50 becomes "100", under a
        // different heading; otherwise coinCount is shown as passed.
        if (doubled) {
            tvCoinStr.setText("获得翻倍奖励");
            obtainCoinCount.setText(coinCount * 2 + "");
        } else {
            tvCoinStr.setText("恭喜获得");
            obtainCoinCount.setText(coinCount + "");
        }

        // Totals above 99 are rounded to a whole number and divided by 10000 before
        // TimeUtil.getNum formats the money part: 12345.6 rounds to 12346 and passes 1.2346. At 99
        // or below the money part is a fixed 0.0. The gold figure itself is the raw double, so
        // 12345.6 is printed with its fraction.
        if (totalGold > 99) {
            totalCoinCountTv.setText(Html.fromHtml(totalGold + "≈<font color=#febf28>" + TimeUtil.getNum(Math.round(totalGold) / 10000.0F) + "元</font>"));
        } else {
            totalCoinCountTv.setText(Html.fromHtml(totalGold + "≈<font color=#febf28>" + 0.0 + "元</font>"));
        }

        //通知刷新界面
        EventBus.getDefault().post(new RefreshUIEvent(4, null));

        // Auto mode is decided once here and drives both branches below: when it is on, no native
        // ad is loaded and the double-reward video starts without any tap.
        boolean needAutoFbWalk = needAutoFbWalk(context, codeId2, adId, pageId);
        final AnimatorSet animatorSet;
        // No double-reward code id: the double button is hidden and there is no button animation
        // to cancel on dismiss.
        if (TextUtils.isEmpty(codeId2)) {
            coinDoubleTv.setVisibility(View.GONE);
            animatorSet = null;
        } else {
            // Manual mode: the double button pulses through CommonUtils.setAnimatorSet, and a
            // throttled tap logs, dismisses this dialog and opens the reward video; the caller
            // gets rewardClose when the video's close callback runs.
            if (!needAutoFbWalk) {
                coinDoubleTv.setVisibility(View.VISIBLE);
                animatorSet = CommonUtils.setAnimatorSet(coinDoubleTv, 1000);
                coinDoubleTv.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        NiuDataUtils.trickDoubleCoin();
                        dialog.dismiss();
                        PangolinAdUtils.loadRewardVideoAd("", adId, 0, videoSource, codeId2, context, () -> {
                            if (dialogCloseListener != null) {
                                dialogCloseListener.rewardClose();
                            }
                        });
                    }
                });
            } else {
                // Auto mode opens the same video straight away. The dialog has not been shown and
                // its dismiss listener is only attached further down, so the dismiss-time teardown
                // and dialogClose do not run from this path; the caller hears back through
                // rewardClose alone.
                NiuDataUtils.trickDoubleCoin();
                dialog.dismiss();
                PangolinAdUtils.loadRewardVideoAd("", adId, 0, videoSource, codeId2, context, () -> {
                    if (dialogCloseListener != null) {
                        dialogCloseListener.rewardClose();
                    }
                });
                animatorSet = null;
            }
        }

        // frameseAnim and animatorSet are final and assigned on every branch because the dismiss
        // lambda below captures them; null means there is nothing to stop.
        final AnimationsContainer.FrameseAnim frameseAnim;
        if (!needAutoFbWalk) {
            // With a native code id the small frame animation runs on ll_ad_anim while the ad
            // loads, and show() is called only from showAD once the ad is ready; if showAD never
            // comes, this dialog is never shown.
            if (!TextUtils.isEmpty(codeId)) {
                frameseAnim = AnimationsContainer.getInstance(R.array.small_ad_anim, 80).createAnim(llAdAnim);
                frameseAnim.start();
                PangolinAdUtils.loadNativeInteractionAd("", adId, pageId, adSource, context, mNativeAdContainer, rootFl, codeId, adRootView, adIv, adTitleTv, lookInfoTv, adLogoIv, new PangolinAdUtils.NativeInteractionLisener() {
                    @Override
                    public void onClick() {
                        // Tapping the ad closes the reward dialog; the dismiss listener then does
                        // the teardown.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void showAD() {
                        // show(), the countdown and the page-view start logs sit in one catch-all,
                        // so if show() throws, the countdown and logs are skipped too. The start
                        // log with ball position is for adId "1" or "3", the one without it for
                        // "4".
                        try {
                            dialog.show();
                            //倒计时
                            countDownTimeViewDelay(1000, context, 3, adLookTime, closeDlg);
                            // 首页金币弹窗
                            if ("1".equals(adId) || "3".equals(adId)) {
                                NiuDataUtils.pageViewStartHasPos("home_popup01_page", "home_popup01_page", "点击首页金币后弹窗", ballPosition);
                            }
                            //首页阶段奖励
                            if ("4".equals(adId)) {
                                NiuDataUtils.pageViewStart("home_popup02_page", "home_popup02_page", "点击首页阶段后奖励");
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                });

            } else {
                //倒计时
                adRootView.setVisibility(View.GONE);
                dialog.show();
                // The close button therefore appears roughly four seconds after show: one second
                // of delay plus three of countdown.
                countDownTimeViewDelay(1000, context, 3, adLookTime, closeDlg);
                frameseAnim = null;
            }
        } else {
            // Auto mode starts no frame animation, so there is nothing to stop on dismiss.
            frameseAnim = null;
        }


        //关闭
        closeDlg.setOnClickListener(v -> dialog.dismiss());
        // Each dismissal, whatever triggered it, ends the page-view logs for adId "1", "3" or "4",
        // hands the listener dialogClose, stops the frame and pulse animations, clears the ad icon
        // image and cancels the glow.
        dialog.setOnDismissListener(dialogInterface -> {
            // 首页金币弹窗 pv
            if ("1".equals(adId) || "3".equals(adId)) {
                NiuDataUtils.pageViewEndHasPos("home_popup01_page", "home_popup01_page", "点击首页金币后弹窗", ballPosition);
            }
            //首页阶段奖励
            if ("4".equals(adId)) {
                NiuDataUtils.pageViewEnd("home_popup02_page", "home_popup02_page", "点击首页阶段后奖励");
            }
            dissMssAdDlgWalk(dialogCloseListener, frameseAnim, animatorSet, llAdAnim);
            if (iv_anim.getAnimation() != null) {
                iv_anim.getAnimation().cancel();
            }
        });


    }

    /**
     * 光芒不停旋转
     *
     * @param view
     */
    public static void playRotateAnim(View view) {
        // Turns the view one full circle around its own centre every 10 seconds at constant speed,
        // repeating without end; fillAfter keeps the last frame applied. It runs until the view's
        // animation is cancelled, which the reward dialogs do in their dismiss listeners.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }


    /**
     * Auto mode needs all three: a non-empty double-reward code id, the auto flag stored through
     * SPUtils, and a caller that is neither page 5 nor page 6 nor adId "4". For example codeId2
     * set, the flag on, pageId 2 and adId "1" gives true; the same with pageId 5 gives false.
     */
    private static boolean needAutoFbWalk(Activity context, String codeId2, String adId, int pageId) {
        return !TextUtils.isEmpty(codeId2) && //是否有自动播放广告
                SPUtils.getAutoFb(context) && //是否是自动播放
                (pageId != 5 && pageId != 6 && !TextUtils.equals("4", adId)); //是否是激励页面过来
    }

    //延迟
    private static void countDownTimeViewDelay(int delayMillis, Activity activity, int second, TextView adLookTime, View closeDlg) {
        // Null views are tolerated: a null adLookTime skips the hiding, and if either view is null
        // when the delay ends the countdown never starts, leaving the close button as the layout
        // set it.
        if (adLookTime != null) {
            adLookTime.setVisibility(View.GONE);
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. The countdown starts after delayMillis ms (1000 in
        // every caller here), and the time text stays hidden until then.
        new Handler().postDelayed(() -> {
            if (adLookTime != null && closeDlg != null) {
                adLookTime.setVisibility(View.VISIBLE);
                countDownTimeView(activity, second, adLookTime, closeDlg);
            }
        }, delayMillis);
    }

    /**
     * Binds the timer to the two views: each tick writes the seconds left into adLookTime, and at
     * the end the number is hidden and closeDlg made visible, which is what gives the user a way
     * out of the non-cancelable reward dialogs.
     */
    private static void countDownTimeView(Activity activity, int second, TextView adLookTime, View closeDlg) {
        countDown(activity, second, new ITimerState() {
            @Override
            public void timeCount(int time) {
                adLookTime.setText(String.valueOf(time));
            }

            @Override
            public void timeOver() {
                adLookTime.setVisibility(View.GONE);
                closeDlg.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shared dismiss-time teardown for the DialogCloseListener popups and the exit dialog; any
     * argument may be null and is then skipped. dialogClose is reported before the animations are
     * stopped.
     */
    private static void dissMssAdDlgWalk(DialogCloseListener dialogCloseListener, AnimationsContainer.FrameseAnim frameseAnim, AnimatorSet animatorSet, ImageView adIconVideoAnimIv) {
        if (dialogCloseListener != null) {
            dialogCloseListener.dialogClose();
        }
        if (frameseAnim != null) {
            frameseAnim.stop();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (adIconVideoAnimIv != null) {
            // The drawable's callback is detached before the image is removed so a still-running
            // frame drawable stops invalidating a view that is going away; any exception in this
            // teardown is swallowed so it cannot break the dismissal.
            try {
                Drawable drawable = adIconVideoAnimIv.getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                }
                adIconVideoAnimIv.setImageDrawable(null);
                adIconVideoAnimIv.setBackgroundDrawable(null);
            } catch (Exception e) {
            }
        }
    }

    //--------------------------------Reward Videos start----------------------------------//
    public static void rewardAdDialog(final String currentPageId, final SchemeParams schemeParams, final int pageId, final Activity context,
                                      int obtainCoinCount, double totalGold, final boolean doubled, final String nativeCodeId, final int nativeSource, RewardDialogCloseListener dialogCloseListener) {
        // Reward popup driven by scheme parameters: codeId2 and source2 come from schemeParams,
        // while nativeCodeId and nativeSource name the native ad. Returns before building anything
        // for a finishing activity or an obtainCoinCount of zero or less.
        if (context != null && context.isFinishing()) {
            return;
        }
        if (obtainCoinCount <= 0) {
            return;
        }
        final BaseDialog dialog = new BaseDialog(context, R.style.base_dialog_style);
        int layoutId = R.layout.obtain_coin_dialog;
        dialog.setContentView(layoutId);
        dialog.setGravityLayout(2);
        dialog.setWidthDialog(0);
        dialog.setHeightDialog(0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.initOnCreate();

        //DIN字体
        Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(), "DIN-Medium.otf");
        Typeface mRegularTypFace = Typeface.createFromAsset(context.getAssets(), "DIN-Regular.otf");
        //控件初始
        final TextView adLookTime = dialog.findViewById(R.id.ad_look_time);
        final ImageView closeDlg = dialog.findViewById(R.id.closeDlg);
        TextView obtainCoinCountTv = dialog.findViewById(R.id.obtain_coin_count);

        //获得金币设置字体
        obtainCoinCountTv.setTypeface(mTypeFace);

        //累计金币
        TextView totalCoinCountTv = dialog.findViewById(R.id.total_coin_count_tv);
        totalCoinCountTv.setTypeface(mRegularTypFace);

        // An absent or empty codeId2 hides the double button below; TextUtils.isEmpty treats null
        // as empty.
        String codeId2 = schemeParams.getParam("codeId2");
        final ImageView coinDoubleTv = dialog.findViewById(R.id.coin_double_tv);
        ViewGroup adRootView = dialog.findViewById(R.id.ad_root_view);
        final ImageView adIv = dialog.findViewById(R.id.ad_iv);
        ImageView adLogoIv = dialog.findViewById(R.id.native_insert_ad_logo);
        final TextView adTitleTv = dialog.findViewById(R.id.ad_title_tv);
        final TextView lookInfoTv = dialog.findViewById(R.id.look_info_tv);

        final ImageView llAdAnim = dialog.findViewById(R.id.ll_ad_anim);

        NativeAdContainer mNativeAdContainer = dialog.findViewById(R.id.native_ad_container);
        FrameLayout rootFl = dialog.findViewById(R.id.root_fl);

        //光芒不停旋转
        ImageView iv_anim = dialog.findViewById(R.id.iv_anim);
        playRotateAnim(iv_anim);


        obtainCoinCountTv.setText(obtainCoinCount + "");
        // Same total format as walkBullAdDialog: 99.5 is not above 99 so the money part is 0.0,
        // while 150 passes 150 / 10000 = 0.015 to TimeUtil.getNum.
        if (totalGold > 99) {
            totalCoinCountTv.setText(Html.fromHtml(totalGold + "≈<font color=#febf28>" + TimeUtil.getNum(Math.round(totalGold) / 10000.0F) + "元</font>"));
        } else {
            totalCoinCountTv.setText(Html.fromHtml(totalGold + "≈<font color=#febf28>" + 0.0 + "元</font>"));
        }

        //通知刷新界面
        EventBus.getDefault().post(new RefreshUIEvent(4, null));

        final AnimationsContainer.FrameseAnim frameseAnim;
        final AnimatorSet animatorSet;
        // With a native code id the dialog waits for showAD, which checks the activity again
        // because the ad can arrive after the screen began finishing; dialogShow is reported only
        // when the dialog actually appears.
        if (!TextUtils.isEmpty(nativeCodeId)) {
            frameseAnim = AnimationsContainer.getInstance(R.array.small_ad_anim, 80).createAnim(llAdAnim);
            frameseAnim.start();
            PangolinAdUtils.NativeInteractionLisener nativeInteractionLisener = new PangolinAdUtils.NativeInteractionLisener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }

                @Override
                public void showAD() {
                    if (context != null && context.isFinishing()) {
                        return;
                    }
                    dialog.show();
                    //弹窗显示回调
                    if (dialogCloseListener != null) {
                        dialogCloseListener.dialogShow();
                    }
                    //倒计时
                    countDownTimeViewDelay(1000, context, 3, adLookTime, closeDlg);
                }
            };

            // This overload passes currentPageId and an empty adId to the ad loader; the
            // task-driven overload passes its own adId.
            PangolinAdUtils.loadNativeInteractionAd(currentPageId, "", pageId, nativeSource, context, mNativeAdContainer, rootFl, nativeCodeId, adRootView, adIv, adTitleTv, lookInfoTv, adLogoIv, nativeInteractionLisener);
        } else {
            // Without a native ad the dialog shows immediately, and dialogShow is not reported on
            // this path.
            adRootView.setVisibility(View.GONE);
            dialog.show();
            //倒计时
            countDownTimeViewDelay(1000, context, 3, adLookTime, closeDlg);
            frameseAnim = null;

        }


        // The double button appears only when the caller asked for doubling and codeId2 is
        // present; source2 is parsed from the scheme with NumberUtils.getInteger.
        if (doubled && !TextUtils.isEmpty(codeId2)) {
            int source2 = NumberUtils.getInteger(schemeParams.getParam("source2"));
            coinDoubleTv.setVisibility(View.VISIBLE);
            animatorSet = CommonUtils.setAnimatorSet(coinDoubleTv, 1000);
            coinDoubleTv.setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onThrottleClick(View v) {
                    NiuDataUtils.sign_in_get_double_coin_click("", obtainCoinCount > 0 ? obtainCoinCount + "" : "0" + "");
                    if (!TextUtils.isEmpty(codeId2)) {
                        // Dismissing first means the dismiss teardown and dialogClose also run on
                        // this path; rewardClose comes separately from the video's close callback.
                        dialog.dismiss();
                        PangolinAdUtils.loadRewardVideoAd(currentPageId, "", pageId, source2, codeId2, context, () -> {
                            if (dialogCloseListener != null) {
                                dialogCloseListener.rewardClose();
                            }
                        });
                    } else {
                        //如果id为空  直接进行关闭
                        if (dialogCloseListener != null && dialog != null) {
                            dialog.dismiss();
                            dialogCloseListener.rewardClose();
                        }
                    }
                }
            });
        } else {
            coinDoubleTv.setVisibility(View.GONE);
            animatorSet = null;
        }
        // clickClose is called without a null check, so this overload needs a non-null
        // dialogCloseListener by the time the close button is tapped.
        closeDlg.setOnClickListener(v -> {
            dialog.dismiss();
            dialogCloseListener.clickClose();
        });

        // Cancels the glow and runs dissMssAdDlgReward, which reports dialogClose, so a tap on
        // closeDlg delivers both clickClose and dialogClose to the caller.
        dialog.setOnDismissListener(dialogInterface -> {
            if (iv_anim.getAnimation() != null) {
                iv_anim.getAnimation().cancel();
            }
            dissMssAdDlgReward(dialogCloseListener, frameseAnim, animatorSet, llAdAnim);
        });
    }


    public static void rewardAdDialog(final String currentPageId, final String adId, final int pageId, final int source,
                                      final Activity context, final String taskId, int obtainCoinCount, double totalGold,
                                      final boolean doubled, boolean noNativeInteraction, final String nativeCodeId,
                                      RewardDialogCloseListener dialogCloseListener) {
        // Task-driven variant: the double-reward video is found from taskId through getAdNumBer
        // rather than passed in. There is no zero-coin guard here, so a count of zero or less
        // still builds and shows the dialog.
        if (context != null && context.isFinishing()) {
            return;
        }
        final BaseDialog dialog = new BaseDialog(context, R.style.base_dialog_style);
        int layoutId = R.layout.obtain_coin_dialog;
        dialog.setContentView(layoutId);
        dialog.setGravityLayout(2);
        dialog.setWidthDialog(0);
        dialog.setHeightDialog(0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.initOnCreate();

        //DIN字体
        Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(), "DIN-Medium.otf");
        Typeface mRegularTypFace = Typeface.createFromAsset(context.getAssets(), "DIN-Regular.otf");
        //控件初始
        final TextView adLookTime = dialog.findViewById(R.id.ad_look_time);
        final ImageView closeDlg = dialog.findViewById(R.id.closeDlg);
        TextView obtainCoinCountTv = dialog.findViewById(R.id.obtain_coin_count);

        //获得金币设置字体
        obtainCoinCountTv.setTypeface(mTypeFace);

        //累计金币
        TextView totalCoinCountTv = dialog.findViewById(R.id.total_coin_count_tv);
        totalCoinCountTv.setTypeface(mRegularTypFace);

        final ImageView coinDoubleTv = dialog.findViewById(R.id.coin_double_tv);
        final ViewGroup adRootView = dialog.findViewById(R.id.ad_root_view);
        final ImageView adIv = dialog.findViewById(R.id.ad_iv);
        ImageView adLogoIv = dialog.findViewById(R.id.native_insert_ad_logo);
        final TextView adTitleTv = dialog.findViewById(R.id.ad_title_tv);
        final TextView lookInfoTv = dialog.findViewById(R.id.look_info_tv);
        final FrameLayout rootFl = dialog.findViewById(R.id.root_fl);

        final ImageView llAdAnim = dialog.findViewById(R.id.ll_ad_anim);
        final NativeAdContainer mNativeAdContainer = dialog.findViewById(R.id.native_ad_container);

        //光芒不停旋转
        ImageView iv_anim = dialog.findViewById(R.id.iv_anim);
        playRotateAnim(iv_anim);

        // Counts of zero or less display as "0", so -5 shows "0".
        obtainCoinCountTv.setText(obtainCoinCount > 0 ? obtainCoinCount + "" : "0" + "");

        if (totalGold > 99) {
            totalCoinCountTv.setText(Html.fromHtml(totalGold + "≈<font color=#febf28>" + TimeUtil.getNum(Math.round(totalGold) / 10000.0F) + "元</font>"));
        } else {
            totalCoinCountTv.setText(Html.fromHtml(totalGold + "≈<font color=#febf28>" + 0.0 + "元</font>"));
        }

        //通知刷新界面
        EventBus.getDefault().post(new RefreshUIEvent(4, null));

        final AnimationsContainer.FrameseAnim frameseAnim;
        final AnimatorSet animatorSet;
        // The native ad is requested only when noNativeInteraction is true and nativeCodeId is
        // non-empty; otherwise the ad area is hidden and the dialog shows at once.
        if (noNativeInteraction && !TextUtils.isEmpty(nativeCodeId)) {
            frameseAnim = AnimationsContainer.getInstance(R.array.small_ad_anim, 80).createAnim(llAdAnim);
            frameseAnim.start();
            PangolinAdUtils.loadNativeInteractionAd(currentPageId, adId, pageId, source, context, mNativeAdContainer, rootFl, nativeCodeId, adRootView, adIv, adTitleTv, lookInfoTv, adLogoIv, new PangolinAdUtils.NativeInteractionLisener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }

                @Override
                public void showAD() {
                    if (context != null && context.isFinishing()) {
                        return;
                    }
                    dialog.show();
                    //弹窗显示回调
                    if (dialogCloseListener != null) {
                        dialogCloseListener.dialogShow();
                    }
                    //倒计时
                    countDownTimeViewDelay(1000, context, 3, adLookTime, closeDlg);

                }
            });
        } else {
            adRootView.setVisibility(View.GONE);
            dialog.show();
            //倒计时
            countDownTimeViewDelay(1000, context, 3, adLookTime, closeDlg);
            frameseAnim = null;
        }


        // Doubling is offered only if doubled is set and the ad slot for this task has a code id.
        // getAdNumBer writes ADUtils.adSource on every call, so evaluating it here already sets
        // that label for the task; taskId "13" maps to slot "32".
        if (doubled && !TextUtils.isEmpty(ADUtils.getCodeId(getAdNumBer(taskId)))) {
            coinDoubleTv.setVisibility(View.VISIBLE);
            animatorSet = CommonUtils.setAnimatorSet(coinDoubleTv, 1000);
            coinDoubleTv.setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onThrottleClick(View v) {
                    NiuDataUtils.sign_in_get_double_coin_click("", obtainCoinCount > 0 ? obtainCoinCount + "" : "0" + "");
                    // The slot is resolved again at tap time for the video's code id and source;
                    // if the code id is empty by then, the tap does nothing and the dialog stays
                    // open.
                    String codeId = ADUtils.getCodeId(getAdNumBer(taskId));
                    int source = ADUtils.getAdSource(getAdNumBer(taskId));
                    if (!TextUtils.isEmpty(codeId)) {
                        dialog.dismiss();
                        PangolinAdUtils.loadRewardVideoAd(currentPageId, getAdNumBer(taskId), pageId, source, codeId, context, () -> {
                            if (dialogCloseListener != null) {
                                dialogCloseListener.rewardClose();
                            }
                        });
                    }
                }
            });
        } else {
            coinDoubleTv.setVisibility(View.GONE);
            animatorSet = null;
        }

        //关闭
        closeDlg.setOnClickListener(v -> {
            dialog.dismiss();
            dialogCloseListener.clickClose();
        });

        dialog.setOnDismissListener(dialogInterface -> {
            if (iv_anim.getAnimation() != null) {
                iv_anim.getAnimation().cancel();
            }
            dissMssAdDlgReward(dialogCloseListener, frameseAnim, animatorSet, llAdAnim);
        });

    }

    /**
     * Same teardown as dissMssAdDlgWalk but for RewardDialogCloseListener: report dialogClose,
     * stop the frame animation and button pulse, then clear the ad icon image with errors
     * swallowed.
     */
    private static void dissMssAdDlgReward(RewardDialogCloseListener dialogCloseListener, AnimationsContainer.FrameseAnim frameseAnim, AnimatorSet animatorSet, ImageView adIconVideoAnimIv) {
        if (dialogCloseListener != null) {
            dialogCloseListener.dialogClose();
        }
        if (frameseAnim != null) {
            frameseAnim.stop();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (adIconVideoAnimIv != null) {
            try {
                Drawable drawable = adIconVideoAnimIv.getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                }
                adIconVideoAnimIv.setImageDrawable(null);
                adIconVideoAnimIv.setBackgroundDrawable(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Callbacks of the rewardAdDialog overloads: dialogShow when a native-ad-backed dialog
     * appears, dialogClose on each dismissal, rewardClose when the doubling video closes,
     * clickClose when the close button is tapped.
     */
    public interface RewardDialogCloseListener {
        void dialogShow();

        void dialogClose();

        void rewardClose();

        void clickClose();
    }
    //-------------------------------------Reward Videos end------------------------------//

    /**
     * adid根据 任务id 获取广告位id
     *
     * @param taskId
     * @return
     */
    public static String getAdNumBer(String taskId) {
        // Maps a task id to an ad slot id and, as a side effect, stores a label for that slot in
        // the static ADUtils.adSource, so the most recent call decides what that field holds.
        // Null, empty and unlisted ids fall to the default slot "8"; "10" gives "28" and "11"
        // gives "24".
        String adId = "";
        // Null is swapped for "" because a switch on a null String throws NullPointerException.
        switch (taskId == null ? "" : taskId) {
            case "2":
                adId = "9";
                ADUtils.adSource = "看福利视频赚金币";
                break;
            case "3":
                adId = "18";
                ADUtils.adSource = "微信绑定";
                break;
            case "4":
                adId = "19";
                ADUtils.adSource = "手机号绑定";
                break;
            case "7":
                adId = "20";
                ADUtils.adSource = "邀请好友";
                break;
            case "8":
                adId = "22";
                ADUtils.adSource = "神秘彩蛋";
                break;
            case "9":
                adId = "26";
                ADUtils.adSource = "补领金币";
                break;
            case "10":
                adId = "28";
                ADUtils.adSource = "达标赛奖励";
                break;
            case "11":
                adId = "24";
                ADUtils.adSource = "下载app奖励";
                break;
            case "12":
                adId = "31";
                ADUtils.adSource = "达标赛";
                break;
            case "13":
                adId = "32";
                ADUtils.adSource = "喝水活动";
                break;
            default:
                adId = "8";
                ADUtils.adSource = "签到视频奖励";
                break;
        }
        return adId;
    }

    /**
     * 广告兑换位置
     *
     * @param pageId
     * @param adId
     * @param source
     * @param codeId
     * @param context
     * @param mPresenter
     * @param statBean
     * @return
     */
    public static Dialog walkRateAdDialog(final int pageId, final String adId, final int source,
                                          final String codeId, final Activity context,
                                          final BallRewardPresenter mPresenter,
                                          final BallRewardBean.DataBean.BallBean statBean,
                                          final TextAfterListener listener) {

        // Shown at once and cancelable. Watching the video dismisses first; only when the video's
        // close callback runs is the ball reward exchanged through the presenter and then
        // listener.onTextAfter called, in that order. Cancel, back press and outside touch close
        // it without any callback.
        final BaseDialog dialog = new BaseDialog(context, R.style.base_dialog_style);
        int layoutId = R.layout.step_duihuan;
        dialog.setContentView(layoutId);
        dialog.setGravityLayout(2);
        dialog.setWidthDialog(0);
        dialog.setHeightDialog(0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.initOnCreate();
        dialog.show();

        //DIN字体
        Typeface mRegularTypFace = Typeface.createFromAsset(context.getAssets(), "DIN-Regular.otf");


        TextView watchAd = dialog.findViewById(R.id.lookVideo);
        TextView cacle = dialog.findViewById(R.id.cancle);
        TextView coinrate = dialog.findViewById(R.id.coinrate);
        coinrate.setTypeface(mRegularTypFace);
        // A balance of 250 is above 99, so it shows "250.0≈" followed by TimeUtil.getNum(0.025),
        // since 250 / 10000 = 0.025.
        double gold = statBean.getGoldAmount();
        if (gold > 99) {
            coinrate.setText(Html.fromHtml(gold + "≈<font color=#febf28>" + TimeUtil.getNum(Math.round(gold) / 10000.0F) + "元</font>"));
        } else {
            coinrate.setText(Html.fromHtml(gold + "≈<font color=#febf28>" + 0.0 + "元</font>"));
        }
        cacle.setOnClickListener(view -> dialog.dismiss());
        watchAd.setOnClickListener(view -> {
            dialog.dismiss();
            PangolinAdUtils.loadRewardVideoAd("", adId, pageId, source, codeId, context, new PangolinAdUtils.RewardListener() {
                @Override
                public void close() {
                    mPresenter.exchangeBallReward(statBean);
                    listener.onTextAfter();
                }
            });
        });
        return dialog;
    }

    /**
     * 登录账号切换提示
     *
     * @param context
     * @param str
     * @param sure
     * @return
     */
    public static Dialog LoingAChangeDialog(Context context, String str, String sure, ConfirmListener listener) {
        // str fills the message and sure labels the confirm button. Confirm dismisses and then
        // calls listener.onClick, while cancel, back press and outside touch close it with no
        // callback.
        final BaseDialog dialog = new BaseDialog(context, R.style.base_dialog_style);
        int layoutId = R.layout.alter_dialog_mes;
        dialog.setContentView(layoutId);
        dialog.setGravityLayout(2);
        dialog.setWidthDialog(0);
        dialog.setHeightDialog(0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.initOnCreate();
        dialog.show();

        TextView content = dialog.findViewById(R.id.content);
        TextView cancel = dialog.findViewById(R.id.btnCancle);
        TextView ok = dialog.findViewById(R.id.btnOk);

        content.setText(str);
        ok.setText(sure);

        cancel.setOnClickListener(view -> dialog.dismiss());
        ok.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onClick();
        });
        return dialog;
    }

    /**
     * 步数授权弹窗
     *
     * @param mContext
     */
    public static Dialog primissDialog(Context mContext, TextAfterListener listener) {
        // Not cancelable by back press or outside touch; btnOk dismisses and then calls
        // listener.onTextAfter.
        final BaseDialog dialog = new BaseDialog(mContext, R.style.base_dialog_style);
        int layoutId = R.layout.alter_dialog_primss;
        dialog.setContentView(layoutId);
        dialog.setGravityLayout(2);
        dialog.setWidthDialog(0);
        dialog.setHeightDialog(0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.initOnCreate();
        dialog.show();

        TextView content = dialog.findViewById(R.id.content);
        TextView cancel = dialog.findViewById(R.id.btnCancle);
        TextView ok = dialog.findViewById(R.id.btnOk);


        ok.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onTextAfter();
        });
        return dialog;
    }

    /**
     * 翻福利提示
     *
     * @param context
     * @return
     */
    public static Dialog coinfbTip(Activity context) {
        // Informational only: the ok button, back press or an outside touch closes it, and nothing
        // is reported back.
        final BaseDialog dialog = new BaseDialog(context, R.style.base_dialog_style);
        int layoutId = R.layout.coin_fb_tips;
        dialog.setContentView(layoutId);
        dialog.setGravityLayout(2);
        dialog.setWidthDialog(0);
        dialog.setHeightDialog(0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.initOnCreate();
        dialog.show();


        TextView ok = dialog.findViewById(R.id.ok);

        ok.setOnClickListener(view -> dialog.dismiss());

        return dialog;
    }


    /**
     * 金币漏领弹窗
     *
     * @param context
     * @return
     */
    public static Dialog repairCoin(Activity context, int gold, MainPresenter presenter) {
        // While the previous missed-coin dialog is still showing it is returned unchanged, so
        // repeated triggers do not stack dialogs; the new gold value is ignored in that case.
        if (dlg != null && dlg.isShowing()) {
            return dlg;
        }
        dlg = new BaseDialog(context, R.style.base_dialog_style);
        int layoutId = R.layout.coin_repair_tips;
        dlg.setContentView(layoutId);
        dlg.setGravityLayout(2);
        dlg.setWidthDialog(0);
        dlg.setHeightDialog(0);
        dlg.setCancelable(true);
        // Back press can close it but an outside touch cannot; neither resets
        // ApplicationDelegate.isRepairReq, which only the close button does.
        dlg.setCanceledOnTouchOutside(false);
        dlg.initOnCreate();
        dlg.show();

        TextView goldTv = dlg.findViewById(R.id.tv_coin);
        String str = "您上次还有" + gold + "金币未领";
        goldTv.setText(str);

        TextView ok = dlg.findViewById(R.id.ok);
        ImageView closeDlg = dlg.findViewById(R.id.closeDlg);

        // Claiming logs the amount, then plays the reward video for slot "26" when that slot has a
        // code id and reports the coins only after the video closes; with no code id it reports
        // and closes at once. The dialog stays open while the video plays.
        ok.setOnClickListener(view -> {
            NiuDataUtils.repairCoin(gold);
            String firstCodeId = ADUtils.getCodeId("26");
            int source = ADUtils.getAdSource("26");
            if (!TextUtils.isEmpty(firstCodeId)) {
                PangolinAdUtils.loadRewardVideoAd("", "26", 0, source, firstCodeId, context, new PangolinAdUtils.RewardListener() {
                    @Override
                    public void close() {
                        //反馈金币后台
                        presenter.reportRepairCoin(gold);
                        // The handlers dismiss through the static dlg, not a local, so they act on
                        // whatever dialog the field holds when they run.
                        dlg.dismiss();
                    }
                });
            } else {
                //没有广告 直接反馈后台金币额度 并关闭弹窗
                presenter.reportRepairCoin(gold);
                dlg.dismiss();
            }
        });
        closeDlg.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The request flag shared through ApplicationDelegate is cleared only on this
                // close path, not when the coins are claimed.
                ApplicationDelegate.isRepairReq = false;
                dlg.dismiss();
            }
        });

        return dlg;

    }

    /**
     * 通知权限弹窗
     *
     * @param activity
     * @return
     */
    public static Dialog notifyOpen(Activity activity, DialogActionListener listener) {

        // A local dlg, separate from the static field, so this prompt never affects repairCoin's
        // reuse check. Not cancelable: done reports onConfirm, the throttled close reports
        // onCancel, each then dismisses, and listener may be null.
        final BaseDialog dlg = new BaseDialog(activity, R.style.base_dialog_style);
        int layoutId = R.layout.notify_primiss_dlg;
        dlg.setContentView(layoutId);
        dlg.setGravityLayout(2);
        dlg.setWidthDialog(0);
        dlg.setHeightDialog(0);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.initOnCreate();
        dlg.show();

        ImageView done = dlg.findViewById(R.id.done);
        ImageView closeDlg = dlg.findViewById(R.id.closeDlg);

        done.setOnClickListener(view -> {
            if (listener != null) {
                listener.onConfirm();
            }

            dlg.dismiss();
        });
        closeDlg.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dlg.dismiss();
            }
        });

        return dlg;

    }


    /**
     * 退出app 插屏广告
     */
    public static void exitAppAdDialog(final Activity context, final String nativeCodeId,
                                       final int adSource, final exitDialogCloseListener dialogCloseListener) {
        // Unlike the reward popups, this dialog is shown immediately and the native ad, if any,
        // fills in later; the ad is requested for slot "35" with page id 3.
        if (context != null && context.isFinishing()) {
            return;
        }

        final BaseDialog exidDialog = new BaseDialog(context, R.style.base_dialog_style);
        exidDialog.setContentView(R.layout.exit_dialog);
        exidDialog.setGravityLayout(2);
        //自适应屏幕
        exidDialog.setWidthDialog(0);
        exidDialog.setHeightDialog(0);
        exidDialog.setCancelable(false);
        exidDialog.setCanceledOnTouchOutside(false);
        exidDialog.initOnCreate();
        exidDialog.show();

        ImageView closeDlg = exidDialog.findViewById(R.id.iv_close);
        ViewGroup adRootView = exidDialog.findViewById(R.id.ad_root_view);
        final ImageView adIv = exidDialog.findViewById(R.id.ad_iv);
        ImageView adLogoIv = exidDialog.findViewById(R.id.native_insert_ad_logo);
        final TextView adTitleTv = exidDialog.findViewById(R.id.ad_title_tv);

        final TextView receiveGold = exidDialog.findViewById(R.id.coin_lq);
        final TextView exit = exidDialog.findViewById(R.id.tv_exit);
        final TextView lookInfoTv = exidDialog.findViewById(R.id.look_info_tv);
        final ImageView llAdAnim = exidDialog.findViewById(R.id.ll_ad_anim);
        FrameLayout rootFl = exidDialog.findViewById(R.id.root_fl);

        NativeAdContainer mNativeAdContainer = exidDialog.findViewById(R.id.native_ad_container);


        final AnimationsContainer.FrameseAnim frameseAnim;
        if (!TextUtils.isEmpty(nativeCodeId)) {
            frameseAnim = AnimationsContainer.getInstance(R.array.small_ad_anim, 80).createAnim(llAdAnim);
            frameseAnim.start();
            // showAD only starts the page-view log here, since the dialog is already visible.
            PangolinAdUtils.loadNativeInteractionAd("", "35", 3, adSource, context, mNativeAdContainer, rootFl, nativeCodeId, adRootView, adIv, adTitleTv, lookInfoTv, adLogoIv, new PangolinAdUtils.NativeInteractionLisener() {
                @Override
                public void onClick() {
                    exidDialog.dismiss();
                }

                @Override
                public void showAD() {
                    // 退出app详情页面停留
                    NiuDataUtils.pageViewStart("App_back", "App_back", "用户退出App挽留弹窗");
                }
            });
        } else {
            adRootView.setVisibility(View.GONE);
            frameseAnim = null;
        }

        //退出
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit does not dismiss the dialog; closing or finishing is left to exitClick, and
                // the click is logged afterwards.
                if (dialogCloseListener != null) {
                    dialogCloseListener.exitClick();
                }
                // 退出app点击统计
                NiuDataUtils.trickClickExitDialog("App_back", "back", "退出App");
            }
        });

        //领取金币

        receiveGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs first, then reports receiveGoldClick, then dismisses.
                NiuDataUtils.trickClickExitDialog("App_back", "get_coin", "领取金币");
                if (dialogCloseListener != null) {
                    dialogCloseListener.receiveGoldClick();
                }
                exidDialog.dismiss();
            }
        });

        //关闭
        closeDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only logs and dismisses; the listener hears nothing.
                NiuDataUtils.trickClickExitDialog("App_back", "close", "关闭弹窗");
                exidDialog.dismiss();
            }
        });


        // Ends the page-view log and stops the frame animation through dissMssAdDlgWalk, passing
        // null for the listener and for the button animation this dialog does not have.
        exidDialog.setOnDismissListener(dialogInterface -> {
            // 退出app详情页面停留
            NiuDataUtils.pageViewEnd("App_back", "App_back", "用户退出App挽留弹窗");
            dissMssAdDlgWalk(null, frameseAnim, null, llAdAnim);
        });
    }

    /**
     * Callbacks for the exit dialog: exitClick on the exit button and receiveGoldClick on the
     * claim button; closing through the close icon reports neither.
     */
    public interface exitDialogCloseListener {

        void exitClick();

        void receiveGoldClick();
    }

    public static void walkBullAdSupriseDialog(final Activity context,
                                               final int pageId, final String adId, final int videoSource,
                                               int coinCount, double totalGold, final boolean doubled, final String codeId2, DialogCloseListener dialogCloseListener) {
        // A null context also returns early here. This popup has no auto mode, shows coinCount as
        // passed, and offers the double button whenever codeId2 is non-empty.
        if (context == null || context.isFinishing())
            return;
        if (coinCount <= 0) {
            return;
        }
        //广告来源
        int adSource = ADUtils.getAdSource(adId);
        //广告ID
        final String codeId = ADUtils.getCodeId(adId);
        final BaseDialog dialog = new BaseDialog(context, R.style.base_dialog_style);
        int layoutId = R.layout.obtain_coin_dialog;
        dialog.setContentView(layoutId);
        dialog.setGravityLayout(2);
        //自适应屏幕
        dialog.setWidthDialog(0);
        dialog.setHeightDialog(0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.initOnCreate();

        //DIN字体
        Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(), "DIN-Medium.otf");
        Typeface mRegularTypFace = Typeface.createFromAsset(context.getAssets(), "DIN-Regular.otf");
        //控件初始
        final TextView adLookTime = dialog.findViewById(R.id.ad_look_time);
        final ImageView closeDlg = dialog.findViewById(R.id.closeDlg);
        TextView obtainCoinCount = dialog.findViewById(R.id.obtain_coin_count);

        //获得金币设置DIN字体
        obtainCoinCount.setTypeface(mTypeFace);

        //累计金币
        TextView totalCoinCountTv = dialog.findViewById(R.id.total_coin_count_tv);
        totalCoinCountTv.setTypeface(mRegularTypFace);

        final ImageView coinDoubleTv = dialog.findViewById(R.id.coin_double_tv);
        ViewGroup adRootView = dialog.findViewById(R.id.ad_root_view);
        final ImageView adIv = dialog.findViewById(R.id.ad_iv);
        ImageView adLogoIv = dialog.findViewById(R.id.native_insert_ad_logo);
        final TextView adTitleTv = dialog.findViewById(R.id.ad_title_tv);
        final TextView lookInfoTv = dialog.findViewById(R.id.look_info_tv);

        final TextView tvCoinStr = dialog.findViewById(R.id.tv_coin_str);//恭喜
        final TextView tvCoinStrEnd = dialog.findViewById(R.id.tv_coin_strend);

        final ImageView llAdAnim = dialog.findViewById(R.id.ll_ad_anim);
        final FrameLayout rootFl = dialog.findViewById(R.id.root_fl);
        NativeAdContainer mNativeAdContainer = dialog.findViewById(R.id.native_ad_container);

        // The heading is split over two text views around the amount; the second one is made
        // visible only by this builder.
        tvCoinStr.setText("恭喜！你被");
        tvCoinStrEnd.setText("砸中啦");
        tvCoinStrEnd.setVisibility(View.VISIBLE);

        //光芒不停旋转
        ImageView iv_anim = dialog.findViewById(R.id.iv_anim);
        playRotateAnim(iv_anim);

        obtainCoinCount.setText(coinCount + "");
        if (totalGold > 99) {
            totalCoinCountTv.setText(Html.fromHtml(totalGold + "≈<font color=#febf28>" + TimeUtil.getNum(Math.round(totalGold) / 10000.0F) + "元</font>"));
        } else {
            totalCoinCountTv.setText(Html.fromHtml(totalGold + "≈<font color=#febf28>" + 0.0 + "元</font>"));
        }

        //通知刷新界面
        EventBus.getDefault().post(new RefreshUIEvent(4, null));
        final AnimationsContainer.FrameseAnim frameseAnim;

        final AnimatorSet animatorSet;

        // Same gating as the other popups: with a native code id the dialog waits for showAD,
        // which rechecks the activity; otherwise the ad area is hidden and it shows at once.
        // DialogCloseListener has no show callback, so none is sent.
        if (!TextUtils.isEmpty(codeId)) {
            frameseAnim = AnimationsContainer.getInstance(R.array.small_ad_anim, 80).createAnim(llAdAnim);
            frameseAnim.start();
            PangolinAdUtils.loadNativeInteractionAd("", adId, pageId, adSource, context, mNativeAdContainer, rootFl, codeId, adRootView, adIv, adTitleTv, lookInfoTv, adLogoIv, new PangolinAdUtils.NativeInteractionLisener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }

                @Override
                public void showAD() {
                    if (context != null && context.isFinishing()) {
                        return;
                    }
                    dialog.show();
                    //倒计时
                    countDownTimeViewDelay(1000, context, 3, adLookTime, closeDlg);

                }


            });
        } else {
            frameseAnim = null;
            adRootView.setVisibility(View.GONE);
            dialog.show();
            //倒计时
            countDownTimeViewDelay(1000, context, 3, adLookTime, closeDlg);
        }

        if (!TextUtils.isEmpty(codeId2)) {
            coinDoubleTv.setVisibility(View.VISIBLE);
            animatorSet = CommonUtils.setAnimatorSet(coinDoubleTv, 1000);
            // A throttled tap logs, dismisses and starts the double-reward video, and rewardClose
            // is sent when that video closes.
            coinDoubleTv.setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onThrottleClick(View v) {
                    NiuDataUtils.trickDoubleCoin();
                    dialog.dismiss();
                    PangolinAdUtils.loadRewardVideoAd("", adId, 0, videoSource, codeId2, context, () -> {
                        if (dialogCloseListener != null) {
                            dialogCloseListener.rewardClose();
                        }
                    });
                }
            });
        } else {
            coinDoubleTv.setVisibility(View.GONE);
            animatorSet = null;
        }
        closeDlg.setOnClickListener(v -> dialog.dismiss());

        // Cancels the glow and runs dissMssAdDlgWalk, which reports dialogClose and stops the
        // frame and pulse animations.
        dialog.setOnDismissListener(dialogInterface -> {
            if (iv_anim.getAnimation() != null) {
                iv_anim.getAnimation().cancel();
            }
            dissMssAdDlgWalk(dialogCloseListener, frameseAnim, animatorSet, llAdAnim);
        });
    }

    /**
     * Callbacks for walkBullAdDialog and walkBullAdSupriseDialog: dialogClose on each dismissal
     * that reaches the dismiss listener, rewardClose when the double-reward video closes.
     */
    public interface DialogCloseListener {
        void dialogClose();

        void rewardClose();
    }
}
