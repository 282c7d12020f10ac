/*
 * Wires StepFragment's layout to its fields and click handler with ButterKnife. The constructor
 * finds each required view under source, casts it and stores it on the target. Each clickable view
 * gets a DebouncingOnClickListener that forwards every click to target.onViewClicked, which tells
 * the views apart by the view passed in. Each clickable view is also kept in a field here so
 * unbind can remove its listener. unbind may run only once, and afterwards both the target's
 * fields and this object's view fields are null.
 */
package com.solvovia.ibuxing.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.widget.LuckBubbleViewKKZ;
import com.solvovia.ibuxing.widget.bgabanner.BGABanner;
import com.solvovia.ibuxing.widget.circleprogress.CircleProgressKKZ;
import com.solvovia.ibuxing.widget.circleprogress.LineProgress;
import com.solvovia.ibuxing.widget.circleprogress.RoateCircleProgress;
import com.solvovia.ibuxing.widget.magicIndicator.MyScrollView;

/**
 * Binds StepFragment's views; R.id.step_circle_fl is the view its @OnClick names by the raw id
 * 0x7f090041 (pinned in res/values/public.xml).
 */
public class StepFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, which is how a second unbind call is
     * caught.
     */
    private StepFragment target;

    /**
     * The views that have click listeners are kept only so unbind can clear them. Four of them
     * (this one, stepData, queMonkey01, queMonkey02) have no field on the target, so this class is
     * their only holder.
     */
    private View viewStepCircle;

    private View viewAutoFb;

    private View viewAutoFb02;

    private View viewStepList;

    private View viewStepData;

    private View viewRewardCoin;

    private View viewQueMonkey01;

    private View viewQueMonkey02;

    private View viewAutoFbTips;

    private View viewAutoFbTips02;

    @UiThread
    public StepFragment_ViewBinding(final StepFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: it holds the found view until that view is cast, stored
        // and given its listener.
        View view;
        target.mArcProgressBar = Utils.findRequiredViewAsType(source, R.id.arcprogress, "field 'mArcProgressBar'", CircleProgressKKZ.class);
        target.mHeadCircle = Utils.findRequiredView(source, R.id.head_circle, "field 'mHeadCircle'");
        target.mBannerBgRl = Utils.findRequiredViewAsType(source, R.id.banner_bg_rl, "field 'mBannerBgRl'", FrameLayout.class);
        target.mMyCoin2 = Utils.findRequiredViewAsType(source, R.id.tv_coin2, "field 'mMyCoin2'", TextView.class);
        target.mHuoDongLL = Utils.findRequiredViewAsType(source, R.id.ll_bann, "field 'mHuoDongLL'", LinearLayout.class);
        target.mMyCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'mMyCoin'", TextView.class);
        target.mTvKm = Utils.findRequiredViewAsType(source, R.id.tvKm, "field 'mTvKm'", TextView.class);
        target.mTvKul = Utils.findRequiredViewAsType(source, R.id.tvKul, "field 'mTvKul'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'mTvTime'", TextView.class);
        target.mStepStage = Utils.findRequiredViewAsType(source, R.id.stepStage, "field 'mStepStage'", TextView.class);
        target.mLineProgress = Utils.findRequiredViewAsType(source, R.id.lineProgress, "field 'mLineProgress'", LineProgress.class);
        target.mRoatArcProgress = Utils.findRequiredViewAsType(source, R.id.roatArcProgress, "field 'mRoatArcProgress'", RoateCircleProgress.class);
        target.mScroll = Utils.findRequiredViewAsType(source, R.id.scrollow, "field 'mScroll'", MyScrollView.class);
        target.mHomeBanner = Utils.findRequiredViewAsType(source, R.id.adbanner, "field 'mHomeBanner'", BGABanner.class);
        // Clickable views are first found as plain Views, so the same instance can be cast into
        // the target's field, kept in the local field and given a listener. The description names
        // both the field and the method for the error text.
        view = Utils.findRequiredView(source, R.id.ll_reward_coin, "field 'mLlRewardCoinV' and method 'onViewClicked'");
        target.mLlRewardCoinV = Utils.castView(view, R.id.ll_reward_coin, "field 'mLlRewardCoinV'", FrameLayout.class);
        viewRewardCoin = view;
        // DebouncingOnClickListener ignores clicks that arrive before its posted reset runs, so a
        // quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // iv_autofb and iv_autofb02 both go to onViewClicked, so the handler must compare ids to
        // tell them apart.
        view = Utils.findRequiredView(source, R.id.iv_autofb, "field 'mAutoFb' and method 'onViewClicked'");
        target.mAutoFb = Utils.castView(view, R.id.iv_autofb, "field 'mAutoFb'", ImageView.class);
        viewAutoFb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_autofb02, "field 'mAutoFb02' and method 'onViewClicked'");
        target.mAutoFb02 = Utils.castView(view, R.id.iv_autofb02, "field 'mAutoFb02'", ImageView.class);
        viewAutoFb02 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mIvCircleFull = Utils.findRequiredViewAsType(source, R.id.iv_circle_animl_ful, "field 'mIvCircleFull'", ImageView.class);
        target.mIvCircleV = Utils.findRequiredViewAsType(source, R.id.iv_circle_anim, "field 'mIvCircleV'", ImageView.class);
        target.mIvRewardCoinV = Utils.findRequiredViewAsType(source, R.id.iv_reward_coin_anim, "field 'mIvRewardCoinV'", ImageView.class);
        target.mLuckBull_lt = Utils.findRequiredViewAsType(source, R.id.lftop, "field 'mLuckBull_lt'", LuckBubbleViewKKZ.class);
        target.mLuckBull_rt = Utils.findRequiredViewAsType(source, R.id.rttop, "field 'mLuckBull_rt'", LuckBubbleViewKKZ.class);
        target.mLuckBull_lb = Utils.findRequiredViewAsType(source, R.id.lfbotm, "field 'mLuckBull_lb'", LuckBubbleViewKKZ.class);
        target.mLuckBull_rb = Utils.findRequiredViewAsType(source, R.id.rtbotm, "field 'mLuckBull_rb'", LuckBubbleViewKKZ.class);
        // autofb_tips fills mTopAutoLl2 and autofb_tips02 fills mTopAutoLl1. The numbers are
        // crossed, so keep this pairing when renaming.
        view = Utils.findRequiredView(source, R.id.autofb_tips, "field 'mTopAutoLl2' and method 'onViewClicked'");
        target.mTopAutoLl2 = Utils.castView(view, R.id.autofb_tips, "field 'mTopAutoLl2'", LinearLayout.class);
        viewAutoFbTips = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.autofb_tips02, "field 'mTopAutoLl1' and method 'onViewClicked'");
        target.mTopAutoLl1 = Utils.castView(view, R.id.autofb_tips02, "field 'mTopAutoLl1'", LinearLayout.class);
        viewAutoFbTips02 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivAct1 = Utils.findRequiredViewAsType(source, R.id.iv_act1, "field 'ivAct1'", ImageView.class);
        target.ivAct2 = Utils.findRequiredViewAsType(source, R.id.iv_act2, "field 'ivAct2'", ImageView.class);
        target.lineAct = Utils.findRequiredViewAsType(source, R.id.line_act, "field 'lineAct'", LinearLayout.class);
        // Kept as a plain View, so no cast is done and any view type with this id works.
        target.mFrHide = Utils.findRequiredView(source, R.id.fr_hide, "field 'mFrHide'");
        // Cast only to View, so the field accepts any kind of view under stepList.
        view = Utils.findRequiredView(source, R.id.stepList, "field 'stepList' and method 'onViewClicked'");
        target.stepList = Utils.castView(view, R.id.stepList, "field 'stepList'", View.class);
        viewStepList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here on, views bind only the click method and get no target field; the local fields
        // are the only references unbind can use.
        view = Utils.findRequiredView(source, R.id.step_circle_fl, "method 'onViewClicked'");
        viewStepCircle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.stepData, "method 'onViewClicked'");
        viewStepData = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.queMonkey01, "method 'onViewClicked'");
        viewQueMonkey01 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.queMonkey02, "method 'onViewClicked'");
        viewQueMonkey02 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        StepFragment target = this.target;
        // Guards against a double unbind; the local copy keeps the fragment reachable for the
        // clearing below after the field has been nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every target field the constructor set, so the fragment holds no views once this
        // runs; a new field bound above must be nulled here too.
        target.mArcProgressBar = null;
        target.mHeadCircle = null;
        target.mBannerBgRl = null;
        target.mMyCoin2 = null;
        target.mHuoDongLL = null;
        target.mMyCoin = null;
        target.mTvKm = null;
        target.mTvKul = null;
        target.mTvTime = null;
        target.mStepStage = null;
        target.mLineProgress = null;
        target.mRoatArcProgress = null;
        target.mScroll = null;
        target.mHomeBanner = null;
        target.mLlRewardCoinV = null;
        target.mRefreshLayout = null;
        target.mAutoFb = null;
        target.mAutoFb02 = null;
        target.mIvCircleFull = null;
        target.mIvCircleV = null;
        target.mIvRewardCoinV = null;
        target.mLuckBull_lt = null;
        target.mLuckBull_rt = null;
        target.mLuckBull_lb = null;
        target.mLuckBull_rb = null;
        target.mTopAutoLl2 = null;
        target.mTopAutoLl1 = null;
        target.ivAct1 = null;
        target.ivAct2 = null;
        target.lineAct = null;
        target.mFrHide = null;
        target.stepList = null;

        // Each listener is removed before its reference is dropped, so the view stops holding a
        // listener that points at target. These fields are non-null because the constructor's
        // lookups are all required.
        viewStepCircle.setOnClickListener(null);
        viewStepCircle = null;
        viewAutoFb.setOnClickListener(null);
        viewAutoFb = null;
        viewAutoFb02.setOnClickListener(null);
        viewAutoFb02 = null;
        viewStepList.setOnClickListener(null);
        viewStepList = null;
        viewStepData.setOnClickListener(null);
        viewStepData = null;
        viewRewardCoin.setOnClickListener(null);
        viewRewardCoin = null;
        viewQueMonkey01.setOnClickListener(null);
        viewQueMonkey01 = null;
        viewQueMonkey02.setOnClickListener(null);
        viewQueMonkey02 = null;
        viewAutoFbTips.setOnClickListener(null);
        viewAutoFbTips = null;
        viewAutoFbTips02.setOnClickListener(null);
        viewAutoFbTips02 = null;
    }
}
