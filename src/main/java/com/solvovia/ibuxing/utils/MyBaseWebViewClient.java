/*
 * Intercepts navigation in an in-app WebView so that app-defined scheme URLs run native features
 * instead of loading as pages. Every navigation first goes through parseUrl. It parses the URL
 * into SchemeParams, can force a login, and then branches on the URI path to show reward video
 * ads, reward dialogs, share sheets, QR images, APK downloads or red packets, or to close or leave
 * the screen. Results go back to the page by loading javascript: URLs such as videoCallBack,
 * refresh and setQrImg. Ad handlers write the shared static ADUtils.adSource and
 * ADUtils.ad_position_id before loading an ad, and two boolean flags limit each kind of download
 * to one at a time.
 */
package com.solvovia.ibuxing.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.just.agentweb.WebViewClient;
import com.qq.e.comm.util.AdError;
import com.yanzhenjie.permission.AndPermission;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.listener.ConfirmListener;
import com.solvovia.ibuxing.callback.DownloadFinishListener;
import com.solvovia.ibuxing.app.AppApplication;
import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.base.BaseEntity;
import com.solvovia.ibuxing.common.request.TaskRequestBuilder;
import com.solvovia.ibuxing.common.scheme.utils.SchemeParams;
import com.solvovia.ibuxing.common.scheme.dispatcher.SchemeDispatcher;
import com.solvovia.ibuxing.common.scheme.utils.SchemeParser;
import com.solvovia.ibuxing.ui.main.activity.LoginActivity;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.bean.UpdateInfoEntity;
import com.solvovia.ibuxing.ui.main.presenter.BrowserPresenter;
import com.solvovia.ibuxing.utils.event.NiuDataUtils;
import com.solvovia.ibuxing.utils.event.RefreshUIEvent;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;
import com.solvovia.ibuxing.utils.net.RxUtil;
import com.solvovia.ibuxing.utils.update.UpdateAgentDownload;

import java.util.HashMap;
import java.util.LinkedList;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds the host activity, the loading image and the presenter for one WebView. Its callbacks run
 * when the WebView asks whether to override a URL or reports a finished page.
 */
public class MyBaseWebViewClient extends WebViewClient {

    int mSelectIndex;
    /**
     * Loading image shown from construction until the first http page finishes. mLoadCoinAnim is
     * its animation, kept so that onPageFinished can stop it.
     */
    private ImageView mLoadImg;
    private AnimationDrawable mLoadCoinAnim;
    /**
     * Host activity for dialogs, ads, toasts and finishing. It stays null if the constructor got
     * null, and many handlers check it for null or finishing before they act.
     */
    Activity mActivity;
    private BrowserPresenter presenter;
    /**
     * Image URL given to the /share builder. It is null until setShareDaily is called, so call
     * that before a share is triggered if the sheet needs an image.
     */
    private String mShareImageUrl;

    public void setShareDaily(String imageUrl) {
        this.mShareImageUrl = imageUrl;
    }

    /**
     * FIFO queue of pending URLs. checkCache takes them from the front.
     */
    LinkedList<String> cache = new LinkedList<String>();

    /**
     * A null activity returns before any field is assigned, so the presenter, image and page id
     * also stay at their defaults and no loading animation starts.
     */
    public MyBaseWebViewClient(Activity activity, ImageView loadImg, BrowserPresenter presenter, String current_page_id) {
        if (activity == null) {
            return;
        }
        this.mActivity = activity;
        this.mLoadImg = loadImg;
        this.presenter = presenter;
        this.current_page_id = current_page_id;
        showLoadAnim();
    }

    /**
     * Shows the loading image and starts its frame animation. Nothing happens when no image view
     * was supplied.
     */
    private void showLoadAnim() {
        if (mLoadImg != null) {
            mLoadImg.setVisibility(View.VISIBLE);
            mLoadImg.setImageResource(R.drawable.loading_coin_bg);
            // The cast assumes loading_coin_bg inflates to an AnimationDrawable. Any other
            // drawable type makes the cast throw a ClassCastException here.
            mLoadCoinAnim = (AnimationDrawable) mLoadImg.getDrawable();
            if (mLoadCoinAnim != null) {
                mLoadCoinAnim.start();
            }
        }
    }

