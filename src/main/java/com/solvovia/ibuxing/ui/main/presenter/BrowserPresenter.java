/*
 * Backs the in-app browser with three server calls: the daily share data for the view, the page's
 * red pack, and a reload of the ads config. The red pack result is shown in a dialog on the
 * activity passed in. The page is then refreshed by running its JavaScript refresh function in the
 * given WebView.
 */
package com.solvovia.ibuxing.ui.main.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.blankj.utilcode.util.ToastUtils;
import com.solvovia.ibuxing.app.api.TaskApi;
import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.base.BasePresenter;
import com.solvovia.ibuxing.ui.main.bean.RedPackageBean;
import com.solvovia.ibuxing.ui.main.bean.ShareDailyBean;
import com.solvovia.ibuxing.ui.main.view.ShareDailyView;
import com.solvovia.ibuxing.utils.DialogUtil;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;


import javax.inject.Inject;


/**
 * The in-app browser: share image, the page's red pack, and the ads config its videos use.
 */
public class BrowserPresenter extends BasePresenter<ShareDailyView> {
    private final TaskApi api;

    @Inject
    public BrowserPresenter(TaskApiClient client) {
        this.api = client.getApi();
    }

    /**
     * The page was shown again: reload the ads config its reward videos read.
     */
    public void onPageShown() {
        // Null callback, so nothing waits for the reload to finish.
        requestAdsConfig(api, null);
    }

    public void requestShareDaily() {
        call(api.shareDaily(emptyBody()), new Common4Subscriber<ShareDailyBean>() {
            @Override
            public void getData(ShareDailyBean bean) {
                if (mView != null) mView.updateShareDaily(bean);
            }
        });
    }

    /**
     * Takes the page's red pack, shows the amount, then refreshes the page.
     */
    public void requestRedPack(Activity activity, WebView webView) {
        call(api.receiveH5RedPack(emptyBody()), new Common4Subscriber<RedPackageBean>() {
            @Override
            public void getData(RedPackageBean bean) {
                // Checks the passed activity rather than mView, because the dialog and the WebView
                // come from the caller. A finishing activity or an empty answer shows nothing and
                // leaves the page as it was.
                if (activity.isFinishing() || bean.data == null) return;
                DialogUtil.redPackageOpenDialog(activity, String.valueOf(bean.data.amount), null);
                // Runs the page's JavaScript refresh() through a javascript: URL, after the amount
                // dialog has been opened.
                webView.loadUrl("javascript:refresh()");
            }

            @Override
            public void showExtraOp(String code, String msg) {
                // A refusal only toasts the server's message: no dialog and no page refresh.
                ToastUtils.showShort(msg);
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }
}
