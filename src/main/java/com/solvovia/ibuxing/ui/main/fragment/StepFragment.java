/*
 * Runs the step-counting home screen. It binds to TodayStepService and receives step callbacks as
 * Handler messages. Each count is fed into the arc, rotating and line progress views, the
 * distance, calorie and time text, and the stage-reward checks. BallRewardPresenter performs the
 * requests and answers through the StepView callbacks, which refill the reward bubbles, banners,
 * coin totals and the exchange coin. State shared across these paths is the static steps count,
 * walkRewardData (which gates stage detection) and exchangeBall. initView must run first: it
 * registers for events, binds the service and starts the first requests, while onDestroyView
 * unbinds and onDestroy unregisters and stops animations.
 */
package com.solvovia.ibuxing.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.adhoc.adhocsdk.AdhocTracker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.app.WebUrls;
import com.solvovia.ibuxing.app.component.FragmentComponent;
import com.solvovia.ibuxing.base.BaseFragment;
import com.solvovia.ibuxing.common.scheme.SchemeRouter;
import com.solvovia.ibuxing.common.scheme.config.SchemeConfig;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.listener.BubbleClickListener;
import com.solvovia.ibuxing.listener.StepRewardListener;
import com.solvovia.ibuxing.listener.ThrottleClickListener;
import com.solvovia.ibuxing.step.lib.StepManager;
import com.solvovia.ibuxing.step.lib.StepSpUtil;
import com.solvovia.ibuxing.step.lib.TodayStepService;
import com.solvovia.ibuxing.step.notify.StepCallback;
import com.solvovia.ibuxing.step.util.DateFormatter;
import com.solvovia.ibuxing.step.util.StepUtil;
import com.solvovia.ibuxing.ui.main.activity.LoginActivity;
import com.solvovia.ibuxing.ui.main.bean.BallRewardBean;
import com.solvovia.ibuxing.ui.main.bean.HomeBanner;
import com.solvovia.ibuxing.ui.main.bean.HomeBannerBean;
import com.solvovia.ibuxing.ui.main.bean.RewardGoldBean;
import com.solvovia.ibuxing.ui.main.bean.SysStartBean;
import com.solvovia.ibuxing.ui.main.bean.UserCtrInfoBean;
import com.solvovia.ibuxing.ui.main.bean.VideoLimitBean;
import com.solvovia.ibuxing.ui.main.bean.WalkRewardBean;
import com.solvovia.ibuxing.ui.main.contract.StepView;
import com.solvovia.ibuxing.ui.main.presenter.BallRewardPresenter;
import com.solvovia.ibuxing.utils.ADUtils;
import com.solvovia.ibuxing.utils.AndroidUtil;
import com.solvovia.ibuxing.utils.CommonUtils;
import com.solvovia.ibuxing.utils.DeviceUtils;
import com.solvovia.ibuxing.utils.DialogUtil;
import com.solvovia.ibuxing.utils.ImageUtil;
import com.solvovia.ibuxing.utils.MyToaste;
import com.solvovia.ibuxing.utils.SPUtils;
import com.solvovia.ibuxing.utils.TimeUtil;
import com.solvovia.ibuxing.utils.animutils.AnimationsContainer;
import com.solvovia.ibuxing.utils.event.NiuDataUtils;
import com.solvovia.ibuxing.utils.event.RefreshUIEvent;
import com.solvovia.ibuxing.utils.prefs.NoClearSPHelper;
import com.solvovia.ibuxing.widget.DragFloatActionButton;
import com.solvovia.ibuxing.widget.LuckBubbleViewKKZ;
import com.solvovia.ibuxing.widget.bgabanner.BGABanner;
import com.solvovia.ibuxing.widget.circleprogress.CircleProgressKKZ;
import com.solvovia.ibuxing.widget.circleprogress.LineProgress;
import com.solvovia.ibuxing.widget.circleprogress.RoateCircleProgress;
import com.solvovia.ibuxing.widget.magicIndicator.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the bubble and stage-reward listener interfaces so the four LuckBubbleViewKKZ views
 * and the LineProgress can call back into onBallClick and onStageReward, and StepView so the
 * presenter can deliver its results here.
 */
public class StepFragment extends BaseFragment<BallRewardPresenter> implements BubbleClickListener, StepRewardListener, StepView {

	@BindView(R.id.arcprogress)
	CircleProgressKKZ mArcProgressBar;
	@BindView(R.id.head_circle)
	View mHeadCircle;
	@BindView(R.id.banner_bg_rl)
	FrameLayout mBannerBgRl;
	@BindView(R.id.tv_coin2)
	TextView mMyCoin2;
	@BindView(R.id.ll_bann)
	LinearLayout mHuoDongLL;
	@BindView(R.id.tv_coin)
	TextView mMyCoin;
	@BindView(R.id.tvKm)
	TextView mTvKm;
	@BindView(R.id.tvKul)
	TextView mTvKul;
	@BindView(R.id.tvTime)
	TextView mTvTime;
	@BindView(R.id.stepStage)
	TextView mStepStage;
	@BindView(R.id.lineProgress)
	LineProgress mLineProgress;
	@BindView(R.id.roatArcProgress)
	RoateCircleProgress mRoatArcProgress;
	@BindView(R.id.scrollow)
	MyScrollView mScroll;
	@BindView(R.id.adbanner)
	BGABanner mHomeBanner;
	@BindView(R.id.ll_reward_coin)
	FrameLayout mLlRewardCoinV;
	@BindView(R.id.smart_refresh)
	SmartRefreshLayout mRefreshLayout;
	@BindView(R.id.iv_autofb)
	ImageView mAutoFb;
	@BindView(R.id.iv_autofb02)
	ImageView mAutoFb02;
	@BindView(R.id.iv_circle_animl_ful)
	ImageView mIvCircleFull;
	@BindView(R.id.iv_circle_anim)
	ImageView mIvCircleV;
	@BindView(R.id.iv_reward_coin_anim)
	ImageView mIvRewardCoinV;
	@BindView(R.id.lftop)
	LuckBubbleViewKKZ mLuckBull_lt;
	@BindView(R.id.rttop)
	LuckBubbleViewKKZ mLuckBull_rt;
	@BindView(R.id.lfbotm)
	LuckBubbleViewKKZ mLuckBull_lb;
	@BindView(R.id.rtbotm)
	LuckBubbleViewKKZ mLuckBull_rb;
	@BindView(R.id.autofb_tips)
	LinearLayout mTopAutoLl2;
	@BindView(R.id.autofb_tips02)
	LinearLayout mTopAutoLl1;
	@BindView(R.id.iv_act1)
	ImageView   ivAct1;
	@BindView(R.id.iv_act2)
	ImageView   ivAct2;
	@BindView(R.id.line_act)
	LinearLayout lineAct;
	@BindView(R.id.fr_hide)
	View         mFrHide;
	/**
	 * Filled by fragmentComponent.inject(this) in inject(), not by ButterKnife.
	 */
	@Inject
	NoClearSPHelper noClearSPHelper;