    /**
     * Cancelling the handler makes any page with a certificate error fail to load; no prompt or
     * proceed path exists.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }


    /**
     * Pre-Lollipop overload. It has the same order as the request-based overload below, but
     * without APK detection.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // App schemes are checked first, so a URL that parseUrl handles never reaches the
        // external-app or default branches.
        if (parseUrl(view, url)) {
            return true;
        }
        // The match is contains, not startsWith, so one of these markers anywhere in the URL, for
        // example in a query value, also sends it out as an intent.
        if (url.contains("alipays://") || url.contains("weixin://") || url.contains("alipayqr://")) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity work even when the WebView's context is not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mActivity, url.contains("weixin://") ? mActivity.getString(R.string.no_wechat_tip) : mActivity.getString(R.string.no_zhifubao_tip), Toast.LENGTH_SHORT).show();
            }
            // Returns true even after a failed launch, so the WebView never tries to load these
            // schemes itself.
            return true;

        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Same flow as the String overload, with an APK-download step added before the default
        // handling.
        String url = request.getUrl().toString();
        if (parseUrl(view, url)) {
            return true;
        }
        if (url.contains("alipays://") || url.contains("weixin://") || url.contains("alipayqr://")) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mActivity, url.contains("weixin://") ? mActivity.getString(R.string.no_wechat_tip) : mActivity.getString(R.string.no_zhifubao_tip), Toast.LENGTH_SHORT).show();
            }
            return true;

        } else {
            // A cheap substring check first; CommonUtils.praseUrlApk then decides whether the URL
            // really points at an APK.
            if (url.contains("apk")) {
                if (CommonUtils.praseUrlApk(url)) {

                    // isDownloadApp blocks a second download until the finish listener of the
                    // first clears it. Later taps only show a toast.
                    if (isDownloadApp) {
                        ToastUtils.showShort("正在下载中");
                    } else {
                        isDownloadApp = true;
                        // Wraps the URL in an UpdateInfoBean so that UpdateAgentDownload can fetch
                        // it; check() starts the process.
                        UpdateInfoEntity.UpdateInfoBean updateInfoBean = new UpdateInfoEntity.UpdateInfoBean();
                        updateInfoBean.setUpdateUrl(url);
                        updateInfoBean.setForceUpdate("1");
                        new UpdateAgentDownload(mActivity, updateInfoBean, "", false, false, true, new DownloadFinishListener() {
                            @Override
                            public void onDownloadFinish() {
                                isDownloadApp = false;
                            }
                        }).check();
                    }
                }
            }
            // The superclass still decides the return value after a download starts. If it throws,
            // the URL is reported as handled so the WebView does not load it.
            try {
                return super.shouldOverrideUrlLoading(view, request);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
    }

    /**
     * Stops the loading animation when the first real page finishes.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Skips non-web URLs: for example, a finished "about:blank" contains no "http" and leaves
        // the animation running.
        if (!url.contains("http")) {
            return;
        }
        // Only hides the image when an animation was obtained. With no image view the field stays
        // null and this is skipped.
        if (mLoadCoinAnim != null) {
            mLoadCoinAnim.stop();
            mLoadImg.setVisibility(View.GONE);
        }
    }

    /**
     * Calendar read and write permissions, in this order. hasPermissions reads index 0 and index
     * 1, so the array needs at least two entries.
     */
    String[] permissions = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",};

    /**
     * 普通视频广告调用
     */
    private void rewardVideoOld(SchemeParams parameters, WebView mWebView) {
        // Older reward-video path, used when the scheme URL lacks source, codeId and adDes. It
        // maps taskId to a fixed ad position, loads a reward video and always ends by calling back
        // the page.
        if (parameters == null || mWebView == null) return;

        String taskId = parameters.get("taskId");
        String ad_position_id;
        // For example, taskId "3" gives position "18" and stores the matching label in
        // ADUtils.adSource for the ad code to read.
        if ("2".equals(taskId)) {
            ad_position_id = "9";
            ADUtils.adSource = "看福利视频赚金币";
        } else if ("3".equals(taskId)) {
            ad_position_id = "18";
            ADUtils.adSource = "微信绑定";
        } else if ("4".equals(taskId)) {
            ad_position_id = "19";
            ADUtils.adSource = "手机号绑定";
        } else if ("7".equals(taskId)) {
            ad_position_id = "20";
            ADUtils.adSource = "邀请好友";
        } else if ("8".equals(taskId)) {
            ad_position_id = "22";
            ADUtils.adSource = "神秘彩蛋";
        } else if ("9".equals(taskId)) {
            ad_position_id = "26";
            ADUtils.adSource = "补领金币";
        } else if ("10".equals(taskId)) {
            ad_position_id = "28";
            ADUtils.adSource = "达标赛奖励";
        } else if ("11".equals(taskId)) {
            ad_position_id = "24";
            ADUtils.adSource = "下载app奖励";
        } else if ("12".equals(taskId)) {
            ad_position_id = "31";
            ADUtils.adSource = "达标赛";
        } else if ("13".equals(taskId)) {
            ad_position_id = "32";
            ADUtils.adSource = "喝水活动";
        } else {
            // Fallback for a null, empty or unlisted taskId. For example, "5" and "6" are not
            // mapped here and end up in this branch.
            ad_position_id = "8";
            ADUtils.adSource = "签到视频奖励";
        }
        // ADUtils.getCodeId turns the position into an ad unit id. An empty result means no ad is
        // configured for it.
        String codeId = ADUtils.getCodeId(ad_position_id);

        if (TextUtils.isEmpty(codeId)) {
            //如果没有广告id通知h5播放广告
            callBackJs(parameters, mWebView);
            return;
        }

        // If the activity is gone, no ad loads and the page receives no callback at all.
        if (null != mActivity && !mActivity.isFinishing()) {
            int source = ADUtils.getAdSource(ad_position_id);

            // Both onError and close call callBackJs, so the page is told to continue whether or
            // not the ad played.
            PangolinAdUtils.loadRewardVideoAd("earn_page", ad_position_id, 2, source, codeId, mActivity, new PangolinAdUtils.RewardExtendListener() {
                @Override
                public void onError(AdError adError) {
                    callBackJs(parameters, mWebView);
                }

                @Override
                public void close() {
                    callBackJs(parameters, mWebView);
                }
            });
        }
    }

