/*
 * Runs the app's main tabbed screen. It builds one hidden fragment per bottom-bar entry, from the
 * bottom icon config or from four defaults, and shows or hides them when the tab changes. Each
 * switch also posts a TabIndexEvent and sets the status-bar style. On resume it runs the update
 * check or the step-notify check, which leads into the new-user red package and repair-gold
 * prompts through MainPresenter. EventBus refresh codes and push intents can switch tabs or re-run
 * these checks. The class also counts daily switches to two of the tabs for surprise gold, and it
 * handles the back key for the retention dialog or the double-press exit.
 */
package com.solvovia.ibuxing.ui.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.socialize.UMShareAPI;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.callback.PresenterCallback;
import com.solvovia.ibuxing.app.WebUrls;
import com.solvovia.ibuxing.app.component.ActivityComponent;
import com.solvovia.ibuxing.base.BaseActivity;
import com.solvovia.ibuxing.common.scheme.BaseBrowserFragment;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.step.util.DateFormatter;
import com.solvovia.ibuxing.step.notify.StepNotifyHelper;
import com.solvovia.ibuxing.ui.main.contract.MainView;
import com.solvovia.ibuxing.ui.main.bean.AdsConfigBean;
import com.solvovia.ibuxing.ui.main.bean.BallRewardBean;
import com.solvovia.ibuxing.ui.main.bean.BottomIconBean;
import com.solvovia.ibuxing.ui.main.bean.DetainmentRedPackageBean;
import com.solvovia.ibuxing.ui.main.bean.ReceiveSupriseGoldBean;
import com.solvovia.ibuxing.ui.main.bean.RepairGoldBean;
import com.solvovia.ibuxing.ui.main.bean.SysStartBean;
import com.solvovia.ibuxing.ui.main.fragment.ShoppingMallFragment;
import com.solvovia.ibuxing.ui.main.fragment.StepFragment;
import com.solvovia.ibuxing.ui.main.fragment.UserCenterFragment;
import com.solvovia.ibuxing.ui.main.fragment.VideoListFragment;
import com.solvovia.ibuxing.ui.main.presenter.MainPresenter;
import com.solvovia.ibuxing.ui.main.widget.BottomBar;
import com.solvovia.ibuxing.utils.ADUtils;
import com.solvovia.ibuxing.utils.AndroidUtil;
import com.solvovia.ibuxing.utils.DialogUtil;
import com.solvovia.ibuxing.utils.MQTTUtils;
import com.solvovia.ibuxing.utils.NotchUtils;
import com.solvovia.ibuxing.utils.SPUtils;
import com.solvovia.ibuxing.utils.YLHAdUtils;
import com.solvovia.ibuxing.utils.event.NiuDataUtils;
import com.solvovia.ibuxing.utils.event.RefreshUIEvent;
import com.solvovia.ibuxing.utils.event.TabIndexEvent;
import com.solvovia.ibuxing.utils.prefs.NoClearSPHelper;
import com.solvovia.ibuxing.widget.statusbarcompat.StatusBarCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity<MainPresenter> implements MainView {

    @BindView(R.id.bottomBar)
    BottomBar mBottomBar;

    @Inject
    NoClearSPHelper noClearSpHelper;
    @Inject
    NoClearSPHelper backupNoClearSpHelper;
    /**
     * Indexed by bottom-bar position; switchTab and onKeyDown look fragments up with the bar's
     * current position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Time of the back press that showed the exit toast; a second press within 1500 ms of it
     * exits.
     */
    long lastBackPressTime;
    /**
     * Last balance passed to updateGold; showWalkBullAdDialog adds a reward to it to show the new
     * total.
     */
    private int userGold;
    /**
     * Starts as the inverse of the stored new-user flag and becomes true only after the red
     * package callback reports success.
     */
    private boolean newUserHbHandled;
    // 钻赚tab在底部菜单的位置，默认钻赚tab是第3个
    private int zhuanzhuanTabIndex = -1;
    /**
     * Set by the presenter through setDetainmentRedPackage; onKeyDown shows the exit dialog
     * instead of exiting when its data.show is 1.
     */
    DetainmentRedPackageBean detainmentRedPackage;

    BallRewardBean.DataBean.BallBean ballBean;//通知栏数据  
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
    /**
     * Scanned in this order by findSourceTwoAdCode, so an earlier code wins when several have
     * source 2.
     */
    private String[] adCodeIds =new String[]{"2",
            "8",
            "9",
            "17",
            "18",
            "19",
            "22",
            "24",
            "26",
            "28",
            "31",
            "32",
            "38",
            "40",
            "42",
            "43"
    };

    @Override
    public void netError() {

    }

    @Override
    protected void setStatusBar() {
    }


    /**
     * EventBus is registered first, before anything here posts events.
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // Runs before initFragments so that the ballBean taken from the intent is passed into
        // StepFragment.newInstance.
        handleBroadcastIntent(); // 处理广播消息推送的intent
        mPresenter.loadUserGold(true);
        initFragments();
        mBottomBar.init();
        // The tab listener is attached only later, so the first tab is shown by calling switchTab
        // directly; -1 tells it there is no previous fragment to hide.
        mBottomBar.setCurrentItem(0);
        switchTab(0, -1);
        if (SPUtils.getNewUserHb(this)) {//新人红包
            newUserHbHandled = false;
        } else {
            newUserHbHandled = true;
        }
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                switchTab(position, prePosition);
            }

            @Override
            public void onTabReselected(int position) {

            }

            @Override
            public void onTabUnselected(int position) {

            }
        });

        // A failed connect is swallowed so that the rest of the screen setup still runs.
        try {//MQTT连接消息推送
            MQTTUtils.getInstance().connect();
        } catch (Exception e) {
        }

        AndroidUtil.haveLiuhai = NotchUtils.hasNotchScreen(MainActivity.this);

        // The video ad is preloaded only when the config map holds an entry for the chosen code.
        String adCode = findSourceTwoAdCode();
        AdsConfigBean adsConfigBean=ApplicationDelegate.getInstance().getAdsConfigBean();
        if(adsConfigBean!=null) {
            HashMap<String, AdsConfigBean.DataBean> stringDataBeanHashMap = adsConfigBean.getData();
            if (stringDataBeanHashMap != null) {
                AdsConfigBean.DataBean dataBean = stringDataBeanHashMap.get(adCode);
                if (dataBean != null) {
                    YLHAdUtils.getInstance().loadVideoAd(MainActivity.this,adCode,dataBean.getCodeId());
                }
            }
        }
        // clearDownloadDir runs on a plain background thread so the file work stays off the main
        // thread.
        new Thread(() -> clearDownloadDirInBackground()).start();
    }

    private void clearDownloadDirInBackground() {

        mPresenter.clearDownloadDir(mContext);
    }


    /**
     * Walks adCodeIds in order and returns the first code whose config entry has source 2; with
     * "2" absent and "8" at source 2 it returns "8". It returns "" when there is no config, no map
     * or no match.
     */
    private String findSourceTwoAdCode() {
        AdsConfigBean adsConfigBean=ApplicationDelegate.getInstance().getAdsConfigBean();
        if(adsConfigBean!=null) {
            HashMap<String, AdsConfigBean.DataBean> stringDataBeanHashMap = adsConfigBean.getData();
            if (stringDataBeanHashMap != null) {
                for (int i = 0; i < adCodeIds.length; i++) {
                    AdsConfigBean.DataBean dataBean = stringDataBeanHashMap.get(adCodeIds[i]);
                    if (dataBean != null) {
                        if (2 == dataBean.getSource()) {
                            return adCodeIds[i];
                        }
                    }
                }
            }
        }
        return "";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass writes into this local bundle, which is then dropped, so nothing it saves
        // reaches outState and a re-created activity builds its fragments again in initFragments.
        Bundle b = new Bundle();
        super.onSaveInstanceState(b);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onResume() {
        super.onResume();

        // With an update request pending, the notification check waits for the update callback.
        // The flag is cleared when the check is made, so one launch checks once.
        if (ApplicationDelegate.isUpdateAppReq) {// 需要在软件升级回调完成后再处理通知
            ApplicationDelegate.isUpdateAppReq = false;
            mPresenter.checkUpdate(this, () -> afterAppUpdate());
        } else {
            checkStepNotify();
        }

        // Retention config is refetched on every resume for logged-in users, so onKeyDown sees the
        // latest show flag.
        if( AndroidUtil.isLogin() ) {
            mPresenter.loadDetainmentInfo();
        }
    }

    /**
     * 应用升级完成处理
     */
    private void afterAppUpdate() {
        ApplicationDelegate.isUpdateAppReq = false;
        checkStepNotify();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("hsc","onStop");
    }

    /**
     * Starts the chain StepNotifyHelper.check, then onStepNotifyDone, then checkUserRewards, so
     * the reward dialogs come only after the step notification check finishes.
     */
    private void checkStepNotify() {
        StepNotifyHelper.check(mContext, () -> onStepNotifyDone());
    }

    private void onStepNotifyDone() {
        //新注册用户红包
        checkUserRewards();
    }

    /**
     * Logged-out users get nothing. Otherwise the new-user package comes first and repair gold is
     * loaded only after it succeeds; when the package is already handled, repair gold loads only
     * if ApplicationDelegate.isRepairReq is set. RefreshUIEvent code 0 also lands here.
     */
    private void checkUserRewards() {
        if (!AndroidUtil.isLogin()) {
            return ;
        }
        if(!newUserHbHandled) {
            // The stored flag is cleared before the dialog, so later launches start with
            // newUserHbHandled true and skip the package even if this one never succeeds.
            SPUtils.setNewUserHb(mContext, false);
            mPresenter.showRedPackage(mContext, new PresenterCallback() {//显示新用户红包
                @Override
                public void onSuccess() {
                    newUserHbHandled = true;
                    mPresenter.loadRepairGold();
                }

                @Override
                public void onSwitchTab() {
                    // -1 means no zhuanzhuan tab was found; then, or when that tab is already shown,
                    // the switch is skipped.
                    if (zhuanzhuanTabIndex >= 0 && zhuanzhuanTabIndex != mBottomBar.getCurrentItemPosition()) {
                        switchTab(zhuanzhuanTabIndex, mBottomBar.getCurrentItemPosition());
                        mBottomBar.setCurrentItem(zhuanzhuanTabIndex);
                    }
                }
            });

        } else {
            if (ApplicationDelegate.isRepairReq) {//是否显示补签
                mPresenter.loadRepairGold();
            }
        }
    }

    //显示补签
    @Override
    public void showRepairGoldDialog(RepairGoldBean.DataBean data) {
        // The dialog appears only when showWindow is exactly "1"; gold is reloaded with false
        // first, so the dialog is raised with a fresh balance on its way.
        if( data != null && TextUtils.equals("1", data.getShowWindow()) ) {
            mPresenter.loadUserGold(false);//用于金币处理
            DialogUtil.repairCoin(mContext, data.getGoldAmount(), mPresenter);
        }

    }
    //显示疯狂牛市
    @Override
    public void showWalkBullAdDialog(int goldAmount) {

        // The total shown is the cached balance plus the reward, for example 500 + 20 = 520,
        // without waiting for a reload.
        DialogUtil.walkBullAdDialog(mContext, "", 0, "27",
                0,goldAmount,userGold+goldAmount,false,"",null);

    }

    //更新用户金币
    @Override
    public void updateGold(int userGold, boolean needReportApps) {
        this.userGold = userGold;
        // Mirrored into ApplicationDelegate so that code outside this activity can read the same
        // balance.
        ApplicationDelegate.userGold = this.userGold;
        if(needReportApps == true){
            //用于金币处理
            mPresenter.reportAppList(mContext);
            mPresenter.clearDownloadDir(mContext);
        }
    }

    private void handleBroadcastIntent() {//消息推送数据处理
        // Only intents whose "broadcas" extra is "1" count as push messages; the ball data is kept
        // in ballBean and posted as code 5, which this class's own subscriber has no case for.
        if (TextUtils.equals("1", getIntent().getStringExtra("broadcas"))) {
            ApplicationDelegate.isNormalJb = true;
            ballBean = (BallRewardBean.DataBean.BallBean) getIntent().getSerializableExtra("ballbean");
            EventBus.getDefault().post(new RefreshUIEvent(5, ballBean));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUIEvent refreshUIEvent) {
        if (refreshUIEvent == null) {
            return;
        }
        switch (refreshUIEvent.getCode()) {
            case 0:
                checkUserRewards();
                break;
            case 4:
                mPresenter.loadAdsConfig();
                break;
            case 7:
                String strPosition = (String) refreshUIEvent.getObject();
                if (!TextUtils.isEmpty(strPosition)) {
                    // Integer.valueOf throws NumberFormatException on a non-numeric string; the
                    // check above filters out only null and empty.
                    Integer position = Integer.valueOf(strPosition);
                    if (mBottomBar.getCurrentItemPosition() != position) {
                        switchTab(position, mBottomBar.getCurrentItemPosition());
                        mBottomBar.setCurrentItem(position);
                    }
                }
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are handed to the presenter together with the bar so that it can select a tab.
        if( intent.getExtras() != null ){
            mPresenter.selectMainIndex(intent.getExtras(), mBottomBar);
        }
        // handleBroadcastIntent reads getIntent(), so the new intent must be stored first or the
        // previous push data would be processed again.
        setIntent(intent);//必须要调用这句代码
        handleBroadcastIntent();
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * For each config entry, preIconName "1" to "4" creates a step, video list, browser or
     * user-center fragment, added hidden in a single transaction. A "3" entry uses its linkUrl
     * when one is set. The zhuanzhuan index is the last "3" entry whose URL contains
     * "html/zhuanzhuan/index". With no entries, four default fragments are used and the zhuanzhuan
     * tab sits at index 2.
     */
    private void initFragments() {

        List<BottomIconBean.DataBean> mIconList=ApplicationDelegate.getInstance().getBottomIconBean().getData();
        if(mIconList != null && mIconList.size() > 0){

            FragmentTransaction trans = fragmentManager.beginTransaction();
            for(int i = 0; i < mIconList.size(); i++){
                BottomIconBean.DataBean iconBean = mIconList.get(i);
                if("1".equals(iconBean.getPreIconName())) {
                    StepFragment stepFragment = StepFragment.newInstance(ballBean);
                    fragments.add(stepFragment);
                    trans.add(R.id.frame_layout, stepFragment).hide(stepFragment);
                }else if("2".equals(iconBean.getPreIconName())) {
                    VideoListFragment videoListFragment = VideoListFragment.newInstance(3);
                    fragments.add(videoListFragment);
                    trans.add(R.id.frame_layout, videoListFragment).hide(videoListFragment);
                }else if("3".equals(iconBean.getPreIconName())) {
                    String webUrl = WebUrls.zhuanzhuanUrl;
                    if(!TextUtils.isEmpty(iconBean.getLinkUrl())){
                        webUrl = iconBean.getLinkUrl();
                    }
                    BaseBrowserFragment shoppingMallFragment = BaseBrowserFragment.newInstanceWithReload(true, webUrl);
                    fragments.add(shoppingMallFragment);
                    trans.add(R.id.frame_layout, shoppingMallFragment).hide(shoppingMallFragment);
                    if(webUrl.contains("html/zhuanzhuan/index")) {
                        zhuanzhuanTabIndex = i;
                    }
                }else if("4".equals(iconBean.getPreIconName())) {
                    UserCenterFragment userCenterFragment = new UserCenterFragment();
                    fragments.add(userCenterFragment);
                    trans.add(R.id.frame_layout, userCenterFragment).hide(userCenterFragment);
                }
            }
            // commitAllowingStateLoss lets the commit go through even if state has already been
            // saved, instead of throwing.
            trans.commitAllowingStateLoss();
        }else {
            StepFragment stepFragment = StepFragment.newInstance(ballBean);
            VideoListFragment videoListFragment = VideoListFragment.newInstance(3);
            BaseBrowserFragment shoppingMallFragment = BaseBrowserFragment.newInstanceWithReload(true,WebUrls.zhuanzhuanUrl);
            UserCenterFragment userCenterFragment = new UserCenterFragment();

            fragments.add(stepFragment);
            fragments.add(videoListFragment);
            fragments.add(shoppingMallFragment);
            fragments.add(userCenterFragment);

            fragmentManager.beginTransaction()
                    .add(R.id.frame_layout, stepFragment)
                    .add(R.id.frame_layout, videoListFragment)
                    .add(R.id.frame_layout, shoppingMallFragment)
                    .add(R.id.frame_layout, userCenterFragment)
                    .hide(videoListFragment)
                    .hide(stepFragment)
                    .hide(shoppingMallFragment)
                    .hide(userCenterFragment)
                    .commitAllowingStateLoss();
            zhuanzhuanTabIndex = 2;
        }
    }

    /**
     * Shows the new fragment and hides the previous one in a single transaction. The analytics tab
     * number is 1-based. The TabIndexEvent value and status-bar flag come from the entry's icon
     * type, not its position: a type "4" entry at position 1 posts TabIndexEvent(3). Without
     * config, they come from the position.
     */
    private void switchTab(int position, int prePosition) {
        // Counting is by position, so positions 1 and 3 are counted whatever icon type sits there.
        if( position == 1 || position == 3 ){
            recordTabClick(position);
        }
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.show(fragments.get(position));
        NiuDataUtils.trickTab(position + 1);

        if (prePosition != -1) {
            trans.hide(fragments.get(prePosition));
        }
        //设置首页tab界面
        trans.commitAllowingStateLoss();
        List<BottomIconBean.DataBean> mIconList=ApplicationDelegate.getInstance().getBottomIconBean().getData();
        if(mIconList != null && mIconList.size() > 0 && position < mIconList.size()){
            BottomIconBean.DataBean iconBean = mIconList.get(position);
            if("1".equals(iconBean.getPreIconName())) {

                EventBus.getDefault().post(new TabIndexEvent(0));
                StatusBarCompat.translucentStatusBarForImage(this, true, true);
            }else if("2".equals(iconBean.getPreIconName())) {
                EventBus.getDefault().post(new TabIndexEvent(1));
                StatusBarCompat.translucentStatusBarForImage(this, true, true);
            }else if("3".equals(iconBean.getPreIconName())) {
                EventBus.getDefault().post(new TabIndexEvent(2));
                StatusBarCompat.translucentStatusBarForImage(this, true, false);
            }else if("4".equals(iconBean.getPreIconName())) {
                EventBus.getDefault().post(new TabIndexEvent(3));
                StatusBarCompat.translucentStatusBarForImage(this, true, false);
            }
        }else{
            if (position == 0) {
                EventBus.getDefault().post(new TabIndexEvent(0));
                StatusBarCompat.translucentStatusBarForImage(this, true, true);
            } else if (position == 1) {
                EventBus.getDefault().post(new TabIndexEvent(1));
                StatusBarCompat.translucentStatusBarForImage(this, true, true);
            } else if (position == 2) {
                EventBus.getDefault().post(new TabIndexEvent(2));
                StatusBarCompat.translucentStatusBarForImage(this, true, false);
            } else if (position == 3) {
                EventBus.getDefault().post(new TabIndexEvent(3));
                StatusBarCompat.translucentStatusBarForImage(this, true, false);
            }
        }
    }

    /**
     * 每切换到看看或者我的Tab时,计次，每日首次记录为1，依次递增
     * @param position
     */
    public void recordTabClick(int position) {
        if(! AndroidUtil.isLogin()) {//用户未登录不处理
            return;
        }
        SysStartBean sysBean = ApplicationDelegate.getInstance().getSysStartBean();
        if( sysBean == null || sysBean.getData() == null || TextUtils.isEmpty(sysBean.getData().getClickNum()) ) {
            return;
        }
        // clickNum is a comma list of counts that earn a reward, for example "1,3,5".
        List<String> timeList = Arrays.asList(sysBean.getData().getClickNum().split(","));

        // One stored date serves both counters. On a new day it is replaced, both counters restart
        // and the tab being switched to counts 1.
        String savedDate = SPUtils.getStartUpSupriseGold(this);
        String curDate = DateFormatter.format("yyyy-MM-dd");
        if( curDate.equals(savedDate) ) {
            if( position == 1 ){
                SPUtils.setSwitchKankan(this,
                        SPUtils.getSwitchKankan(this) + 1 );
            } else if( position == 3 ) {
                SPUtils.setSwitchWode(this,
                        SPUtils.getSwitchWode(this) + 1 );
            }
        } else {
            SPUtils.setStartUpSupriseGold(this, curDate);
            SPUtils.setSwitchKankan(this, 0);
            SPUtils.setSwitchWode(this, 0);
            if( position == 1 ){
                SPUtils.setSwitchKankan(this, 1);
            } else if( position == 3 ){
                SPUtils.setSwitchWode(this, 1);
            }
        }

        // Any position other than 1 reads the wode counter; only positions 1 and 3 reach this
        // method.
        int clickNum = 0;
        if( position == 1){
            clickNum = SPUtils.getSwitchKankan(this);
        } else {
            clickNum = SPUtils.getSwitchWode(this);
        }

        // With list "1,3,5", the third switch to position 1 on a day gives count 3 and requests
        // key "2"; position 3 requests key "1".
        if( timeList.contains( clickNum + "" ) ){
            mPresenter.receiveSupriseGold(position == 1 ? "2" : "1" );
        }
    }

    @Override
    public void showSupriseGoldDialog(ReceiveSupriseGoldBean receiveSupriseGoldBean, boolean needAd, final String key) {
        //是否打开广告，
        String adSupriseKey = TextUtils.equals(key, "1") ? "42" : "40";
        String nClickKey = TextUtils.equals(key, "1") ? "41" : "39";
        String codeId = ADUtils.getCodeId(adSupriseKey);
        boolean isAdNotEmpty = !TextUtils.isEmpty(codeId);
        if(!needAd && isAdNotEmpty){
            isAdNotEmpty = false;
            codeId = "";
        }else if(isAdNotEmpty){
            ADUtils.adSource = "惊喜金币翻倍视频";
        }
        int source = ADUtils.getAdSource(adSupriseKey);
        DialogUtil.walkBullAdSupriseDialog(this, TextUtils.equals(key, "1") ? 5 : 6, nClickKey,
                source, receiveSupriseGoldBean.data.amount,
                receiveSupriseGoldBean.data.totalAmount , false,codeId, new DialogUtil.DialogCloseListener() {
                    @Override
                    public void rewardClose() {
                        mPresenter.receiveSupriseGoldByKey(key);
                    }

                    @Override
                    public void dialogClose() {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        // The MQTT client is closed only when a customer id is set.
        if (!TextUtils.isEmpty(AndroidUtil.getCustomerId())) {//MQTT连接消息推送
            MQTTUtils.getInstance().close();
        }
        // Unregistering here keeps the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if( fragments.get(mBottomBar.getCurrentItemPosition()) instanceof ShoppingMallFragment ){
                ShoppingMallFragment mallFragment= (ShoppingMallFragment) fragments.get(mBottomBar.getCurrentItemPosition());
                return true;
            }

            if( AndroidUtil.isLogin() && ( detainmentRedPackage != null && detainmentRedPackage.data.show == 1) ){
                showExitAdDialog(detainmentRedPackage.data.amount);
                // Consumed, so the key-up does not go on to onBackPressed and close the screen.
                return true;
            }else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime > 1500) {
                    Toast.makeText(getApplicationContext(), R.string.press_exit_again, Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentTime;
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    return true;
                } else {
                    // 释放热修补丁文件等
                    ApplicationDelegate.cleanData();
                    // After finish the method still falls through to super.onKeyDown.
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 设置页面挽留红包相关配置
    @Override
    public void setDetainmentRedPackage(DetainmentRedPackageBean detainmentRedPackage) {
        this.detainmentRedPackage = detainmentRedPackage;
    }

    @Override
    public void showDetainmentDialog(DetainmentRedPackageBean detainmentRedPackage) {
        // Type 4 with key "36" and an empty code id, so this dialog carries no ad video.
        DialogUtil.walkBullAdDialog(this, "", 4, "36",
                0,detainmentRedPackage.data.amount,detainmentRedPackage.data.totalAmount , false,"", new DialogUtil.DialogCloseListener() {
                    @Override
                    public void rewardClose() {
                    }

                    @Override
                    public void dialogClose() {

                    }
                });
    }

    /** 显示退出广告页面 */
    public void showExitAdDialog(int amount) {
        // The exit button finishes the activity; the gold button asks the presenter to load the
        // retention red package.
        DialogUtil.exitAppAdDialog(this, ADUtils.getCodeId("35"),
                ADUtils.getAdSource("35"), new DialogUtil.exitDialogCloseListener() {
                    @Override
                    public void exitClick() {
                        MainActivity.this.finish();
                    }

                    @Override
                    public void receiveGoldClick() {
                        mPresenter.loadDetainmentRedPackage();
                    }
                });
    }

    /* --- 微信登录回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs these results to complete its login and share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int _requestCode, @NonNull String[] _permissions, @NonNull int[] _grantResults) {
        super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
        // Permission results go on to the presenter, which issued the requests.
        mPresenter.onPermissionResult(_requestCode, _permissions, _grantResults);
    }

    /**
     * Returns the same index that is used into fragments.
     */
    public int getCurrentTabPosition() {
        return mBottomBar.getCurrentItemPosition();
    }
}
