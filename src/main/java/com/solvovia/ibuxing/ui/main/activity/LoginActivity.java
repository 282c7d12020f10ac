/*
 * Logs the user in through WeChat authorization after they tick the agreement checkbox, then
 * passes the result to LoginPresenter. A tap on the WeChat row runs a double-click guard, checks
 * the checkbox and checks that WeChat is installed, then asks UMShareAPI for platform info.
 * authListener shows a progress dialog and, on success, either binds WeChat to an account that is
 * already logged in or logs in with the returned openid, name and icon. Through the LoginView
 * callbacks, onWechatBound may go on to log in, and onLoginSuccess closes the screen, may open the
 * bind-phone screen, posts refresh events and follows the scheme given to launch. progressDialog
 * is shared by these steps and cleared by dismissProgress.
 */
package com.solvovia.ibuxing.ui.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.listener.ConfirmListener;
import com.solvovia.ibuxing.app.AppApplication;
import com.solvovia.ibuxing.app.WebUrls;
import com.solvovia.ibuxing.app.component.ActivityComponent;
import com.solvovia.ibuxing.base.BaseActivity;
import com.solvovia.ibuxing.common.scheme.SchemeRouter;
import com.solvovia.ibuxing.ui.main.contract.LoginView;
import com.solvovia.ibuxing.ui.main.bean.BingWechatBean;
import com.solvovia.ibuxing.ui.main.bean.LoginBean;
import com.solvovia.ibuxing.ui.main.presenter.LoginPresenter;
import com.solvovia.ibuxing.utils.AndroidUtil;
import com.solvovia.ibuxing.utils.CommonUtils;
import com.solvovia.ibuxing.utils.DeviceUtils;
import com.solvovia.ibuxing.utils.DialogUtil;
import com.solvovia.ibuxing.utils.event.RefreshUIEvent;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;
import com.solvovia.ibuxing.utils.prefs.NoClearSPHelper;

import java.util.Map;

