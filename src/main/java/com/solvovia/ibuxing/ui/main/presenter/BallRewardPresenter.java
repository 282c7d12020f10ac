/*
 * Drives the step tab's server calls and hands each answer to the attached StepView, checking
 * mView for null first because an answer can arrive after the view is gone. The stage and ball
 * requests both send the static StepFragment.steps, so the server always gets the app's current
 * step count. Claims and step exchanges share one reward subscriber. On a refused claim it toasts
 * the message and reloads the balls. Configs go through the base presenter's requestSysConfig and
 * requestAdsConfig helpers, using this presenter's api.
 */
package com.solvovia.ibuxing.ui.main.presenter;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.solvovia.ibuxing.app.api.TaskApi;
import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.base.BasePresenter;
import com.solvovia.ibuxing.common.request.TaskRequestBuilder;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.bean.BallRewardBean;
import com.solvovia.ibuxing.ui.main.bean.HomeBannerBean;
import com.solvovia.ibuxing.ui.main.bean.RewardGoldBean;
import com.solvovia.ibuxing.ui.main.bean.UserCtrInfoBean;
import com.solvovia.ibuxing.ui.main.bean.VideoLimitBean;
import com.solvovia.ibuxing.ui.main.bean.WalkRewardBean;
import com.solvovia.ibuxing.ui.main.contract.StepView;
import com.solvovia.ibuxing.ui.main.fragment.StepFragment;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;


/**
 * The step tab: gold, stages, balls, banners, configs, claims and the step exchange.
 */
public class BallRewardPresenter extends BasePresenter<StepView> {
    /**
     * Taken once from the injected client in the constructor and used for every request here.
     */
    private final TaskApi api;

    @Inject
    public BallRewardPresenter(TaskApiClient client) {
        this.api = client.getApi();
    }

    /**
     * First load of the tab: the home banners and the activity icons.
     */
    public void initData() {
        // Banner type "1" fills the home banners and "2" the activity icons. Both requests are
        // sent without waiting on each other, and each answer goes to its own view callback, so
        // the order they arrive in does not matter.
        requestHomeBanner("1");
        requestActivityBanner("2");
    }

    public void requestUserInfo() {
        // Sends an empty body and overrides only getData, so refusals and network errors take
        // Common4Subscriber's default handling.
        call(api.userInfo(emptyBody()), new Common4Subscriber<UserCtrInfoBean>() {
            @Override
            public void getData(UserCtrInfoBean bean) {
                if (mView != null) mView.onUserInfo(bean);
            }
        });
    }

    /**
     * The stages; sends the app's step count, and with loadSteps hands the server's count and
     * offset to the view first. Without an answer the view falls back to the local count.
     */
    public void requestWalkReward(boolean loadSteps) {
        Map<String, Object> map = new HashMap<>();
        // The static field is read when the request is built, so the body carries whatever count
        // the fragment holds at that moment.
        map.put("steps", StepFragment.steps);
        call(api.walkReward(TaskRequestBuilder.build(map)), new Common4Subscriber<WalkRewardBean>() {
            @Override
            public void getData(WalkRewardBean bean) {
                if (mView == null) return;
                // onStepDataLoaded runs before the null check, so with loadSteps the view always
                // hears back, possibly with null data. The stage list is handed over only when
                // data is present.
                if (loadSteps) mView.onStepDataLoaded(bean.data);
                if (bean.data != null) mView.onWalkRewardsLoaded(bean.data);
            }

            @Override
            public void showExtraOp(String code, String msg) {
                // A refused answer also ends the step load, with null, so the view is not left
                // waiting. The stage list on screen stays as it was.
                if (mView != null && loadSteps) mView.onStepDataLoaded(null);
            }

            @Override
            public void netConnectError() {
                if (mView == null) return;
                // A network failure ends the step load the same way before the general net error
                // is shown.
                if (loadSteps) mView.onStepDataLoaded(null);
                mView.netError();
            }
        });
    }

    /**
     * The first stage the steps have reached that the loaded list does not show as reached yet
     * (receiveStatus 0; 1 is reached and claimable, 2 received), else null.
     */
    public WalkRewardBean.DataBean.WalkBean findReachedStage(WalkRewardBean.DataBean walk, int steps) {
        // A null answer or a missing list means there is no stage, rather than an exception.
        if (walk == null || walk.rewordsList == null) return null;
        // List order decides which stage wins. With unreached stages at 1000 and 3000 steps and
        // steps = 3500, the 1000 stage is returned because it comes first.
        for (WalkRewardBean.DataBean.WalkBean stage : walk.rewordsList) {
            // A stage with status 1 or 2 is skipped even when the steps pass its lower limit.
            if (steps >= stage.getStepLowerLimit() && stage.getReceiveStatus() == 0) {
                return stage;
            }
        }
        return null;
    }

