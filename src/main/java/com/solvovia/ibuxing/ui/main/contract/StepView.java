/*
 * Callbacks of the step page: the step and stage data, ball rewards, the video-limit check and the
 * reward result for a ball, the user's balances and the two banner lists.
 */
package com.solvovia.ibuxing.ui.main.contract;

import com.solvovia.ibuxing.base.BaseView;
import com.solvovia.ibuxing.ui.main.bean.BallRewardBean;
import com.solvovia.ibuxing.ui.main.bean.HomeBannerBean;
import com.solvovia.ibuxing.ui.main.bean.RewardGoldBean;
import com.solvovia.ibuxing.ui.main.bean.UserCtrInfoBean;
import com.solvovia.ibuxing.ui.main.bean.VideoLimitBean;
import com.solvovia.ibuxing.ui.main.bean.WalkRewardBean;

public interface StepView extends BaseView {
    void onStepDataLoaded(WalkRewardBean.DataBean bean);

    void onWalkRewardsLoaded(WalkRewardBean.DataBean walk);

    void onBallRewardLoaded(BallRewardBean.DataBean dataBean);

    /**
     * The BallBean passed back is the ball the check was made for, so the view can go on with that
     * same ball.
     */
    void onVideoLimitResult(VideoLimitBean.LimitBean limitBean, BallRewardBean.DataBean.BallBean ballBean);

    void onUserInfo(UserCtrInfoBean bean);

    /**
     * As with the limit check, the BallBean is the ball this grant belongs to.
     */
    void onRewardResult(RewardGoldBean bean, BallRewardBean.DataBean.BallBean ballBean);

    void onBannerLoaded(HomeBannerBean bannerBean);

    void onActivityBannerLoaded(HomeBannerBean bannerBean);
}