import javax.inject.Inject;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.bottom_btn)
    CheckBox mBottomBtn;
    @BindView(R.id.vx_login_ll)
    LinearLayout mVxLoginLl;
    @Inject
    ImplPreferencesHelper preferencesHelper;
    @Inject
    NoClearSPHelper noClearSpHelper;

    Dialog progressDialog;
    private String scheme;

    /**
     * Starts the screen with an optional scheme that is opened after a successful login.
     */
    public static void launch(Context context,String scheme) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("extra_scheme",scheme);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Reads the scheme from the launching intent; it is null when the activity was started
        // without the extra that launch sets.
        scheme = getIntent().getStringExtra("extra_scheme");
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        SpannableString spannableString = new SpannableString("已同意《服务协议》和《隐私条款》");
        // The text has 16 characters, so this span covers indices 10 to 16, the second bracketed
        // title, and opens the privacy URL.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SchemeRouter.openUrl(widget.getContext(), WebUrls.privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets only the colour and does not call super, so the link is drawn without the
                // underline that the default ClickableSpan draw state adds.
                ds.setColor(Color.parseColor("#5CD0FF"));
            }
        }, "已同意《服务协议》和《隐私条款》".length()-6, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SchemeRouter.openUrl(widget.getContext(), WebUrls.serviceUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#5CD0FF"));
            }
        }, 3, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mBottomBtn.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would not receive taps on the checkbox
        // text.
        mBottomBtn.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any dialog left open during authorization, so it is gone once this screen is
        // back in front.
        dismissProgress();
    }

    @OnClick({R.id.img_back,  R.id.vx_login_ll})
    public void onViewClicked(View view) {
        // Ignores rapid repeat taps so that authorization is not started twice.
        if (DeviceUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.vx_login_ll:
                // Login is only allowed after the agreement checkbox is ticked.
                if (mBottomBtn.isChecked()) {
                    if (CommonUtils.isInstall(mContext, SHARE_MEDIA.WEIXIN)) {
                        // The result arrives asynchronously in authListener.
                        UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, authListener);
                    } else {
                        Toast.makeText(AppApplication.getInstance(), "您未安装微信", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtils.showShort("请先同意《服务协议》和《隐私条款》");
                }

                break;
            default:
                break;
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting the field to null makes repeated calls do nothing, and onStart builds a
            // fresh dialog next time.
            progressDialog = null;
        }
    }

    @Override
    public void netError() {

    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        dismissProgress();
        // finish does not stop this method; the steps below still run while the screen closes.
        finish();
        LoginBean.DataBean dataBean = loginBean.getData();
        // Offers phone binding when the account is not marked as logged in or has no phone, but
        // only while the first-login flag is still set; the flag is then cleared so the prompt
        // appears once.
        if (dataBean.getIsLogin() == 0 || TextUtils.isEmpty(dataBean.getPhone())) {
            if (noClearSpHelper.getFristLoginSuccess()) {
                startActivity(new Intent(LoginActivity.this, BindPhoneActivity.class).putExtra("type", "no_back"));
                noClearSpHelper.setFristLoginSuccess(false);
            }
        }
        // Two refresh events are posted: code 0 carries the login result and code 2 carries
        // nothing.
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshUIEvent(0, loginBean));
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshUIEvent(2, null));

        // Follows the scheme passed to launch, if one was given.
        if (!TextUtils.isEmpty(scheme)) {
            SchemeRouter.openUrl(LoginActivity.this,scheme);
        }
    }

    @Override
    public void onWechatBound(BingWechatBean bean, String openId, String name, String iconimg) {
        // A null bean is ignored and the screen stays open.
        if (bean != null) {
            if ("2028".equals(bean.getCode())) {
                // Code 2028 logs in only after the user confirms the dialog; code 200 logs in at
                // once; any other code shows the server message and closes the screen.
                DialogUtil.LoingAChangeDialog(mContext, "账号已注册，登录后游客模式账号金币不同步,是否继续登录", "确认", new ConfirmListener() {
                    @Override
                    public void onClick() {
                        mPresenter.login("1", openId, name, iconimg, false);
                    }
                });
            } else if ("200".equals(bean.getCode())) {
                mPresenter.login("1", openId, name, iconimg, false);
            } else {
                ToastUtils.showShort(bean.message);
                finish();
            }
        }
    }

    @Override
    public void showError(String s) {
        ToastUtils.showShort(s);
        // Hides the dialog but keeps the reference, so a later dismissProgress dismisses it again
        // and clears it.
        if (null != progressDialog&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Built even when the activity is finishing, so the field is set for the later
            // dismissProgress; it is shown only while the activity is not finishing.
            progressDialog = DialogUtil.buildSetDialog(mContext, "登录中...", true);
            if (!isFinishing()) {

                progressDialog.show();
            }
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.d("hsc", "data==" + data.toString());
            // Only a WEIXIN result is handled; any other platform does nothing.
            if (platform == SHARE_MEDIA.WEIXIN) {
                String openid = data.get("openid");
                String headimgurl = data.get("iconurl");
                String nickname = data.get("name");
                String unionid= data.get("unionid");
                String gender = data.get("gender");
                String city = data.get("city");
                //判断是否已经登录，已经登录要走绑定接口
                if(AndroidUtil.isLogin()){
                    // A logged-in account that already uses WeChat login sends no request here.
                    if(!AndroidUtil.isWxLogin()){
                        mPresenter.bindWechat(openid,nickname,headimgurl);
                    }
                }else{
                    // Not logged in: logs in directly with the openid, nickname and avatar URL.
                    mPresenter.login("1", openid, nickname, headimgurl,false);
                }
            }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Only the not-installed message gets a toast, while every failure still dismisses the
            // dialog.
            if(t.getMessage().contains("没有安装应用")){
                ToastUtils.showLong("没有安装应用");
            }
            dismissProgress();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancelling authorization only removes the progress dialog; the screen stays open.
            dismissProgress();
        }
    };


}