	@BindView(R.id.stepList)
	View stepList;
	/**
	 * -1 means no experiment flag; refreshState overwrites it with the tracker flag "AutoSwitch".
	 * When it is not -1, initAutoFb uses it (1 means on) instead of the server value, and
	 * recordStartUp and onBallClick send tracking events.
	 */
	int autoSwitch= -1;
	private Typeface dinMedium;
	private Typeface dinRegular;
	/**
	 * Both reward-coin animations are kept in fields so stopRewardAnims and onDestroy can stop
	 * them; they stay null until showRewardCoinAnim first runs.
	 */
	private AnimationDrawable rewardCoinAnim;
	private ScaleAnimation rewardCoinScale;
	/**
	 * Null until onServiceConnected runs, which happens asynchronously after bindService, so every
	 * use below checks it first.
	 */
	private TodayStepService.StepBinder stepBinder;
	private TodayStepService stepService;

	/**
	 * Stage list from the last onWalkRewardsLoaded that had a non-empty list; while it is null,
	 * checkReward skips stage detection.
	 */
	private WalkRewardBean.DataBean walkRewardData;
	/**
	 * Both results are kept so updateBannerVisibility can decide the shared container from
	 * whichever has arrived; null means that request has not answered yet or answered with null.
	 */
	HomeBannerBean homeBannerBean, activityBannerBean;
	/**
	 * The "exchangeStep" entry of the latest ball list, reset to null on every onBallRewardLoaded;
	 * the reward-coin click claims it.
	 */
	private BallRewardBean.DataBean.BallBean exchangeBall;
	private AnimationsContainer.FrameseAnim circleFullAnim;
	private AnimationsContainer.FrameseAnim circleAnim;
	/**
	 * Saved by showFloatAd so the layout listener can retry with the same values once
	 * floatTopMargin is known.
	 */
	private String adIconUrl;
	private String adLinkUrl;
	private DragFloatActionButton floatButton;
	/**
	 * Stays 0 until the first global layout computes it, and showFloatAd creates no button while
	 * it is 0.
	 */
	private int    floatTopMargin = 0;

	/**
	 * Last known step count, shared statically. Written by initView, stepHandler and onStepDataLoaded; read
	 * by the progress views, checkReward and updateStepText.
	 */
	public static int steps;
	private List<HomeBanner> homeBanners;

	/**
	 * The ball travels as the "ballbean" argument, and readArguments starts a video-limit check
	 * for it during initView.
	 */
	public static StepFragment newInstance(BallRewardBean.DataBean.BallBean ballBean) {
		StepFragment fragment = new StepFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ballbean", ballBean);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_step;
	}

	@Override
	protected void initView() {
		// Paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		readArguments();
		// A new process starts from today's saved count, so the first report to the server keeps it.
		steps = StepSpUtil.getStep(getActivity());
		StepManager.init(getActivity());
		Intent intent = new Intent(getActivity(), TodayStepService.class);
		// BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
		// serviceConnection, and onDestroyView unbinds it.
		getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		// Loads the typefaces that updateStepText and onUserInfo apply, and wires the listeners
		// before the presenter requests whose callbacks use them.
		setupViews();
		mPresenter.initData();
		mPresenter.requestUserInfo();
		loadStartConfig();
		// The float ad's top margin depends on where the activity container lands after layout, so
		// it is measured in a one-shot layout listener.
		setupLayoutListener();
	}

	@Override
	protected void inject(FragmentComponent fragmentComponent) {
			fragmentComponent.inject(this);
	}

	/**
	 * Acts only when a ball was passed; the presenter answers through onVideoLimitResult.
	 */
	private void readArguments(){
		Bundle bundle = getArguments();
		if (bundle != null) {
			BallRewardBean.DataBean.BallBean serializable = (BallRewardBean.DataBean.BallBean) bundle.getSerializable("ballbean");
			if (serializable != null) {
				mPresenter.checkVideoLimit(serializable);
			}
		}
	}

	private void setupViews() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		mPresenter.setupActivityIcon(ivAct1);
		mPresenter.setupActivityIcon(ivAct2);
		dinMedium = Typeface.createFromAsset(getContext().getAssets(), "DIN-Medium.otf");
		dinRegular = Typeface.createFromAsset(getContext().getAssets(), "DIN-Regular.otf");
		mStepStage.setTypeface(dinRegular);
		// onWalkRewardsLoaded later replaces this maximum with the last stage's step lower limit.
		mArcProgressBar.setMaxValue(6000);
		mArcProgressBar.setValue(0.0f, false);

		// Started now and hidden 1500 ms later by hideCircleFull.
		circleFullAnim = AnimationsContainer.getInstance(R.array.circle_progress_full, 100, false).createAnim(mIvCircleFull);
		circleFullAnim.start();
		mIvCircleFull.postDelayed(() -> hideCircleFull(), 1500);

		// Keeps running until onDestroy stops it.
		circleAnim = AnimationsContainer.getInstance(R.array.circle_progress_style, 100).createAnim(mIvCircleV);
		circleAnim.start();

