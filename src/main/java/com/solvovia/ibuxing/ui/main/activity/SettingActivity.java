/*
 * Runs the settings screen. It shows the version and the QQ group text, and it shows the logout
 * row only for WeChat logins. Clicks go to the update check, the service and privacy pages, a
 * clipboard copy or a logout confirmation. Logout passes through SettingPresenter.logout to
 * onLogout, which clears local state, posts RefreshUIEvent code 0 so MainActivity runs its reward
 * check again, and closes the screen.
 */
package com.solvovia.ibuxing.ui.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.xiaoniu.statistic.NiuDataAPI;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.app.WebUrls;
import com.solvovia.ibuxing.app.component.ActivityComponent;
import com.solvovia.ibuxing.base.BaseActivity;
import com.solvovia.ibuxing.common.scheme.SchemeRouter;
import com.solvovia.ibuxing.ui.main.contract.SettingView;
import com.solvovia.ibuxing.ui.main.fragment.StepFragment;
import com.solvovia.ibuxing.ui.main.presenter.SettingPresenter;
import com.solvovia.ibuxing.utils.AndroidUtil;
import com.solvovia.ibuxing.utils.ClipboardHelper;
import com.solvovia.ibuxing.utils.DeviceUtils;
import com.solvovia.ibuxing.utils.DialogUtil;
import com.solvovia.ibuxing.utils.event.RefreshUIEvent;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;
import com.solvovia.ibuxing.utils.prefs.NoClearSPHelper;
import com.solvovia.ibuxing.widget.statusbarcompat.StatusBarCompat;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingView {


    @Inject ImplPreferencesHelper preferencesHelper;

    //没有清除的Sp
    @Inject
    NoClearSPHelper noClearSpHelper;

    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.verson_tv)
    TextView mVersonTv;
    @BindView(R.id.tv_service)
    TextView mTvService;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.exit_app_tv)
    TextView mExitAppTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        StatusBarCompat.translucentStatusBarForImage(this, true, true);
        mTvTitle.setText("设置");

        // Only WeChat logins can log out from here, so the row is hidden for everyone else.
        if(AndroidUtil.isWxLogin()) {
            mExitAppTv.setVisibility(View.VISIBLE);
        }else{
            mExitAppTv.setVisibility(View.GONE);
        }
        tvQq.setText("加QQ群：" + getResources().getString(R.string.qq_qun) + " ");
        mVersonTv.setText("v" + DeviceUtils.getAppVersionName(this));
    }


    @Override
    public void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void netError() {

    }

    /**
     * The fast-double-click guard drops a quick second tap on any of these views, so the update
     * check or the logout dialog cannot open twice.
     */
    @OnClick({R.id.checkUpdate, R.id.img_back, R.id.link_us_tv, R.id.proxy, R.id.fwxy, R.id.exit_app_tv})
    public void onViewClicked(View view) {
        //防止多次点击
        if (DeviceUtils.isFastDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.checkUpdate:
                // The callback is empty, so nothing follows the check on this screen.
                mPresenter.checkUpdate(this, () -> onUpdateChecked());
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.fwxy: {
                SchemeRouter.openUrl(view.getContext(), WebUrls.serviceUrl);
                break;
            }
            case R.id.proxy: {
                SchemeRouter.openUrl(view.getContext(), WebUrls.privacyUrl);
                break;
            }
            case R.id.link_us_tv:
                // Copies the same group string that initView shows in tvQq.
                ClipboardHelper.getInstance().copyText(this, getResources().getString(R.string.qq_qun));
                break;
            case R.id.exit_app_tv: {
                // Logout is requested only when the user confirms the dialog.
                DialogUtil.LoingAChangeDialog(mContext, "确定退出登录？", "确认", () -> {
                    requestLogout();
                });
            }
            break;
        }
    }

    private void requestLogout() {
        mPresenter.logout();
    }

    @Override
    public void onLogout() {
        preferencesHelper.clear();
        // The step count is a static field, so it is reset by hand and does not carry over to the
        // next account.
        StepFragment.steps = 0;
        NiuDataAPI.logout(); // 发送数据流平台登出事件

        EventBus.getDefault().post(new RefreshUIEvent(0, null));
        finish();
    }

    private static void onUpdateChecked() {
    }
}