    /**
     * The balls; sends the app's step count, so the exchange ball counts the steps walked so far.
     */
    public void requestBallReward() {
        Map<String, Object> map = new HashMap<>();
        map.put("steps", StepFragment.steps);
        call(api.ballList(TaskRequestBuilder.build(map)), new Common4Subscriber<BallRewardBean>() {
            @Override
            public void getData(BallRewardBean bean) {
                // A success without data leaves the balls on screen unchanged. Refusals are not
                // overridden here, so they take the subscriber's default handling.
                if (mView != null && bean.data != null) mView.onBallRewardLoaded(bean.data);
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }

    public void requestHomeBanner(String type) {
        call(api.bannerList(bannerBody(type)), new Common4Subscriber<HomeBannerBean>() {
            @Override
            public void getData(HomeBannerBean bean) {
                if (mView != null) mView.onBannerLoaded(bean);
            }
        });
    }

    public void requestActivityBanner(String type) {
        // Uses the same bannerList endpoint as requestHomeBanner; only the type in the body and
        // the view callback differ.
        call(api.bannerList(bannerBody(type)), new Common4Subscriber<HomeBannerBean>() {
            @Override
            public void getData(HomeBannerBean bean) {
                if (mView != null) mView.onActivityBannerLoaded(bean);
            }
        });
    }

    /**
     * The start config, kept in ApplicationDelegate.
     */
    public void requestSysConfig(String key) {
        // Passes a null callback, so nothing here waits for the config to arrive.
        requestSysConfig(api, key, null);
    }

    /**
     * Reloads the ads config into ApplicationDelegate, then runs the callback (also when the
     * request failed).
     */
    public void requestAdConfig(Runnable callback) {
        requestAdsConfig(api, callback);
    }

    /**
     * Whether claiming this ball needs a video first.
     */
    public void checkVideoLimit(BallRewardBean.DataBean.BallBean ball) {
        Map<String, Object> map = new HashMap<>();
        // Only the ball's code is sent. The ball object is carried into the callback so the view
        // can tell which ball the limit belongs to.
        map.put("code", ball.getCode());
        call(api.videoLimit(TaskRequestBuilder.build(map)), new Common4Subscriber<VideoLimitBean>() {
            @Override
            public void getData(VideoLimitBean bean) {
                // bean.data is passed on even when null, so the view has to handle a missing
                // limit.
                if (mView != null) mView.onVideoLimitResult(bean.data, ball);
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }

    /**
     * Claims a ball, a stage or a doubling.
     */
    public void receiveGold(BallRewardBean.DataBean.BallBean ball) {
        // Uses the same body and subscriber as exchangeBallReward; only the endpoint differs. A
        // refused claim here therefore also reloads the balls.
        call(api.receiveGold(ballBody(ball)), rewardSubscriber(ball));
    }

    /**
     * Exchanges the steps after the exchange video.
     */
    public void exchangeBallReward(BallRewardBean.DataBean.BallBean ball) {
        call(api.exchangeStep(ballBody(ball)), rewardSubscriber(ball));
    }

    /**
     * An activity icon stays hidden until the activity banners fill it.
     */
    public void setupActivityIcon(ImageView icon) {
        // Hides the icon; nothing in this presenter shows it again.
        icon.setVisibility(View.GONE);
    }

    /**
     * A new subscriber is built for each claim, holding the ball so the result reaches the view
     * together with the ball it was for.
     */
    private Common4Subscriber<RewardGoldBean> rewardSubscriber(BallRewardBean.DataBean.BallBean ball) {
        return new Common4Subscriber<RewardGoldBean>() {
            @Override
            public void getData(RewardGoldBean bean) {
                if (mView != null && bean.data != null) mView.onRewardResult(bean, ball);
            }

            @Override
            public void showExtraOp(String code, String msg) {
                // Refused (e.g. already claimed): tell why and show the balls as they are now.
                ToastUtils.showShort(msg);
                // Runs even when the view is gone, because requestBallReward's own callbacks check
                // mView.
                requestBallReward();
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        };
    }

    /**
     * The body every claim and exchange sends: the code and position of the ball the view passed
     * in.
     */
    private static okhttp3.RequestBody ballBody(BallRewardBean.DataBean.BallBean ball) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", ball.getCode());
        map.put("position", ball.getPosition());
        return TaskRequestBuilder.build(map);
    }

    /**
     * The body for both banner lists, holding only the type string ("1" or "2" as initData passes
     * it).
     */
    private static okhttp3.RequestBody bannerBody(String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        return TaskRequestBuilder.build(map);
    }
}