		// The bubbles and the line progress report taps back to this fragment.
		mLuckBull_lt.setIBullListener(this);
		mLuckBull_lb.setIBullListener(this);
		mLuckBull_rt.setIBullListener(this);
		mLuckBull_rb.setIBullListener(this);
		mLineProgress.setIBullListener(this);

		// Only pull-down is enabled, and each pull goes to refreshData.
		mRefreshLayout.setEnableLoadMore(false);
		mRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
		mScroll.setOnScrollListener(scrollY -> onScrolled(scrollY));
	}

	private void hideCircleFull() {
		// Runs from a delayed post, by which time the bound view may already have been released.
		if (mIvCircleFull != null) {
			mIvCircleFull.setVisibility(View.GONE);
		}
	}

	private void onRefresh(RefreshLayout refreshLayout) {
		refreshData();
	}

	/**
	 * Fades the top cover in over the last tenth of the distance to the head circle. Example with
	 * the head circle's top at 400: scrollY 380 gives ratio 0.95 and alpha 0.95; scrollY 200 gives
	 * 0.5, which leaves alpha unchanged; scrollY 500 passes the top and gives alpha 1; scrollY 0
	 * hides the cover. If the top is 0, any positive scroll takes the alpha-1 branch, so no
	 * division happens.
	 */
	private void onScrolled(int scrollY) {
		if (scrollY > 0) {
			mFrHide.setVisibility(View.VISIBLE);
			if (scrollY <= mHeadCircle.getTop()) {
				float ratio = (float) scrollY / mHeadCircle.getTop();
				if (ratio >0.9) {
					mFrHide.setAlpha(ratio);
				}
			} else {
				mFrHide.setAlpha(1f);
			}
		} else {
			mFrHide.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from loadStartConfig and from the layout listener, possibly before layout has set
	 * floatTopMargin. In that case it only stores the URLs, and the listener's later call creates
	 * the button. Empty input returns before storing, so the retry also returns. The null check
	 * ensures at most one button per fragment; later calls only overwrite the stored URLs.
	 */
	public synchronized void showFloatAd(String icon, String linkUrl) {
		if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(linkUrl)) {
			return;
		}
		adIconUrl = icon;
		adLinkUrl = linkUrl;
		if (floatTopMargin > 0 && floatButton == null) {
			floatButton = new DragFloatActionButton.Builder()
				.setGravity(Gravity.RIGHT)
				.setOnClickListener(new ThrottleClickListener() {
					@Override
					protected void onThrottleClick(View v) {
						// Opens the link through SchemeRouter and reports the click.
						SchemeRouter.openUrl(mHomeBanner.getContext(), linkUrl);
						NiuDataUtils.trickAdIcon("",linkUrl);
					}
				})
				.setMargin(0, floatTopMargin, 0, 0)
				.setImageUrl(icon)
				.isCircle(true)
				.setCanMove(false)
				.isStickySide(false)
				.bindFragment(this)
				.create();
			// The show event is reported only when the button is actually created.
			NiuDataUtils.trickAdIconShow("",linkUrl);
		}
	}

	/**
	 * If the app-wide start config has no data yet, it is requested from the presenter. Otherwise
	 * the float ad shows only when the config state is "1".
	 */
	private void loadStartConfig() {
		SysStartBean sysStartBean = ApplicationDelegate.getInstance().getSysStartBean();
		if (sysStartBean.getData() == null) {
			mPresenter.requestSysConfig("systemStartConfig");
		}else if (sysStartBean != null) {
			SysStartBean.DataBean data = sysStartBean.getData();
			if (data != null && "1".equals(data.getState())) {
				showFloatAd(data.getIcon(), data.getLinkUrl());
			}
		}
	}

	private void setupLayoutListener() {
		ViewTreeObserver vt = mHuoDongLL.getViewTreeObserver();
		vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						// The listener removes itself on its first callback, so the margin is
						// computed once; the deprecated method name is used only below API 16.
						mHuoDongLL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						mHuoDongLL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					// Places the button 20 dp above the container's top. For example, top 600 px
					// at density 3 gives 600 − 60 = 540.
					floatTopMargin = mHuoDongLL.getTop() - com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(20F);
					showFloatAd(adIconUrl, adLinkUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//**************************************** step ***********************************
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the bindService call made in initView.
		if (serviceConnection != null) {
			getActivity().unbindService(serviceConnection);
		}
	}

	/**
	 * onServiceDisconnected leaves stepBinder and stepService as they were.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the binder returned by TodayStepService to be its StepBinder.
			stepBinder = (TodayStepService.StepBinder) service;
			stepService = stepBinder.getService();
			// Walk data is requested once the binder exists, so onStepDataLoaded can push the
			// server count into stepBinder.setStep.
			mPresenter.requestWalkReward(true);
			// Service callbacks are turned into messages so the views are updated on the Handler's
			// thread. what 1 is a step change and what 2 is a sync; the count rides in arg1.
			stepService.setStepCallback(new StepCallback() {
				@Override
				public void onStepChanged(int currentStep) {
					Message message = Message.obtain();
					message.what = 1;
					message.arg1 = currentStep;
					stepHandler.sendMessage(message);
				}

				@Override
				public void onStepSynced(int currentStep) {
					Message message = Message.obtain();
					message.what = 2;
					message.arg1 = currentStep;
					stepHandler.sendMessage(message);
				}

				// Re-requests user info, which refreshes the coin totals through onUserInfo;
				// onMessage ignores its data.
				@Override public void onRefreshRequested() {  mPresenter.requestUserInfo();  }
				@Override
				public void onMessage(String data) {		}

			});
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler stepHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// While logged out, messages are dropped, so steps and the views keep their previous
			// values.
			if (!AndroidUtil.isLogin()) {
				return;
			}
			if (message.what == 1) {
				// Views can already be released while the service is still sending. Both branches
				// are identical except that a change passes true and a sync passes false to
				// setValue.
				if (mArcProgressBar != null) {
					steps = message.arg1;
					onStepChanged(steps);
					mArcProgressBar.setValue(steps, true);
				}
			} else if (message.what == 2) {
				if (mArcProgressBar != null) {
					steps = message.arg1;
					onStepChanged(steps);
					mArcProgressBar.setValue(steps, false);
				}
			}
		}
	};

	private void updateStepText(int stp) {
		// dinMedium is null until setupViews runs, so nothing is written before then. The
		// distance, calories and time are all derived from the same step count.
		if (dinMedium != null) {
			mTvKm.setTypeface(dinMedium);
			mTvKul.setTypeface(dinMedium);
			mTvTime.setTypeface(dinMedium);
			mTvKm.setText(StepUtil.formatDistance(stp));
			mTvKul.setText(StepUtil.formatCalories(stp));
			mTvTime.setText(TimeUtil.getFormatHMS(mContext, stp));
		}
	}

	@Override
	public void netError() {
		// Closes the pull indicator after 10 ms.
		if (mRefreshLayout != null)  mRefreshLayout.finishRefresh(10);
		MyToaste.getInstance(mActivity).toastShort("网络异常");
	}

	private void onStepChanged(int stp) {
		if (mRoatArcProgress != null) {
			// The rotating view reads the static steps, while the text and reward check use stp;
			// every shown caller passes steps, so the two agree.
			mRoatArcProgress.setRunStep(steps);
		}
		updateStepText(stp);
		checkReward(stp);
	}

	public void refreshData() {
		if (mRefreshLayout == null || mPresenter == null) {
			return;
		}
		// A second pull within 1500 ms only closes the indicator after 1 s and sends no requests.
		if (CommonUtils.isFastOperate(1500)) {
			mRefreshLayout.finishRefresh(1000);
			return;
		}
		if (ApplicationDelegate.getInstance().getSysStartBean().getData() == null) {
			mPresenter.requestSysConfig("systemStartConfig");
		}
		mPresenter.requestHomeBanner("1");
		mPresenter.requestActivityBanner("2");
		mPresenter.requestUserInfo();
		// Setting this before requestWalkReward makes the next onStepDataLoaded adopt the server
		// count; that method clears the flag again.
		ApplicationDelegate.isNormalJb = true;
		mPresenter.requestWalkReward(true);

		// The ad config callback re-evaluates whether the auto-double controls show.
		mPresenter.requestAdConfig(() -> refreshAutoFbVisibility());
		mPresenter.requestBallReward();
	}

	private void refreshAutoFbVisibility() {
		updateAutoFbVisibility();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void updateAutoFbVisibility() {
		// The auto-double switches and their tips show only when ad slot "2" has a non-empty code
		// id.
		if (TextUtils.isEmpty(ADUtils.getCodeId("2"))) {
			mTopAutoLl1.setVisibility(View.GONE);
			mTopAutoLl2.setVisibility(View.GONE);

			mAutoFb.setVisibility(View.GONE);
			mAutoFb02.setVisibility(View.GONE);
		} else {
			mTopAutoLl1.setVisibility(View.VISIBLE);
			mTopAutoLl2.setVisibility(View.VISIBLE);

			mAutoFb.setVisibility(View.VISIBLE);
			mAutoFb02.setVisibility(View.VISIBLE);
		}
	}

	private void initAutoFb(String autofb) {
		// A persisted flag makes the initial choice happen once, not once per launch. The first
		// time, autoSwitch -1 defers to the server's automaticDoubling ("1" means on); any other
		// value decides alone, so 0 gives off even when the server says "1". The switch images
		// then follow the stored result.
		if (SPUtils.getAutoFbState(mActivity)) {
			return;
		}
		SPUtils.setAutoFbState(mActivity, true);
		if (autoSwitch == -1) {
				SPUtils.setAutoFb(mActivity, TextUtils.equals("1", autofb));
		}else{
			SPUtils.setAutoFb(mActivity, autoSwitch == 1);
		}

		if (SPUtils.getAutoFb(mActivity)) {
			mAutoFb.setBackgroundResource(R.drawable.iv_autofb_open);
			mAutoFb02.setBackgroundResource(R.drawable.iv_autofb_open);
		} else {
			mAutoFb.setBackgroundResource(R.drawable.iv_autofb_close);
			mAutoFb02.setBackgroundResource(R.drawable.iv_autofb_close);
		}
	}
	public void recordStartUp(){
		// Sends at most one StartUp event per calendar day, and only when the flag is set. If the
		// stored day equals today's yyyy-MM-dd string, it returns; otherwise it stores today and
		// tracks.
		if(autoSwitch == -1){
			return;
		}
		String startUpToday = SPUtils.getStartUpToday(getContext());
		String todayTime = DateFormatter.formatNow("yyyy-MM-dd");
		if(todayTime.equals(startUpToday)){
			return;
		}
		SPUtils.setStartUpToday(getContext(),todayTime);
		if(autoSwitch != -1) {
			AdhocTracker.track("StartUp", 1);
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only when the fragment becomes visible. It refreshes state, banners and ad config,
		// and reapplies the switch images from the stored preference that onViewClicked toggles.
		if (!isHidden()) {
			refreshState();
			mPresenter.requestHomeBanner("1");
			mPresenter.requestActivityBanner("2");
			mPresenter.requestAdConfig(() -> refreshAutoFbOnShow());
			if (SPUtils.getAutoFb(mActivity)) {
				mAutoFb.setBackgroundResource(R.drawable.iv_autofb_open);
				mAutoFb02.setBackgroundResource(R.drawable.iv_autofb_open);
			} else {
				mAutoFb.setBackgroundResource(R.drawable.iv_autofb_close);
				mAutoFb02.setBackgroundResource(R.drawable.iv_autofb_close);
			}
		}
	}

	private void refreshAutoFbOnShow() {
		updateAutoFbVisibility();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshState();
	}

	private void refreshState() {
		// Logged-out users get the login state, and logged-in users a walk reward request; ball
		// rewards are always refreshed.
		if (!AndroidUtil.isLogin()) {
			showLoginState();
		} else {
			mPresenter.requestWalkReward(false);
		}
		mPresenter.requestBallReward();    //刷新红包信息
		// The flag is read before recordStartUp, which depends on it.
		autoSwitch = AdhocTracker.getFlag("AutoSwitch",-1);
		recordStartUp();
	}

	@OnClick({ 2131296321, R.id.iv_autofb, R.id.iv_autofb02, R.id.stepList, R.id.stepData, R.id.ll_reward_coin,
		R.id.queMonkey01, R.id.queMonkey02,R.id.autofb_tips,R.id.autofb_tips02 })
	public void onViewClicked(View view) {
		// Repeated taps are dropped before any branch runs.
		if (DeviceUtils.isFastDoubleClick()){
			return;
		}
		switch (view.getId()) {
			case R.id.iv_autofb:  case R.id.iv_autofb02:
				// The stored value is flipped first; the images and the reported label follow the
				// new state.
				boolean autoFb = SPUtils.getAutoFb(mActivity);
				SPUtils.setAutoFb(mActivity, !autoFb);
				if (!autoFb) {
					NiuDataUtils.switch_click("开");
					mAutoFb02.setBackgroundResource(R.drawable.iv_autofb_open);
					mAutoFb.setBackgroundResource(R.drawable.iv_autofb_open);
				} else {

					NiuDataUtils.switch_click("关");
					mAutoFb.setBackgroundResource(R.drawable.iv_autofb_close);
					mAutoFb02.setBackgroundResource(R.drawable.iv_autofb_close);
				}
				break;

			case R.id.autofb_tips:
			case R.id.autofb_tips02:
				DialogUtil.coinfbTip(mActivity);
				break;
			case R.id.queMonkey01:
			case R.id.queMonkey02:
				// Only when AndroidUtil.isWxLogin() holds, a scheme jump wraps
				// WebUrls.withdrawalUrl with isfullscreen=1. Otherwise the login screen opens.
				if (AndroidUtil.isWxLogin()) {
					String url = WebUrls.withdrawalUrl;
					String schemestr = SchemeConfig.SCHEME + "://" + SchemeConfig.HOST + "/jump?url=" + url + "&isfullscreen=1";
					SchemeRouter.openUrl(getContext(), schemestr);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.stepData:
			case R.id.stepList:
				if (AndroidUtil.isLogin()) {
					NiuDataUtils.step_record_click();
					SchemeRouter.openUrlFrom(getContext(), WebUrls.chartUrl,"StepRecord");
					updateStepText(steps);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.ll_reward_coin:
				if (AndroidUtil.isLogin()) {
					// exchangeBall may be null, and onBallExchange ignores null.
					onBallExchange(exchangeBall);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			default:
				break;
		}
	}

	private void showRewardCoinAnim() {
		// Makes the coin clickable, then starts the drawable's frame animation and the scale
		// animation together; any failure, such as a drawable that is not an AnimationDrawable, is
		// only printed.
		mLlRewardCoinV.setEnabled(true);
		mIvRewardCoinV.setImageResource(R.drawable.reward_coin_style);
		try {
			rewardCoinAnim = (AnimationDrawable) mIvRewardCoinV.getDrawable();
			rewardCoinAnim.start();
			rewardCoinScale = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rewad_coin);
			mIvRewardCoinV.startAnimation(rewardCoinScale);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLoginState() {
		// Resets the arc to 0 but keeps the coin clickable, since ll_reward_coin opens the login
		// screen for logged-out users.
		mArcProgressBar.setValue(0, false);
		mLlRewardCoinV.setEnabled(true);
		mIvRewardCoinV.setImageResource(R.drawable.iv_reward_tologin);
		stopRewardAnims();
	}

	private void showRewardCoin(boolean finished) {
		// finished selects the walk-finished image, otherwise the keep-walking image; both stop
		// the coin animations and disable the click.
		if (finished) {
			mIvRewardCoinV.setImageResource(R.drawable.walk_finish);
		} else {
			mIvRewardCoinV.setImageResource(R.drawable.reward_continue_walk);
		}
		stopRewardAnims();
		mLlRewardCoinV.setEnabled(false);
	}

	private void checkReward(int stp) {
		// Every exact multiple of 100 notifies the binder; for example 300 does, while 0 and 301
		// do not. When the presenter finds a reached stage in walkRewardData, the binder is
		// notified again and walk rewards are re-requested to refresh the stages. The line
		// progress always gets the static steps.
		if (stp > 0 && stp % 100 == 0 && stepBinder != null) {
			stepBinder.notifyStepMilestone();
		}
		if (walkRewardData != null && mPresenter.findReachedStage(walkRewardData, stp) != null) {
			if (stepBinder != null) stepBinder.notifyStepMilestone();
			mPresenter.requestWalkReward(false);
		}
		mLineProgress.setProgressValue(steps, false);
	}

	@Override
	public void onStageReward(WalkRewardBean.DataBean.WalkBean walk) {
		// Builds a ball with code "stageReword", the stage's amount and its id as position. Its
		// claim comes back through onRewardResult's stage branch. A logged-out user or a null
		// stage opens the login screen instead.
		if (AndroidUtil.isLogin() && walk != null) {
			BallRewardBean.DataBean.BallBean ballBean = new BallRewardBean.DataBean.BallBean();
			ballBean.setCode("stageReword");
			ballBean.setGoldAmount(walk.getRewardAmount());
			ballBean.setPosition(walk.getId()+"");
			mPresenter.receiveGold(ballBean);
			NiuDataUtils.trickStepStage(walk.getRewardAmount(), walk.getId()+"");
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	@Override
	public void onStepDataLoaded(WalkRewardBean.DataBean bean) {
		// With no server data, falls back to the locally stored count and writes it back.
		if (bean == null)  {
			steps = StepSpUtil.getStep(mContext);
			StepSpUtil.saveStep(mContext, steps);
			mArcProgressBar.setValue(steps, false);
			onStepChanged(steps);
			return;
		}
		// Only the null-bean path above runs while logged out.
		if (!AndroidUtil.isLogin()){
			return;
		}

		// Only a load that follows refreshData adopts the server's userSteps. It saves them,
		// clears the flag so later loads leave local counting alone, and passes the count with its
		// offset to the service.
		if (ApplicationDelegate.isNormalJb) {
			steps = bean.userSteps;
			StepSpUtil.saveStep(mContext, steps);
			ApplicationDelegate.isNormalJb = false;
			if (stepBinder != null) {
				stepBinder.setStep(steps, bean.offset);
			}
			if (mArcProgressBar != null) {
				mArcProgressBar.setValue(steps, false);
				onStepChanged(steps);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshUIEvent event) {
		if (event != null) {
			// Code 2 triggers the refresh listener and so refreshData; code 5 carries a ball for
			// the video-limit check; other codes are ignored.
			switch (event.getCode()) {
				case 2:
					mRefreshLayout.autoRefresh();
					break;
				case 5:
					BallRewardBean.DataBean.BallBean ballBean = (BallRewardBean.DataBean.BallBean) event.getObject();
					if (ballBean != null) {  mPresenter.checkVideoLimit(ballBean);  }
					break;
			}
		}
	}

	@Override
	public void onWalkRewardsLoaded(WalkRewardBean.DataBean walk) {
		// A null or empty list changes nothing, and walkRewardData keeps any older value. With
		// stage lower limits 1000, 3000 and 6000, the arc maximum becomes 6000, taken from the
		// last element.
		if (walk.rewordsList != null && walk.rewordsList.size() > 0) {
			walkRewardData = walk;
			List<WalkRewardBean.DataBean.WalkBean> rewordsList = walk.rewordsList;
			mArcProgressBar.setMaxValue(rewordsList.get(rewordsList.size() - 1).getStepLowerLimit());
			mRoatArcProgress.setStepTag(rewordsList);
			mLineProgress.setStepTag(walk, steps);
			initAutoFb(walkRewardData.automaticDoubling);
			checkReward(steps);
		}
	}

	@Override
	public void onBallRewardLoaded(BallRewardBean.DataBean dataBean) {
		// Clears all bubbles and exchangeBall first, so items missing from the new list disappear.
		if (mRefreshLayout == null) return;
		mRefreshLayout.finishRefresh(1000);
		mLuckBull_lt.setDataCheckToShow(null);
		mLuckBull_rt.setDataCheckToShow(null);
		mLuckBull_lb.setDataCheckToShow(null);
		mLuckBull_rb.setDataCheckToShow(null);
		exchangeBall = null;
		if (dataBean.drumCoinList != null && dataBean.drumCoinList.size() > 0) {
			for (int i = 0; i < dataBean.drumCoinList.size(); i++) {
				// Logged in, items are placed by code and the "exchangeStep" item becomes
				// exchangeBall. Logged out, items fill the first free bubble in the order
				// top-left, top-right, bottom-left, bottom-right, so items beyond the fourth are
				// ignored.
				if (AndroidUtil.isLogin()) {
					if (TextUtils.equals("randomShowNum1", dataBean.drumCoinList.get(i).getCode())) {
						mLuckBull_lt.setDataCheckToShow(dataBean.drumCoinList.get(i));
						if(dataBean.drumCoinList.get(i)!=null)
						NiuDataUtils.trickCoinShow("1",dataBean.drumCoinList.get(i).getGoldAmount()+"");
					} else if (TextUtils.equals("randomShowNum2", dataBean.drumCoinList.get(i).getCode())) {
						mLuckBull_rt.setDataCheckToShow(dataBean.drumCoinList.get(i));
						if(dataBean.drumCoinList.get(i)!=null)
						NiuDataUtils.trickCoinShow("2",dataBean.drumCoinList.get(i).getGoldAmount()+"");
					} else if (TextUtils.equals("randomShowNum3", dataBean.drumCoinList.get(i).getCode())) {
						mLuckBull_lb.setDataCheckToShow(dataBean.drumCoinList.get(i));
						if(dataBean.drumCoinList.get(i)!=null)
						NiuDataUtils.trickCoinShow("3",dataBean.drumCoinList.get(i).getGoldAmount()+"");
					} else if (TextUtils.equals("randomShowNum4", dataBean.drumCoinList.get(i).getCode())) {
						mLuckBull_rb.setDataCheckToShow(dataBean.drumCoinList.get(i));
						if(dataBean.drumCoinList.get(i)!=null)
						NiuDataUtils.trickCoinShow("4",dataBean.drumCoinList.get(i).getGoldAmount()+"");
					} else if (TextUtils.equals("exchangeStep", dataBean.drumCoinList.get(i).getCode())) {
						exchangeBall = dataBean.drumCoinList.get(i);
					}
				} else {
					if (mLuckBull_lt.getBullBean() == null) {
						mLuckBull_lt.setDataCheckToShow(dataBean.drumCoinList.get(i));
					} else if (mLuckBull_rt.getBullBean() == null) {
						mLuckBull_rt.setDataCheckToShow(dataBean.drumCoinList.get(i));
					} else if (mLuckBull_lb.getBullBean() == null) {
						mLuckBull_lb.setDataCheckToShow(dataBean.drumCoinList.get(i));
					} else if (mLuckBull_rb.getBullBean() == null) {
						mLuckBull_rb.setDataCheckToShow(dataBean.drumCoinList.get(i));
					}
				}
			}
		}
		updateExchangeState(dataBean);
	}

	private void updateExchangeState(BallRewardBean.DataBean dataBean) {
		if (dataBean != null) {
			// Status 1 with an exchange ball shows the animated claimable coin. Status 1 without a
			// ball, status 2 or a null bean shows keep-walking, and 3 shows finished. Other values
			// leave the coin as it was.
			if (dataBean.exchangeStatus == 1) {
				if (exchangeBall != null) {
					showRewardCoinAnim();
				} else {
					showRewardCoin(false);
				}
			} else if (dataBean.exchangeStatus == 2) {
				showRewardCoin(false);
			} else if (dataBean.exchangeStatus == 3) {
				showRewardCoin(true);
			}
		} else {
			showRewardCoin(false);
		}
	}

	@Override
	public void onBallClick(BallRewardBean.DataBean.BallBean bean, int pos) {
		// Taps within 1000 ms are dropped; position 4 is left out of the ClickTimes event.
		if(AndroidUtil.isFastDoubleClick(1000)){
			return;
		}
		if (!AndroidUtil.isLogin()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		if(autoSwitch != -1 && pos != 4){
			AdhocTracker.track("ClickTimes",1);
		}
		if (bean != null) {
			mPresenter.receiveGold(bean);
		}

	}

	private void onBallExchange(BallRewardBean.DataBean.BallBean bean) {
		if (bean != null) {
			// Exchange balls go through the video-limit check first; any other ball is claimed
			// directly.
			if (TextUtils.equals("exchangeStep", bean.getCode())) {
				mPresenter.checkVideoLimit(bean);
			} else {
				mPresenter.receiveGold(bean);
			}
		}
	}

	@Override
	public void onVideoLimitResult(VideoLimitBean.LimitBean limitBean, BallRewardBean.DataBean.BallBean ballBean) {
		// A limit of 1 opens the ad dialog for slot "17", whose callback re-syncs the step count
		// through resumeStepService.
		if (limitBean != null && limitBean.getIsLimit() == 1) {
			String codeId = ADUtils.getCodeId("17");
			DialogUtil.walkRateAdDialog(0, "17", ADUtils.getAdSource("17"), codeId, getActivity(), mPresenter, ballBean, ()
					-> resumeStepService());
		} else {
			mPresenter.receiveGold(ballBean);  //不限制直接请求领取
		}
	}

	private void resumeStepService() {
		if (stepBinder != null) {
			stepBinder.syncStep();
		}
	}

	@Override
	public void onUserInfo(UserCtrInfoBean bean) {
		if (bean != null && bean.getData() != null) {
			// Both coin views show the same gold value.
			mMyCoin.setTypeface(dinMedium);
			mMyCoin2.setTypeface(dinMedium);
			mMyCoin.setText(String.valueOf(bean.getData().getGold()));
			mMyCoin2.setText(String.valueOf(bean.getData().getGold()));
		}
	}

	@Override
	public void onRewardResult(RewardGoldBean bean, BallRewardBean.DataBean.BallBean ballBean) {
		// Chooses the ad source label, dialog type and ad code id by the ball's code.
		// "exchangeStep" uses type 3, refreshes user info and re-syncs steps. "stageReword" uses
		// type 4, uses slot "43" when doubling is offered, and reloads stages. The double codes
		// set isDoubleReward with no code id. Anything else uses type 1 and slot "2" when doubling
		// is offered. adSourceId always comes from slot "2".
		mPresenter.requestBallReward();  //刷新红包信息
		String codeId = "";
		int adSourceId;
		String type = "1";
		boolean isDoubleReward = false;
		if (TextUtils.equals("exchangeStep", ballBean.getCode())) {
			ADUtils.adSource = "步数兑换";
			type = "3";
			mPresenter.requestUserInfo();
			if (stepBinder != null) {  stepBinder.syncStep();  }
		} else if (TextUtils.equals("stageReword", ballBean.getCode())) {
			ADUtils.adSource = "阶段奖励";
			type = "4";
			if (TextUtils.equals("1", bean.data.getDoubleReword())) {
				ADUtils.adSource = "阶段金币翻倍视频";
				codeId = ADUtils.getCodeId("43");
			}
			mPresenter.requestWalkReward(false);  //刷新阶段
		} else if (TextUtils.equals("doubleRewordStage", ballBean.getCode()) ||
			TextUtils.equals("doubleRewordShow1", ballBean.getCode()) ||
			TextUtils.equals("doubleRewordShow2", ballBean.getCode()) ||
			TextUtils.equals("doubleRewordShow3", ballBean.getCode()) ||
			TextUtils.equals("doubleRewordShow4", ballBean.getCode()) ||
			TextUtils.equals("doubleRewordHide", ballBean.getCode())) {
			ADUtils.adSource = "幸运金币翻倍奖励";
			codeId = "";
			isDoubleReward = true;
		} else {
			mPresenter.requestUserInfo();
			if (TextUtils.equals("1", bean.data.getDoubleReword())) {
				ADUtils.adSource = "幸运金币翻倍视频";
				codeId = ADUtils.getCodeId("2");
			}
		}
		adSourceId = ADUtils.getAdSource("2");
		DialogUtil.walkBullAdDialog(getActivity(), ballBean.getPosition(), 0, type, adSourceId, bean.data.getReceiveAmount(), bean.data.getGoldAmount(), isDoubleReward, codeId, new DialogUtil.DialogCloseListener() {
			@Override
			public void rewardClose() {
				if (TextUtils.equals("randomShowNum1", ballBean.getCode())) {
					ballBean.setCode("doubleRewordShow1");
				} else if (TextUtils.equals("randomShowNum2", ballBean.getCode())) {
					ballBean.setCode("doubleRewordShow2");
				}        //随机位置红包
				if (TextUtils.equals("randomShowNum3", ballBean.getCode())) {
					ballBean.setCode("doubleRewordShow3");
				} else if (TextUtils.equals("randomShowNum4", ballBean.getCode())) {
					ballBean.setCode("doubleRewordShow4");
				} else if (TextUtils.equals("randomHideNum", ballBean.getCode())) {
					ballBean.setCode("doubleRewordHide");    //隐蔽位置红包
				} else if (TextUtils.equals("stageReword", ballBean.getCode())) {
					ballBean.setCode("doubleRewordStage");  //阶段红包
				}

				mPresenter.receiveGold(ballBean);   //请求金币翻倍
			}
			@Override
			public void dialogClose() {
			}
		});
	}

	@Override
	public void onBannerLoaded(HomeBannerBean bannerBean) {
		// The bean is stored even when null, and the banner background shows only for a non-empty
		// list.
		mRefreshLayout.finishRefresh(1000);
		homeBannerBean = bannerBean;
		if (bannerBean != null && bannerBean.data != null && bannerBean.data.size() > 0) {
			mBannerBgRl.setVisibility(View.VISIBLE);
			homeBanners = bannerBean.data;
			setupBanner(homeBanners);
		} else {
			mBannerBgRl.setVisibility(View.GONE);
		}
		updateBannerVisibility();
	}
	private void updateBannerVisibility() {
		// In every branch, the container shows exactly when at least one of the two banners has
		// items; a null bean counts as having none.
		if (homeBannerBean == null && activityBannerBean != null) {
			if (activityBannerBean.data == null || activityBannerBean.data.size() <= 0) {
				mHuoDongLL.setVisibility(View.GONE);
			} else {
				mHuoDongLL.setVisibility(View.VISIBLE);
			}
		} else if (homeBannerBean != null && activityBannerBean == null) {
			if (homeBannerBean.data == null || homeBannerBean.data.size() <= 0) {
				mHuoDongLL.setVisibility(View.GONE);
			} else {
				mHuoDongLL.setVisibility(View.VISIBLE);
			}
		} else if (homeBannerBean != null && activityBannerBean != null) {
			if (homeBannerBean.data != null && homeBannerBean.data.size() > 0) {
				mHuoDongLL.setVisibility(View.VISIBLE);
			} else if (activityBannerBean.data != null && activityBannerBean.data.size() > 0) {
				mHuoDongLL.setVisibility(View.VISIBLE);
			} else {
				mHuoDongLL.setVisibility(View.GONE);
			}
		} else if (homeBannerBean == null && activityBannerBean == null) {
			mHuoDongLL.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityBannerLoaded(HomeBannerBean bannerBean) {
		String url = "";
		String url2 = "";
		String title = "";
		String title2 = "";
		activityBannerBean = bannerBean;
		// Only the first two items are used. With one item, the second icon is hidden. The click
		// listeners are always replaced; with no data their URLs are empty, so a click only
		// reports the event.
		if (bannerBean != null && bannerBean.data != null && bannerBean.data.size() > 0) {
			lineAct.setVisibility(View.VISIBLE);
			if (bannerBean.data.size() >= 2) {
				ivAct1.setVisibility(View.VISIBLE);
				ivAct2.setVisibility(View.VISIBLE);
				ImageUtil.displayRoundedCorner(bannerBean.data.get(0).imageUrl, ivAct1);
				ImageUtil.displayRoundedCorner(bannerBean.data.get(1).imageUrl, ivAct2);
				url = bannerBean.data.get(0).forwardUrl;
				url2 = bannerBean.data.get(1).forwardUrl;
				title = bannerBean.data.get(0).title;
				title2 = bannerBean.data.get(1).title;
			} else {
				ivAct1.setVisibility(View.VISIBLE);
				ivAct2.setVisibility(View.GONE);
				ImageUtil.displayRoundedCorner(bannerBean.data.get(0).imageUrl, ivAct1);
				url = bannerBean.data.get(0).forwardUrl;
				title = bannerBean.data.get(0).title;
			}
		} else {
			lineAct.setVisibility(View.GONE);
		}
		updateBannerVisibility();
		String finalTitle1 = title;
		String finalUrl = url;
		ivAct1.setOnClickListener(new ThrottleClickListener() {
			@Override
			public void onThrottleClick(View v) {
				NiuDataUtils.operateIconClick("1",finalTitle1,finalUrl);
				if (!TextUtils.isEmpty(finalUrl)) {
					SchemeRouter.openUrl(getContext(), finalUrl);
				}
			}
		});
		String finalTitle2 = title2;
		String finalUrl1 = url2;
		ivAct2.setOnClickListener(new ThrottleClickListener() {
			@Override
			protected void onThrottleClick(View v) {
				NiuDataUtils.operateIconClick("2",finalTitle2,finalUrl1);
				if (!TextUtils.isEmpty(finalUrl1)) {
					SchemeRouter.openUrl(getContext(), finalUrl1);
				}
			}
		});
	}

	private void setupBanner(List<HomeBanner> homeBannerList) {
		// Each banner model is an image URL string, loaded with rounded corners.
		mHomeBanner.setAdapter(new BGABanner.Adapter() {
			@Override
			public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
				displayBannerItem(banner, (ImageView) view, (String) model, position);
			}
			public void displayBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
				ImageUtil.displayRoundedCorner(model, itemView);
			}
		});
		mHomeBanner.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		List<String> imgUrlList = new ArrayList<>();
		for (int i = 0; i < homeBannerList.size(); i++) {
			imgUrlList.add(homeBannerList.get(i).imageUrl);
		}
		mHomeBanner.setData(imgUrlList, null);
		// A click position indexes the same list the URLs were built from, so image order and
		// target match.
		mHomeBanner.setoBannerClick((BGABanner.Delegate<ImageView, String>) (banner, itemView, model, pos) -> onBannerItemClick(homeBannerList, banner, itemView, model, pos));
	}

	private void onBannerItemClick(List<HomeBanner> homeBannerList, BGABanner banner, ImageView itemView, String model, int pos) {
		SchemeRouter.openUrl(mHomeBanner.getContext(), homeBannerList.get(pos).forwardUrl);
		// The reported position is one-based.
		NiuDataUtils.banner_click(pos+1,homeBannerList.get(pos).title, homeBannerList.get(pos).forwardUrl);
	}

	private void stopRewardAnims() {
		// Either animation is null until showRewardCoinAnim has run.
		if(rewardCoinAnim!=null) rewardCoinAnim.stop();
		if(rewardCoinScale!=null) rewardCoinScale.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in initView.
		EventBus.getDefault().unregister(this);
		if(circleAnim!=null) circleAnim.stop();
		if(circleFullAnim!=null) circleFullAnim.stop();
		if(rewardCoinAnim!=null) rewardCoinAnim.stop();
		if(rewardCoinScale!=null) rewardCoinScale.cancel();
	}
	@Override
	protected void LazyLoading() {
	}
}