    /**
     * Maps taskId and the double flag to the ad position for reward dialogs, and sets
     * ADUtils.adSource as a side effect. getSource repeats this table, so the two must be changed
     * together.
     */
    private String getAdPositionId(boolean isDouble, String taskId) {
        String ad_position_id = "";
        // An empty taskId first gets position "7". The later else branch can change it to "1" when
        // isDouble is true.
        if (TextUtils.isEmpty(taskId)) {
            ad_position_id = "7";
            ADUtils.adSource = "签到翻倍奖励";
        }
        if (!TextUtils.isEmpty(taskId)) {

            // For example, taskId "3" gives position "13" here, while rewardVideoOld uses "18" for
            // the same task.
            switch (taskId) {
                case "2":
                    ad_position_id = "10";
                    ADUtils.adSource = "看福利视频赚金币";
                    break;
                case "3":
                    ad_position_id = "13";
                    ADUtils.adSource = "微信绑定";
                    break;
                case "4":
                    ad_position_id = "14";
                    ADUtils.adSource = "手机号绑定";
                    break;
                case "5":
                    ad_position_id = "15";
                    ADUtils.adSource = "每日分享";
                    break;
                case "6":
                    ad_position_id = "16";
                    ADUtils.adSource = "提现";
                    break;
                case "7":
                    ad_position_id = "21";
                    ADUtils.adSource = "邀请好友";
                    break;
                case "8":
                    ad_position_id = "23";
                    ADUtils.adSource = "神秘彩蛋";
                    break;
                case "9":
                    ad_position_id = "27";
                    ADUtils.adSource = "补领金币";
                    break;
                case "10":
                    ad_position_id = "29";
                    ADUtils.adSource = "达标赛奖励";
                    break;
                case "11":
                    ad_position_id = "25";
                    ADUtils.adSource = "下载app奖励";
                    break;
                case "13":
                    ad_position_id = "33";
                    ADUtils.adSource = "喝水活动";
                    break;
                // An unlisted taskId such as "12" leaves the position as "" and leaves
                // ADUtils.adSource as it was before the call.
                default:
                    break;
            }
        } else {
            // Runs only for an empty taskId. isDouble true changes "7" to "1"; false keeps "7".
            if (isDouble) {
                ad_position_id = "1";
                ADUtils.adSource = "签到奖励";
            }
        }
        return ad_position_id;
    }

    //返回sourceid
    private int getSource(boolean isDouble, String taskId) {
        // Runs the same taskId table as getAdPositionId, then turns the chosen position into a
        // numeric source with ADUtils.getAdSource. It also sets ADUtils.adSource again.
        String ad_position_id = "";
        if (TextUtils.isEmpty(taskId)) {
            ad_position_id = "7";
            ADUtils.adSource = "签到翻倍奖励";
        }
        if (!TextUtils.isEmpty(taskId)) {
            switch (taskId) {
                case "2":
                    ad_position_id = "10";
                    ADUtils.adSource = "看福利视频赚金币";
                    break;
                case "3":
                    ad_position_id = "13";
                    ADUtils.adSource = "微信绑定";
                    break;
                case "4":
                    ad_position_id = "14";
                    ADUtils.adSource = "手机号绑定";
                    break;
                case "5":
                    ad_position_id = "15";
                    ADUtils.adSource = "每日分享";
                    break;
                case "6":
                    ad_position_id = "16";
                    ADUtils.adSource = "提现";
                    break;
                case "7":
                    ad_position_id = "21";
                    ADUtils.adSource = "邀请好友";
                    break;
                case "8":
                    ad_position_id = "23";
                    ADUtils.adSource = "神秘彩蛋";
                    break;
                case "9":
                    ad_position_id = "27";
                    ADUtils.adSource = "补领金币";
                    break;
                case "10":
                    ad_position_id = "29";
                    ADUtils.adSource = "达标赛奖励";
                    break;
                case "11":
                    ad_position_id = "25";
                    ADUtils.adSource = "下载app奖励";
                    break;
                case "13":
                    ad_position_id = "33";
                    ADUtils.adSource = "喝水活动";
                    break;
                default:
                    break;

            }
        } else {
            if (isDouble) {
                ad_position_id = "1";
                ADUtils.adSource = "签到奖励";
            }
        }
        // An unlisted taskId passes "" to getAdSource, so what it returns then depends on ADUtils.
        return ADUtils.getAdSource(ad_position_id);
    }

