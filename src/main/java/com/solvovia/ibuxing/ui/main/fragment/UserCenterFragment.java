/*
 * Shows the user-center screen: nickname and avatar, money and gold balances, a banner ad, and
 * rows that route to login, web pages or settings. Data arrives two ways: the presenter calls back
 * through the UserCenterView methods, and RefreshUIEvent arrives over EventBus. initView registers
 * with EventBus and onDestroy unregisters, so the two must stay paired. Each time the fragment
 * resumes or becomes visible again, it re-reads login state from AndroidUtil and prefsHelper, asks
 * the presenter for fresh balances, and reloads the ad for slot "11". ADUtils supplies that slot's
 * ad source and code id.
 */
package com.solvovia.ibuxing.ui.main.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.app.WebUrls;
import com.solvovia.ibuxing.app.component.FragmentComponent;
import com.solvovia.ibuxing.base.BaseFragment;
import com.solvovia.ibuxing.common.scheme.config.SchemeConfig;
import com.solvovia.ibuxing.common.scheme.SchemeRouter;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.contract.UserCenterView;
import com.solvovia.ibuxing.ui.main.activity.LoginActivity;
import com.solvovia.ibuxing.ui.main.activity.SettingActivity;
import com.solvovia.ibuxing.ui.main.bean.LoginBean;
import com.solvovia.ibuxing.ui.main.bean.SysStartBean;
import com.solvovia.ibuxing.ui.main.bean.UserCtrInfoBean;
import com.solvovia.ibuxing.ui.main.presenter.UserCenterPresenter;
import com.solvovia.ibuxing.utils.ADUtils;
import com.solvovia.ibuxing.utils.AndroidUtil;
import com.solvovia.ibuxing.utils.DeviceUtils;
import com.solvovia.ibuxing.utils.ImageUtil;
import com.solvovia.ibuxing.utils.MyToaste;
import com.solvovia.ibuxing.utils.PangolinAdUtils;
import com.solvovia.ibuxing.utils.UtilsGlide;
import com.solvovia.ibuxing.utils.YLHAdUtils;
import com.solvovia.ibuxing.utils.event.NiuDataUtils;
import com.solvovia.ibuxing.utils.event.RefreshUIEvent;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;
import com.solvovia.ibuxing.utils.prefs.NoClearSPHelper;
import com.solvovia.ibuxing.widget.circleimage.CircleImageView;
import com.solvovia.ibuxing.widget.statusbarcompat.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends BaseFragment<UserCenterPresenter> implements UserCenterView {

    @Inject
    ImplPreferencesHelper prefsHelper;

    @Inject
    NoClearSPHelper noClearPrefs;

    @BindView(R.id.head_img_iv)
    CircleImageView mHeadImgIv;

    @BindView(R.id.phone_num_tv)
    TextView mPhoneNumTv;

    @BindView(R.id.gold_coin_tv)
    TextView mGoldCoinTv;

    @BindView(R.id.money_tv)
    TextView mMoneyTv;

    /**
     * Target of the ll_inter_ad row. It is set only by saveInteractionUrl from the system start
     * config and stays null until then, in which case a click shows a toast instead of routing.
     */
    private String interactionUrl;

    @BindView(R.id.step_record_ll)
    LinearLayout mStepRecordLl;

    @BindView(R.id.banner_ad_ll)
    LinearLayout mBannerAdll;

    /**
     * Loaded once in initView from the DIN-Medium.otf asset and applied to both balance labels
     * each time showUserCtrInfo fills them.
     */
    Typeface typeface;

    @Override
    protected void inject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_usercenter;
    }

    @Override
    public void netError() {

    }

    @Override
    protected void initView() {
        typeface = Typeface.createFromAsset(getContext().getAssets(), "DIN-Medium.otf");
        // onEventMainThread receives events only between this call and the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        StatusBarCompat.translucentStatusBarForImage(getActivity(), true, true);
        // The start config may already be cached on ApplicationDelegate. If its data is missing,
        // the presenter is asked to fetch it; otherwise the interaction URL is stored right away.
        SysStartBean sysStartBean = ApplicationDelegate.getInstance().getSysStartBean();
        if (sysStartBean.getData() == null) {
            mPresenter.requestSysStartConfig("systemStartConfig");
        } else {
            if (sysStartBean != null) {
                saveInteractionUrl(sysStartBean);
            }
        }
    }

    /**
     * Loads the banner ad: source 1 uses Pangolin, source 2 uses YLH.
     *
     * @param adSource ad source
     * @param codeId ad slot code id
     */
    private void loadBannerAd2(int adSource,String codeId) {
        if (1 == adSource) {
            // The native layout is inflated before the request without attaching it (attachToRoot
            // false). It joins mBannerAdll only once the callback returns an ad, and
            // removeAllViews runs first so repeated refreshes replace the banner instead of
            // stacking copies.
            final View adView = LayoutInflater.from(mContext).inflate(R.layout.native_ad, mBannerAdll, false);
            PangolinAdUtils.loadBannerAd(codeId, getActivity(), new PangolinAdUtils.BannerAdLisener() {
                @Override
                public void getData(List<TTNativeAd> data) {
                    if (data.get(0) == null) {
                        return;
                    }
                    if (adView == null) {
                        return;
                    }
                    mBannerAdll.removeAllViews();
                    mBannerAdll.addView(adView);
                    bindNativeAd(adView, data.get(0));
                }

                @Override
                public void onError(int code) {
                    // Reports the failed load with slot "11" and the SDK error code; type and
                    // title are empty because no ad exists.
                    NiuDataUtils.usercenter_ad_show("11","",ADUtils.getCodeId("11"),"","个人中心",1,code);
                }
            });
        } else if (2 == adSource) {
            // For source 2 the container itself is handed to YLHAdUtils, which does the placement;
            // any source other than 1 or 2 loads nothing.
            YLHAdUtils.getInstance().loadBannerAd(codeId, "个人中心", mBannerAdll, getActivity());
        }
    }

    /**
     * Fills the inflated layout with the ad's title, description, first valid image and logo, then
     * registers the root view with the SDK so it reports shows and clicks through the listener
     * below.
     */
    private void bindNativeAd(View nativeAdView, final TTNativeAd ad) {
        final TextView adTitle = nativeAdView.findViewById(R.id.tv_native_ad_title);
        adTitle.setText(ad.getTitle());
        final TextView adDesc = nativeAdView.findViewById(R.id.tv_native_ad_desc);
        adDesc.setText(ad.getDescription());

        final ImageView dislike = nativeAdView.findViewById(R.id.img_native_dislike);
        bindDislike(ad, dislike);
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView adImage = nativeAdView.findViewById(R.id.iv_native_image);
                UtilsGlide.loadIntoUseFitWidth(getActivity(), image.getImageUrl(), adImage);
            }
        }

        ImageView logoImg = nativeAdView.findViewById(R.id.iv_native_icon);
        logoImg.setImageBitmap(ad.getAdLogo());
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {

        }

        // Only download-type ads get the Activity they need to start an app download; other
        // interaction types fall through unchanged.
        switch (ad.getInteractionType()) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                ad.setActivityForDownloadApp(getActivity());
                break;
            default:
                break;
        }
        // The whole ad view counts as the click area, and the creative view list is passed empty.
        List<View> clickView = new ArrayList<>();
        clickView.add(nativeAdView);
        List<View> creativeView = new ArrayList<>();
        ad.registerViewForInteraction((ViewGroup) nativeAdView,clickView, creativeView,dislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    NiuDataUtils.usercenter_ad_click("11",ADUtils.getAdType(ad.getInteractionType()),ADUtils.getCodeId("11"),ad.getTitle(),"个人中心",1);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    NiuDataUtils.usercenter_ad_click("11",ADUtils.getAdType(ad.getInteractionType()),ADUtils.getCodeId("11"),ad.getTitle(),"个人中心",1);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    // Impressions pass the fixed value 20000 in the last position, the same slot
                    // where onError passes the SDK error code.
                    NiuDataUtils.usercenter_ad_show("11",ADUtils.getAdType(ad.getInteractionType()),ADUtils.getCodeId("11"),ad.getTitle(),"个人中心",1,20000);
                }
            }
        });
    }

    /**
     * Wires the close icon to the SDK's dislike dialog: choosing a reason empties the whole banner
     * container, while cancelling leaves it. If the ad offers no dialog, the icon still gets a
     * listener that does nothing.
     */
    private void bindDislike(TTNativeAd ad, View dislikeView) {
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(getActivity());
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    mBannerAdll.removeAllViews();//用户选择不喜欢原因后，移除广告展示
                }

                @Override
                public void onCancel() {

                }
            });
        }

        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e("xxx", "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        // These two calls also run in onHiddenChanged, because a fragment shown again by show/hide
        // within the same activity gets no onResume.
        refreshUserInfo();
        refreshAd();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUserInfo();
            refreshAd();
        }
    }

    private void refreshAd() {
        String codeId = ADUtils.getCodeId("11");
        int adSource = ADUtils.getAdSource("11");
        // An empty code id means slot "11" has no ad configured, so nothing loads and any banner
        // already shown stays.
        if (!TextUtils.isEmpty(codeId)) {
            loadBannerAd2(adSource,codeId);
        }
    }

    /**
     * Only isWxLogin accounts show the stored avatar URL; other logged-in users and logged-out
     * users get the default head image. The balance request is sent in every case, and its result
     * comes back through showUserCtrInfo.
     */
    private void refreshUserInfo() {
        if (AndroidUtil.isLogin()) {
            mPhoneNumTv.setText(prefsHelper.getNickName());
            if (AndroidUtil.isWxLogin()) {
                ImageUtil.display(prefsHelper.getAvaterUrl(), mHeadImgIv);
            } else {
                mHeadImgIv.setImageResource(R.drawable.default_head);//设置头像
            }
        } else {
            mHeadImgIv.setImageResource(R.drawable.default_head);//设置头像
            mPhoneNumTv.setText("立即登录");
        }

        mPresenter.requestUserCtrInfo();
    }


    @OnClick({R.id.login_ll, R.id.ll_inter_ad, R.id.body_data_ll, R.id.withdrawal_ll, R.id.wallet_ll, R.id.invite_friend_ll, R.id.step_record_ll, R.id.make_money_ll, R.id.setting_ll})
    public void onViewClicked(View view) {
        // Rapid repeat taps are dropped here, on top of the debouncing listener the binding class
        // installs.
        if (DeviceUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.login_ll:
                // A logged-in user reaches LoginActivity only when isWxLogin is false; for
                // isWxLogin accounts this row does nothing.
                if (AndroidUtil.isLogin()) {
                    if (!AndroidUtil.isWxLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_inter_ad:
                if (TextUtils.isEmpty(interactionUrl)) {
                    MyToaste.getInstance(mActivity).toastShort("暂无数据");
                } else {
                    SchemeRouter.openUrl(getContext(), interactionUrl);
                }
                break;
            case R.id.body_data_ll:
                if (AndroidUtil.isLogin()) {
                    startActivity("/usercenter/BodyDataActivity");
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.withdrawal_ll:
                NiuDataUtils.money_click();
                // Withdrawal checks isWxLogin rather than isLogin, so a user logged in another way
                // is sent to LoginActivity.
                if (AndroidUtil.isWxLogin()) {
                    String url = WebUrls.withdrawalUrl;
                    String urls = SchemeConfig.scheme + "://" + SchemeConfig.host + "/jump?url=" + url + "&isfullscreen=1";
                    SchemeRouter.openUrl(getContext(), urls);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.wallet_ll:
                NiuDataUtils.earn_guide_click();
                if (AndroidUtil.isLogin()) {
                    String url = WebUrls.walletUrl;
                    String urls = SchemeConfig.scheme + "://" + SchemeConfig.host + "/jump?url=" + url + "&isfullscreen=1";
                    SchemeRouter.openUrl(getContext(), urls);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.invite_friend_ll:
                NiuDataUtils.invite_friend();
                if (AndroidUtil.isLogin()) {
                    String url = WebUrls.invitationUrl;
                    String urls = SchemeConfig.scheme + "://" + SchemeConfig.host + "/jump?url=" + url;
                    SchemeRouter.openUrl(getContext(), urls);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.step_record_ll://我的记录
                NiuDataUtils.step_record_click();
                // The record and strategy pages open without any login check.
                SchemeRouter.openUrlFrom(getContext(), WebUrls.chartUrl,"StepRecord");
                break;
            case R.id.make_money_ll:
                NiuDataUtils.how_to_earn_money_click();
                SchemeRouter.openUrl(getContext(), WebUrls.strategyUrl);
                break;
            case R.id.setting_ll:
                NiuDataUtils.set_click();
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUIEvent refreshUIEvent) {
        if (refreshUIEvent != null) {
            // Code 0 carries either a LoginBean after login, which refreshes balances, nickname
            // and avatar, or null, which resets the views to the logged-out placeholders; other
            // codes are ignored.
            if (refreshUIEvent.getCode() == 0) {
                LoginBean loginBean = (LoginBean) refreshUIEvent.getObject();
                if (loginBean != null) {
                    mPresenter.requestUserCtrInfo();
                    mPhoneNumTv.setText(loginBean.getData().getNickname());
                    ImageUtil.display(loginBean.getData().getUserAvatar(), mHeadImgIv);
                } else {
                    mPhoneNumTv.setText("立即登录");
                    mMoneyTv.setText("--");
                    mGoldCoinTv.setText("--");
                    mHeadImgIv.setImageResource(R.drawable.default_head);//设置头像
                }
            }
        }
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // Updates only the nickname and balances; the avatar waits for the next refreshUserInfo.
        if (loginBean != null) {
            mPresenter.requestUserCtrInfo();
            mPhoneNumTv.setText(loginBean.getData().getNickname());
        }
    }

    @Override
    public void showUserCtrInfo(UserCtrInfoBean userCtrInfoBean) {
        if (userCtrInfoBean != null && userCtrInfoBean.getData() != null) {
            mMoneyTv.setTypeface(typeface);
            mGoldCoinTv.setTypeface(typeface);
            // Stores the gold count in the static ApplicationDelegate.userGold, shared across the
            // process.
            ApplicationDelegate.userGold = userCtrInfoBean.getData().getGold();
            mMoneyTv.setText(String.valueOf(userCtrInfoBean.getData().getAmount()));
            mGoldCoinTv.setText(String.valueOf(userCtrInfoBean.getData().getGold()));
        }
    }

    @Override
    public void saveInteractionUrl(SysStartBean sysStartBean) {
        // A config without data leaves any earlier URL in place.
        if (sysStartBean.getData() != null) {
            interactionUrl = sysStartBean.getData().getInteractionUrl();
        }
    }

    @Override
    public void clearUserInfo() {
        // Resets the four profile views to the logged-out placeholders; clearUserInfoView does
        // exactly the same.
        mPhoneNumTv.setText("立即登录");
        mMoneyTv.setText("--");
        mGoldCoinTv.setText("--");
        mHeadImgIv.setImageResource(R.drawable.default_head);//设置头像
    }

    @Override
    public void clearUserInfoView() {
        mPhoneNumTv.setText("立即登录");
        mMoneyTv.setText("--");
        mGoldCoinTv.setText("--");
        mHeadImgIv.setImageResource(R.drawable.default_head);//设置头像
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UnifiedBannerView bannerView;
        // The banner view belongs to the YLHAdUtils singleton. Only its current banner is
        // destroyed here, just before the fragment stops receiving events.
        if (YLHAdUtils.getInstance() != null) {
            bannerView = YLHAdUtils.getInstance().getBannerView();
            if (bannerView != null)
                bannerView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }
}
