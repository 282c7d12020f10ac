package com.solvovia.ibuxing.app.api;

import com.solvovia.ibuxing.base.BaseEntity;
import com.solvovia.ibuxing.ui.main.bean.AdsConfigBean;
import com.solvovia.ibuxing.ui.main.bean.BallRewardBean;
import com.solvovia.ibuxing.ui.main.bean.BingWechatBean;
import com.solvovia.ibuxing.ui.main.bean.BottomIconBean;
import com.solvovia.ibuxing.ui.main.bean.DetainmentRedPackageBean;
import com.solvovia.ibuxing.ui.main.bean.HomeBannerBean;
import com.solvovia.ibuxing.ui.main.bean.LoginBean;
import com.solvovia.ibuxing.ui.main.bean.ReceiveSupriseGoldBean;
import com.solvovia.ibuxing.ui.main.bean.RedPackageBean;
import com.solvovia.ibuxing.ui.main.bean.RepairGoldBean;
import com.solvovia.ibuxing.ui.main.bean.RewardGoldBean;
import com.solvovia.ibuxing.ui.main.bean.ShareDailyBean;
import com.solvovia.ibuxing.ui.main.bean.SysStartBean;
import com.solvovia.ibuxing.ui.main.bean.UpdateInfoEntity;
import com.solvovia.ibuxing.ui.main.bean.UserCtrInfoBean;
import com.solvovia.ibuxing.ui.main.bean.VideoLimitBean;
import com.solvovia.ibuxing.ui.main.bean.WalkRewardBean;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's server. Every call is a POST of a JSON body; the signed-in user's token goes in the
 * header "token" (added by TaskApiClient). Each comment lists the body's fields.
 */
public interface TaskApi {

    // ---- user
    /** {type: "1" WeChat / "2" device, openId: WeChat open id or device id, nickname, avatar} */
    @POST("api/user/login")
    Flowable<LoginBean> login(@Body RequestBody body);

    /** {openId, nickname, avatar}: binds WeChat to the signed-in guest; "2028" when the open id is registered */
    @POST("api/user/bindWechat")
    Flowable<BingWechatBean> bindWechat(@Body RequestBody body);

    /** {phone} */
    @POST("api/user/bindPhone")
    Flowable<BaseEntity> bindPhone(@Body RequestBody body);

    /** {}: ends the token */
    @POST("api/user/logout")
    Flowable<BaseEntity> logout(@Body RequestBody body);

    /** {}: gold and cash of the signed-in user */
    @POST("api/user/info")
    Flowable<UserCtrInfoBean> userInfo(@Body RequestBody body);

    // ---- steps, stages, balls
    /** {steps}: today's step count of the device */
    @POST("api/step/upload")
    Flowable<BaseEntity> uploadStep(@Body RequestBody body);

    /**
     * {steps: the app's count now; the server keeps the larger of it and its own}: stages with
     * receiveStatus (0 not reached, 1 reached and not received, 2 received), the user's steps,
     * offset, automaticDoubling
     */
    @POST("api/step/walkReward")
    Flowable<WalkRewardBean> walkReward(@Body RequestBody body);

    /** {steps, as for walkReward}: today's balls (randomShowNum1..4, exchangeStep) and exchangeStatus; signed out, the bubbles only */
    @POST("api/ball/list")
    Flowable<BallRewardBean> ballList(@Body RequestBody body);

    /**
     * {code, position}: claims a ball (randomShowNum1..4), a stage (code stageReword, position =
     * stage id), the exchange (exchangeStep) or a doubling (doubleRewordShow1..4, doubleRewordHide,
     * doubleRewordStage)
     */
    @POST("api/ball/receive")
    Flowable<RewardGoldBean> receiveGold(@Body RequestBody body);

    /** {code, position}: exchanges the steps not yet exchanged, after the exchange video */
    @POST("api/step/exchange")
    Flowable<RewardGoldBean> exchangeStep(@Body RequestBody body);

    /** {code}: whether today's exchanges need a video first */
    @POST("api/video/limit")
    Flowable<VideoLimitBean> videoLimit(@Body RequestBody body);

    // ---- gold and red packages
    /** {}: whether the new-user red package is still to be taken */
    @POST("api/redPackage/newUser/info")
    Flowable<RedPackageBean> newUserRedPackageInfo(@Body RequestBody body);

    /** {}: takes the new-user red package (once per user) */
    @POST("api/redPackage/newUser/receive")
    Flowable<RedPackageBean> receiveNewUserRedPackage(@Body RequestBody body);

    /** {}: the exit red package offer (show 1 while not taken today) */
    @POST("api/redPackage/detainment/info")
    Flowable<DetainmentRedPackageBean> detainmentInfo(@Body RequestBody body);

    /** {}: takes the exit red package */
    @POST("api/redPackage/detainment/receive")
    Flowable<DetainmentRedPackageBean> receiveDetainment(@Body RequestBody body);

    /** {}: the H5 page's red pack */
    @POST("api/redPackage/h5/receive")
    Flowable<RedPackageBean> receiveH5RedPack(@Body RequestBody body);

    /** {}: repair gold offer (unclaimed bubbles of an earlier day, offered once) */
    @POST("api/gold/repair/info")
    Flowable<RepairGoldBean> repairGold(@Body RequestBody body);

    /** {gold}: grants the repair gold */
    @POST("api/gold/repair/receive")
    Flowable<BaseEntity> reportRepairCoin(@Body RequestBody body);

    /** {key: "1" user tab / "2" video tab}: surprise gold */
    @POST("api/gold/surprise/receive")
    Flowable<ReceiveSupriseGoldBean> receiveSupriseGold(@Body RequestBody body);

    /** {key}: doubles the surprise gold of that key */
    @POST("api/gold/surprise/double")
    Flowable<ReceiveSupriseGoldBean> doubleSupriseGold(@Body RequestBody body);

    /** {taskId}: completes a task of the earn page */
    @POST("api/task/finish")
    Flowable<BaseEntity> finishTask(@Body RequestBody body);

    /** {}: today's share image */
    @POST("api/share/daily")
    Flowable<ShareDailyBean> shareDaily(@Body RequestBody body);

    // ---- app and configuration
    /** {versionCode, versionName}: data is the newer version, or null */
    @POST("api/app/update")
    Flowable<UpdateInfoEntity> checkUpdate(@Body RequestBody body);

    /** {apps: list of package names} */
    @POST("api/app/reportList")
    Flowable<BaseEntity> reportAppList(@Body RequestBody body);

    /** {type: "1" home banners / "2" activity icons} */
    @POST("api/banner/list")
    Flowable<HomeBannerBean> bannerList(@Body RequestBody body);

    /** {}: the bottom tabs */
    @POST("api/config/bottomIcons")
    Flowable<BottomIconBean> bottomIcons(@Body RequestBody body);

    /** {}: ad slot -> code id and source */
    @POST("api/config/ads")
    Flowable<AdsConfigBean> adsConfig(@Body RequestBody body);

    /** {key: "systemStartConfig"}: the start config */
    @POST("api/config/sys")
    Flowable<SysStartBean> sysConfig(@Body RequestBody body);
}