    /**
     * 调用签到翻倍广告
     */
    private boolean rewardTopOld(SchemeParams parameters, WebView mWebView, String url) {
        // Older sign-in reward dialog, used when /rewardPop lacks source, codeId and adDes. It
        // returns true only for missing arguments. parseUrl treats the URL as handled either way.
        if (parameters == null || mWebView == null || TextUtils.isEmpty(url)) {
            return true;
        }

        String total_coin = parameters.get("totalCoin");
        String coin = parameters.get("coin");
        String isDouble = parameters.get("isDouble");
        final String taskId = parameters.get("taskId");

        // Only the exact string "1" counts as a double reward; null or any other value means
        // false.
        boolean mIsDouble = TextUtils.equals("1", isDouble);
        try {
            // A default label, set first so that getAdPositionId can replace it for known task
            // ids.
            ADUtils.adSource = "签到翻倍奖励";
            // With coin or totalCoin missing, no dialog opens and nothing is sent to the page.
            if (TextUtils.isEmpty(total_coin) || TextUtils.isEmpty(coin)) {
                return false;
            }
            // A non-numeric coin value throws NumberFormatException here. The outer catch logs it
            // and no dialog is shown.
            int bcoin = Integer.parseInt(coin);
            int tcoin = Integer.parseInt(total_coin);
            String ad_position_id = getAdPositionId(mIsDouble, taskId);
            String codeId = ADUtils.getCodeId(ad_position_id);
            // needLoadAD tells the dialog whether an ad unit exists. It is false when the position
            // has no configured code id.
            boolean needLoadAD = false;
            if (!TextUtils.isEmpty(codeId)) {
                needLoadAD = true;
            }
            // Position and source are worked out separately, but from the same taskId and flag, so
            // they always come from the same branch of the table.
            DialogUtil.rewardAdDialog("earn_page", ad_position_id, 2, getSource(mIsDouble, taskId), mActivity, taskId
                    , bcoin, tcoin, mIsDouble, needLoadAD, codeId, new DialogUtil.RewardDialogCloseListener() {

                        @Override
                        public void dialogClose() {
                            // On dialog close the page reloads its data through its refresh()
                            // function.
                            mWebView.loadUrl("javascript:refresh()");
                            // Page-view tracking for automatic sign-in only applies when there is
                            // no taskId and the URL contains "signDay". dialogShow starts the same
                            // page view.
                            if (TextUtils.isEmpty(taskId)) {
                                if (url.contains("signDay")) {
                                    NiuDataUtils.pageViewEnd(
                                            "earn_attandence_page"
                                            , "attendance", "赚赚页面-自动签到");
                                }
                            }
                        }

                        @Override
                        public void rewardClose() {
                            // Sends every scheme parameter except need_login back to the page
                            // through videoCallBack. This repeats what callBackJs does.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                for (String key : parameters.keys()) {
                                    if (!TextUtils.equals("need_login", key)) {
                                        jsonObject.put(key, parameters.get(key));
                                    }
                                }
                                Log.e("777", "jsonObject : " + jsonObject.toString());
                                mWebView.loadUrl("javascript:videoCallBack(" + jsonObject.toString() + ")");
                            } catch (Exception e) {
                                Log.e("777", e.getMessage() + "");
                            }
                            // After a sign-in reward, whether the ad closed or the button was
                            // clicked, asks for calendar access to set reminders.
                            if (url.contains("signDay") && TextUtils.isEmpty(taskId)) {
                                dalgPrimiss();
                            }
                        }

                        @Override
                        public void clickClose() {
                            if (url.contains("signDay") && TextUtils.isEmpty(taskId)) {
                                dalgPrimiss();
                            }
                        }

                        @Override
                        public void dialogShow() {
                            if (url.contains("signDay") && TextUtils.isEmpty(taskId)) {
                                NiuDataUtils.pageViewStart(
                                        "earn_attandence_page"
                                        , "attendance", "赚赚页面-自动签到");
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Handles a URL when SchemeDispatcher recognises it as an app scheme and returns true for
     * every such URL, even when a branch does nothing. Non-scheme URLs return false so the callers
     * can go on to their other checks.
     */
    public boolean parseUrl(final WebView mWebView, final String url) {

        Log.d("zhc", "赚赚url" + url);
        // Clears the shared ad position on every call, so a value left by an earlier scheme does
        // not leak into this one. Branches that need it set it again.
        ADUtils.ad_position_id = "";
        if (SchemeDispatcher.isSchemeUrl(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // urlParams is parsed once here. Several branches parse the same URL again, which
            // gives equal values.
            SchemeParams urlParams = SchemeParser.parse(url);
            String target = urlParams.get("target");
            String need_login = urlParams.get("need_login");

            // need_login "1" opens login and stops when the user is not logged in by WeChat. If
            // the activity is finishing, the login is skipped and the scheme still runs.
            if (TextUtils.equals("1", need_login)) {
                if (!AndroidUtil.isWxLogin()) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        LoginActivity.launch(mActivity, null);
                        return true;
                    }
                }
            }
            if ("/rqImage".equals(path)) {
                // The QR code encodes share_url plus uid and source=2. It is 350 px, sent as
                // Base64 to the page's setQrImg. A missing share_url gives the text
                // "null?uid=...".
                Bitmap rqBitmap = QRCodeUtil.createQRCodeBitmap(false, SchemeParser.parse(url).get("share_url") + "?uid=" + AndroidUtil.getCustomerId() + "&source=2", 350);
                String result = QRCodeUtil.bitmapToBase64(rqBitmap);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("rqImage", result);
                    Log.e("777", "jsonObject : " + jsonObject.toString());
                    mWebView.loadUrl("javascript:setQrImg(" + jsonObject.toString() + ")");
                } catch (Exception e) {
                    Log.e("777", e.getMessage() + "");
                }
            } else if ("/inviteFriend/share".equals(path)) {

                // Same link shape as /rqImage but with source=1. The QR code is laid over the
                // share_bg_iv background and shared as one image.
                String shareUrl = SchemeParser.parse(url).get("share_url") + "?uid=" + AndroidUtil.getCustomerId() + "&source=" + 1;
                Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(true, shareUrl, 350);

                Bitmap backImg = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.share_bg_iv, null);
                Bitmap bitmap1 = QRCodeUtil.toConformBitmap(backImg, bitmap);

                ShareUtil.Builder builder = new ShareUtil.Builder(mActivity, ShareUtil.TYPE_IMAGE, shareUrl, "", "", "", bitmap1, 0);
                ShareUtil.showShareDialog("", builder);

            } else if ("/share".equals(path)) {
                // "/share?target=xxx&title=xxxx&content=xxx&share_url=xxxx&is_share_image=xxx&share_dialog_title=xxx"
                ADUtils.adSource = "每日分享";
                final SchemeParams shareParameter = SchemeParser.parse(url);
                String shareTitle = shareParameter.get("title");
                String shareContent = shareParameter.get("content");
                String share_url = shareParameter.get("share_url");
                String is_share_image = shareParameter.get("is_share_image");
                String shareSoure = shareParameter.get("share_soure");

                if (!TextUtils.isEmpty(share_url)) {
                    if (!share_url.endsWith("/")) {
                        share_url = share_url + "/";
                    }
                }

                boolean isShareImage = TextUtils.equals("1", is_share_image);
                String shareDialogTitle = shareParameter.get("share_dialog_title");
                // Checked only after the parameters are parsed, so a closed activity drops the
                // share quietly while still returning true.
                if (mActivity == null || mActivity.isFinishing()) {
                    return true;
                }
                ShareUtil.Builder builder = new ShareUtil.Builder(mActivity, isShareImage ? ShareUtil.TYPE_IMAGE : 0,
                        share_url, shareTitle, shareContent, mShareImageUrl, null,
                        R.drawable.applogo);
                // When the user picks an outside app, reports the share task as finished using the
                // taskId from the same URL. The page refreshes if the server answers "200".
                builder.mShareToOpenOutApp = new ShareUtil.ShareToOpenOutApp() {
                    @Override
                    public void start() {
                        String taskId = shareParameter.get("taskId");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("taskId", taskId);
                        RequestBody requestBody = TaskRequestBuilder.build(map);
                        requestTaskFinish(requestBody, mWebView);
                    }
                };
                ShareUtil.showShareDialog(shareDialogTitle, builder);
                return true;
            } else if ("/rewardVideo".equals(path)) {

                //激励广告
                final SchemeParams parameters = SchemeParser.parse(url);
                // Three parameter layouts are handled. A fallback set with the suffix 2 is used
                // when codeId is empty and the URL mentions codeId2. The current set is used when
                // source, codeId and adDes all appear. Anything else goes to rewardVideoOld.
                String codeId = parameters.get("codeId");
                // url.contains("codeId2") is also true for the contains("codeId") test further
                // down, so the order of these two branches decides which layout wins.
                if ((!TextUtils.isEmpty(url) && TextUtils.isEmpty(codeId)) && url.contains("codeId2")) {
                    final String codeId2 = parameters.get("codeId2");
                    // NumberUtils.getInteger turns the source text into the numeric ad source that
                    // is passed to the ad loader.
                    int source = NumberUtils.getInteger(parameters.get("source2"));
                    ADUtils.adSource = parameters.get("adDes2");
                    ADUtils.ad_position_id = parameters.get("adPosition2");
                    if (TextUtils.isEmpty(codeId2)) {
                        //如果没有广告id通知h5播放广告
                        callBackJs(parameters, mWebView);
                        return true;
                    }
                    if (null != mActivity && !mActivity.isFinishing()) {
                        // The position argument is empty here because the position was already
                        // stored in ADUtils.ad_position_id from the URL.
                        PangolinAdUtils.loadRewardVideoAd(current_page_id, "", 2, source, codeId2, mActivity, new PangolinAdUtils.RewardExtendListener() {
                            @Override
                            public void onError(AdError adError) {
                                callBackJs(parameters, mWebView);
                            }

                            @Override
                            public void close() {
                                callBackJs(parameters, mWebView);
                            }
                        });
                    }
                } else {
                    // A URL whose codeId is present but empty still matches this branch, and it
                    // goes to the immediate page callback below rather than to the old path.
                    if (TextUtils.isEmpty(url) || (url.contains("source") && url.contains("codeId") && url.contains("adDes"))) {

                        int source = NumberUtils.getInteger(parameters.get("source"));
                        ADUtils.adSource = parameters.get("adDes");
                        ADUtils.ad_position_id = parameters.get("adPosition");
                        if (!TextUtils.isEmpty(codeId)) {
                            if (null != mActivity && !mActivity.isFinishing()) {
                                PangolinAdUtils.loadRewardVideoAd(current_page_id, "", 2, source, codeId, mActivity, new PangolinAdUtils.RewardExtendListener() {
                                    @Override
                                    public void onError(AdError adError) {
                                        callBackJs(parameters, mWebView);
                                    }

                                    @Override
                                    public void close() {
                                        callBackJs(parameters, mWebView);
                                    }
                                });
                            }

                        } else {
                            //如果没有广告id通知h5播放广告
                            callBackJs(parameters, mWebView);
                        }
                    } else {
                        rewardVideoOld(parameters, mWebView);
                    }
                }

            } else if ("/rewardPop".equals(path)) {

                // Newer reward dialog. It needs source, codeId and adDes in the URL; otherwise
                // rewardTopOld handles it with the fixed taskId table.
                final SchemeParams parameters = SchemeParser.parse(url);
                String codeId = parameters.get("codeId");
                if (TextUtils.isEmpty(url) || (url.contains("source") && url.contains("codeId") && url.contains("adDes"))) {

                    //组装参数
                    int source = NumberUtils.getInteger(parameters.get("source"));
                    ADUtils.adSource = parameters.get("adDes");
                    ADUtils.ad_position_id = parameters.get("adPosition");
                    final String total_coin = parameters.get("totalCoin");
                    final String coin = parameters.get("coin");
                    final String isDouble = parameters.get("isDouble");
                    final String taskId = parameters.get("taskId");
                    boolean mIsDouble = TextUtils.equals("1", isDouble);
                    try {
                        // Missing coin values end the handling before any dialog. A non-numeric
                        // value throws, and the catch below swallows it.
                        if (TextUtils.isEmpty(total_coin) || TextUtils.isEmpty(coin)) {
                            return true;
                        }
                        int bcoin = Integer.parseInt(coin);
                        int tcoin = Integer.parseInt(total_coin);
                        // Passes the whole parsed urlParams so the dialog can read the remaining
                        // scheme fields itself. The ad code id and source come straight from the
                        // URL.
                        DialogUtil.rewardAdDialog(current_page_id, urlParams, 2, mActivity, bcoin, tcoin, mIsDouble, codeId, source, new DialogUtil.RewardDialogCloseListener() {

                            @Override
                            public void dialogClose() {
                                mWebView.loadUrl("javascript:refresh()");
                                if (TextUtils.isEmpty(taskId)) {
                                    if (url.contains("signDay")) {
                                        NiuDataUtils.pageViewEnd(
                                                "earn_attandence_page"
                                                , "attendance", "赚赚页面-自动签到");
                                    }
                                }
                            }

                            @Override
                            public void rewardClose() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    for (String key : parameters.keys()) {
                                        if (!TextUtils.equals("need_login", key)) {
                                            jsonObject.put(key, parameters.get(key));
                                        }
                                    }
                                    Log.e("777", "jsonObject : " + jsonObject.toString());
                                    mWebView.loadUrl("javascript:videoCallBack(" + jsonObject.toString() + ")");
                                } catch (Exception e) {
                                    Log.e("777", e.getMessage() + "");
                                }
                                if (url.contains("signDay") && TextUtils.isEmpty(taskId)) {
                                    dalgPrimiss();
                                }
                            }

                            @Override
                            public void clickClose() {
                                if (url.contains("signDay") && TextUtils.isEmpty(taskId)) {
                                    dalgPrimiss();
                                }
                            }

                            @Override
                            public void dialogShow() {
                                if (url.contains("signDay") && TextUtils.isEmpty(taskId)) {
                                    NiuDataUtils.pageViewStart(
                                            "earn_attandence_page"
                                            , "attendance", "赚赚页面-自动签到");
                                }
                            }

                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //老的签到翻倍广告
                    if (rewardTopOld(parameters, mWebView, url)) return true;
                }

            } else if ("/redPackage".equals(path)) {
                SchemeParams schemeParams = SchemeParser.parse(url);
                // The red-packet request is left to the presenter, which uses the activity and
                // WebView. Nothing happens when no presenter was given.
                parseRedPack(mWebView);
            } else if ("/close".equals(path)) {

                //支持主动跳转下个页面再结束当前页面
                if (!TextUtils.isEmpty(target) && SchemeDispatcher.isSchemeUrl(target)) {
                    // A scheme target is dispatched before this screen closes, so the next page
                    // can open first.
                    SchemeDispatcher.dispatch(mActivity, target, null, 241);
                }
                // isRefresh "1" posts a RefreshUIEvent on EventBus so that listening screens
                // update after this one closes.
                if (TextUtils.equals("1", SchemeParser.parse(url).get("isRefresh"))) {
                    EventBus.getDefault().post(new RefreshUIEvent(3, new Object()));
                }
                // Finishes the host activity without a null check, so a null activity fails at
                // this point.
                mActivity.finish();
            } else if ("/downloadUrl".equals(path)) {
                SchemeParams parse = SchemeParser.parse(url);
                String appUrl = parse.get("url");
                final String taskId = parse.get("taskId");
                // isDownloading allows one /downloadUrl download at a time. It is separate from
                // isDownloadApp, so the two kinds can run at the same time.
                if (isDownloading) {
                    ToastUtils.showShort("正在下载中");
                } else {
                    isDownloading = true;
                    UpdateInfoEntity.UpdateInfoBean updateInfoBean = new UpdateInfoEntity.UpdateInfoBean();
                    updateInfoBean.setUpdateUrl(appUrl);
                    updateInfoBean.setForceUpdate("1");
                    // When the download finishes, the flag is cleared and the task with the URL's
                    // taskId is reported finished, so the page refreshes on a "200" reply.
                    new UpdateAgentDownload(mActivity, updateInfoBean, "", false, false, true, new DownloadFinishListener() {
                        @Override
                        public void onDownloadFinish() {
                            isDownloading = false;
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("taskId", taskId);
                            RequestBody requestBody = TaskRequestBuilder.build(map);
                            requestTaskFinish(requestBody, mWebView);
                        }
                    }).check();

                }
            } else if ("/home".equals(path)) {
                String tabIndex = SchemeParser.parse(url).get("tabIndex");
                if (null != mActivity && !mActivity.isFinishing()) {
                    // Only screens other than MainActivity are closed. The event carries tabIndex
                    // so a listener can switch tabs. Inside MainActivity this branch does nothing.
                    if (!(mActivity instanceof MainActivity)) {
                        mActivity.finish();
                        EventBus.getDefault().post(new RefreshUIEvent(7, tabIndex));
                    }
                }
            } else {
                // Any other scheme path goes to the shared dispatcher, which routes it by its own
                // rules.
                SchemeDispatcher.dispatch(mActivity, url, null, 241);
            }
            return true;
        }

        return false;
    }

    /**
     * Asks the presenter to fetch the red packet. The presenter can later talk to the page through
     * the WebView.
     */
    private void parseRedPack(WebView webView) {
        if (presenter != null)
            presenter.requestRedPack(mActivity, webView);
    }

    /**
     * Builds a JSON object from every parameter except need_login and calls videoCallBack with it.
     * For example, "?taskId=3&need_login=1" gives videoCallBack({"taskId":"3"}). Errors while
     * building are only logged.
     */
    private void callBackJs(SchemeParams parameters, WebView mWebView) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : parameters.keys()) {
                if (!TextUtils.equals("need_login", key)) {
                    jsonObject.put(key, parameters.get(key));
                }
            }
            Log.e("777", "jsonObject : " + jsonObject.toString());
            mWebView.loadUrl("javascript:videoCallBack(" + jsonObject.toString() + ")");
        } catch (Exception e) {
            Log.e("777", e.getMessage() + "");
        }
    }

    /**
     * Replays the oldest queued URL through parseUrl, one per call. With an empty queue nothing
     * happens.
     */
    public void checkCache(WebView mWebView) {
        if (!cache.isEmpty()) {
            parseUrl(mWebView, cache.removeFirst());
        }
    }


    public void setSelectIndex(int selectIndex) {
        this.mSelectIndex = selectIndex;
    }

    // Returns true only when both given permissions are granted
    private boolean hasPermissions(String... permissions) {
        // A missing or finishing activity counts as not granted, so no reminder is written without
        // a live activity.
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        // Uses != DENIED for the first permission, so any state other than denied counts as
        // granted; the second must not be DENIED.
        boolean b = ContextCompat.checkSelfPermission(mActivity, permissions[0]) != PackageManager.PERMISSION_DENIED;
        boolean c = ContextCompat.checkSelfPermission(mActivity, permissions[1]) == PackageManager.PERMISSION_DENIED;
        if (c) {
            return false;
        }

        return b;
    }

    /**
     * Sets sign-in reminders in the calendar. It only runs for logged-in users. If access is
     * missing, a confirm dialog comes first, then a permission request.
     */
    private void dalgPrimiss() {

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        String tip;

        if (AndroidUtil.isLogin()) {
            if (!hasPermissions(permissions)) {
                tip = mActivity.getResources().getString(R.string.app_name) + "想访问您的日历方便为您及时提醒运动时间";
                DialogUtil.LoingAChangeDialog(mActivity, tip, "确认", new ConfirmListener() {
                    @Override
                    public void onClick() {
                        AndPermission.with(mActivity)
                                .permission(permissions)
                                .rationale((c, list, executor) -> executor.execute())
                                .onGranted(data -> {
                                    String tip = "【" + mActivity.getResources().getString(R.string.app_name) + "】双倍签到奖励还有10秒开启，速领";
                                    // Removes the earlier event before adding new ones, so
                                    // repeated sign-ins do not pile up reminders. Events are added
                                    // at offsets 0, 1 and 2 days from today's yyyy-MM-dd date.
                                    CalendarEventUtil.deleteCalendarEvent(mActivity);
                                    CalendarEventUtil.addCalendarEventsAfterDays(mActivity, tip, "", TimeUtil.getCurrentDate("yyyy-MM-dd"), 0);
                                    CalendarEventUtil.addCalendarEventsAfterDays(mActivity, tip, "", TimeUtil.getCurrentDate("yyyy-MM-dd"), 1);
                                    CalendarEventUtil.addCalendarEventsAfterDays(mActivity, tip, "", TimeUtil.getCurrentDate("yyyy-MM-dd"), 2);
                                })
                                .onDenied(data -> {
                                })
                                .start();
                    }
                });
            } else {
                // Permissions are already held, so the same delete-then-add-three-days steps run
                // with no dialog.
                tip = "【" + mActivity.getResources().getString(R.string.app_name) + "】双倍签到奖励还有10秒开启，速领";
                CalendarEventUtil.deleteCalendarEvent(mActivity);
                CalendarEventUtil.addCalendarEventsAfterDays(mActivity, tip, "", TimeUtil.getCurrentDate("yyyy-MM-dd"), 0);
                CalendarEventUtil.addCalendarEventsAfterDays(mActivity, tip, "", TimeUtil.getCurrentDate("yyyy-MM-dd"), 1);
                CalendarEventUtil.addCalendarEventsAfterDays(mActivity, tip, "", TimeUtil.getCurrentDate("yyyy-MM-dd"), 2);
            }
        }
    }

    /**
     * Set while a /downloadUrl download runs and cleared only in its finish listener.
     */
    boolean isDownloading = false;

    /**
     * Set while an APK link found in shouldOverrideUrlLoading is downloading, cleared by its
     * finish listener.
     */
    boolean isDownloadApp = false;

    /**
     * Page id given to the newer reward video and reward dialog calls. It is set once in the
     * constructor and stays "" if the activity was null.
     */
    private String current_page_id = "";

    /**
     * Posts task completion to the server using the app-level TaskApiClient.
     * RxUtil.rxSchedulerHelper sets the threads the chain runs on. Only a "200" code refreshes the
     * page.
     */
    public void requestTaskFinish(RequestBody requestBody, WebView mWebView) {

        new TaskApiClient(AppApplication.getInstance()).getApi().finishTask(requestBody)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new Common4Subscriber<BaseEntity>() {
                    @Override
                    public void getData(BaseEntity baseEntity) {
                        // The code is compared as text, so a null code does not match and nothing
                        // is refreshed.
                        if (TextUtils.equals("200", baseEntity.code)) {
                            mWebView.loadUrl("javascript:refresh()");
                        }
                    }

                    @Override
                    public void showExtraOp(String code, String msg) {
                        // Server-reported failures show their message in a short toast.
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void showExtraOp(String msg) {

                        Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void netConnectError() {
                    }
                });
    }

}
