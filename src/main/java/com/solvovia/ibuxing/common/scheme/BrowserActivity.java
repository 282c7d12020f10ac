/*
 * Screen that wraps a BaseBrowserFragment for the extra_url intent extra and takes display options
 * from the extra_uri scheme string. initView reads the extras, may hide the title bar, adds the
 * fragment and wires the title bar buttons. For the StepRecord origin it also loads a banner ad
 * from one of two ad SDKs, chosen by ADUtils. Page titles flow from the fragment's TitleCallback
 * into setTitleText, where a special_title parameter in the uri takes precedence. A back press
 * goes to the page when it set backable to "0", then to the WebView history, and then closes the
 * activity.
 */
package com.solvovia.ibuxing.common.scheme;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.listener.ThrottleClickListener;
import com.solvovia.ibuxing.app.component.ActivityComponent;
import com.solvovia.ibuxing.base.BaseActivity;
import com.solvovia.ibuxing.common.scheme.utils.SchemeParser;
import com.solvovia.ibuxing.ui.main.bean.H5EventBean;
import com.solvovia.ibuxing.utils.ADUtils;
import com.solvovia.ibuxing.utils.GsonUtil;
import com.solvovia.ibuxing.utils.PangolinAdUtils;
import com.solvovia.ibuxing.utils.YLHAdUtils;
import com.solvovia.ibuxing.utils.event.NiuDataUtils;
import com.solvovia.ibuxing.widget.TitleBar;
import com.solvovia.ibuxing.widget.statusbarcompat.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class BrowserActivity extends BaseActivity {
    /**
     * url is the page to load; uri is the scheme string whose parameters control isfullscreen,
     * right_btn_title and special_title.
     */
    private String url;
    private String uri;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.banner_ad_ll)
    LinearLayout mBannerAdll;

    /**
     * Origin tag from the intent; only "StepRecord" turns on the banner ad.
     */
    String from = "";

    private BaseBrowserFragment browserFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void inject(ActivityComponent component) {

    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    protected void initView() {

        uri = getIntent().getStringExtra("extra_uri");

        url = getIntent().getStringExtra("extra_url");

        from = getIntent().getStringExtra("from");


        //全面全屏
        boolean isFullScreen = TextUtils.equals("1", SchemeParser.parse(uri).getParam("isfullscreen"));

        // Only the exact value "1" removes the title bar and makes the status bar translucent.
        if (isFullScreen) {
            mTitleBar.setVisibility(View.GONE);
            StatusBarCompat.translucentStatusBarForImage(this, true, true);
        }


        // newInstance also turns on the fragment's one-time reload on its first hide.
        browserFragment = BaseBrowserFragment.newInstance(url);

        setupTitleBarActions(browserFragment);
        // Set before the fragment is committed, so the first title the page reports is not missed.
        browserFragment.setTitleCallback(title -> onPageTitleReceived(title));


        // Allowing state loss lets the transaction run even after the state was saved, but the
        // fragment is then not restored from that state.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.browser_fragment_container, browserFragment)
                .commitAllowingStateLoss();


        initExtras();




        // A missing origin hides the banner area; origins other than StepRecord keep the
        // visibility set in the layout.
        if (TextUtils.isEmpty(from)) {
            mBannerAdll.setVisibility(View.GONE);
        } else {
            if ("StepRecord".equals(from)) {
                mBannerAdll.setVisibility(View.VISIBLE);
                loadStepBannerAd();
            }
        }
    }

    private void onPageTitleReceived(String title) {
        setTitleText(title);
    }

    /**
     * ADUtils maps the slot to a code id and an ad source; nothing loads when no code id is set.
     */
    private void loadStepBannerAd() {
        String slot = "34";

        String codeId = ADUtils.getCodeId(slot);
        int adSource = ADUtils.getAdSource(slot);
        if (!TextUtils.isEmpty(codeId)) {
            showBannerAd(adSource, codeId);
        }
    }

    @Override
    protected void onResume() {
        // Calls the page's refresh() on every resume, in addition to the fragment's own onResume
        // checks.
        if (browserFragment != null) {
            browserFragment.refreshPage();
        }
        super.onResume();
    }

    private void showBannerAd(int adSource, String codeId) {
        // Source 1 fills a native layout from the first ad PangolinAdUtils returns; source 2 has
        // YLHAdUtils put its banner into mBannerAdll directly; other values show nothing.
        if (1 == adSource) {
            // Inflated without attaching, so the view is added only once ad data arrives.
            View adView = LayoutInflater.from(mContext).inflate(R.layout.native_ad, mBannerAdll, false);
            PangolinAdUtils.loadBannerAd(codeId, this, new PangolinAdUtils.BannerAdLisener() {
                @Override
                public void getData(List<TTNativeAd> ttNativeAds) {
                    if (ttNativeAds.get(0) == null) {
                        return;
                    }
                    if (adView == null) {
                        return;
                    }
                    // Clearing first keeps the container to one ad view.
                    mBannerAdll.removeAllViews();
                    mBannerAdll.addView(adView);
                    bindNativeAd(adView, ttNativeAds.get(0));
                }

                @Override
                public void onError(int code) {
                    // Reports the failed load with the SDK's error code.
                    NiuDataUtils.usercenter_ad_show("34", "", ADUtils.getCodeId("34"), "", "步数记录", 1, code);
                }
            });
        } else if (2 == adSource) {
            YLHAdUtils.getInstance().loadBannerAd(codeId, "步数记录", mBannerAdll, this);
        }
    }

    /**
     * Fills in the title, description, first valid image through Glide and the ad logo, then
     * registers the whole view with the SDK so it can track clicks and impressions for the
     * analytics callbacks below.
     */
    private void bindNativeAd(View adView, TTNativeAd nativeAd) {
        TextView title = adView.findViewById(R.id.tv_native_ad_title);
        title.setText(nativeAd.getTitle());

        TextView desc = adView.findViewById(R.id.tv_native_ad_desc);
        desc.setText(nativeAd.getDescription());
        ImageView imgNativeDislike = adView.findViewById(R.id.img_native_dislike);
        setupDislike(nativeAd, imgNativeDislike);
        List<TTImage> imageList = nativeAd.getImageList();
        if (imageList != null && !imageList.isEmpty()) {
            TTImage image = imageList.get(0);
            if (image != null && image.isValid()) {
                ImageView imageView = adView.findViewById(R.id.iv_native_image);
                Glide.with(this).load(image.getImageUrl()).into(imageView);
            }
        }

        ImageView iconView = adView.findViewById(R.id.iv_native_icon);
        iconView.setImageBitmap(nativeAd.getAdLogo());

        TTImage icon = nativeAd.getIcon();
        if (icon != null) {
            icon.isValid();
        }
        // The whole ad view is the click area; the creative list stays empty.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView);

        switch (nativeAd.getInteractionType()) {
            // For download ads the SDK gets this activity so it can run the download flow.
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                //可根据广告类型，为交互区域设置不同提示逻辑
                nativeAd.setActivityForDownloadApp(this);
                break;
        }
        List<View> creativeViewList = new ArrayList<>();
        //引导用户引起广告响应的视图（比如：下载，查看详情等）
        //该视图要保证广告在展示可视化区域内才可以点击
        nativeAd.registerViewForInteraction((ViewGroup) adView, clickViewList, creativeViewList, imgNativeDislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    NiuDataUtils.usercenter_ad_click("34", ADUtils.getAdType(nativeAd.getInteractionType()), ADUtils.getCodeId("34"), nativeAd.getTitle(), "步数记录", 1);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    NiuDataUtils.usercenter_ad_click("34", ADUtils.getAdType(nativeAd.getInteractionType()), ADUtils.getCodeId("34"), nativeAd.getTitle(), "步数记录", 1);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    NiuDataUtils.usercenter_ad_show("34", ADUtils.getAdType(nativeAd.getInteractionType()), ADUtils.getCodeId("34"), nativeAd.getTitle(), "步数记录", 1, 20000);
                }
            }
        });
    }

    /**
     * The dislike dialog comes from the ad itself; choosing a reason removes the banner. When the
     * SDK gives no dialog, tapping the dislike view does nothing.
     */
    private void setupDislike(TTNativeAd ad, View dislikeView) {
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(this);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    mBannerAdll.removeAllViews();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the YLH banner is released here; the native ad view goes away with the layout.
        if (YLHAdUtils.getInstance() != null) {
            UnifiedBannerView bannerAd = YLHAdUtils.getInstance().getBannerView();
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        }
    }

    private void initExtras() {

    }

    /**
     * The right text and right image both call the page's openNative(). The back arrow steps
     * through WebView history only for pages opened with a uri, and otherwise closes the activity,
     * as it also does on any exception.
     */
    private void setupTitleBarActions(BaseBrowserFragment fragment) {
        mTitleBar.getRightTextView().setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                WebView webView = fragment.getWebView();
                if (webView != null) {
                    webView.loadUrl("javascript:(function() { openNative()})()");
                }
            }
        });

        mTitleBar.getLeftImageView().setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                try {
                    WebView webView = fragment.getWebView();
                    if (webView != null && webView.canGoBack()) {
                        if (!TextUtils.isEmpty(uri)) {

                            webView.goBack();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    finish();
                }
            }
        });

        mTitleBar.getRightImageView().setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                WebView webView = fragment.getWebView();
                if (webView != null) {
                    webView.loadUrl("javascript:(function() { openNative()})()");
                }
            }
        });

        // A right_btn_title parameter replaces the right action text; without one the layout
        // default stays.
        if (!TextUtils.isEmpty(uri)) {
            String rightButtonTitle = SchemeParser.parse(uri).getParam("right_btn_title");
            if (!TextUtils.isEmpty(rightButtonTitle)) {
                mTitleBar.setRightActionText(rightButtonTitle);
            }
        }
    }

    /**
     * A non-empty special_title in the uri overrides every page title; a parse failure falls back
     * to the page title.
     */
    private void setTitleText(String title) {
        if (mTitleBar != null) {
            try {
                if (!TextUtils.isEmpty(uri)) {
                    String specialTitle = SchemeParser.parse(uri).getParam("special_title");
                    if (!TextUtils.isEmpty(specialTitle)) {
                        mTitleBar.setTitle(specialTitle);
                        return;
                    }
                }
                mTitleBar.setTitle(title);
            } catch (Exception e) {
                mTitleBar.setTitle(title);
            }
        }
    }

    @Override
    public void netError() {

    }

    /**
     * Checked in order: page-handled back, then WebView history, then the default finish.
     */
    @Override
    public void onBackPressed() {
        if (browserFragment == null) {
            super.onBackPressed();
            return;
        }

        // The page handles back itself: it gets an event with code "0" through eventCallBack, and
        // the activity stays open.
        if ("0".equals(browserFragment.getBackable())) {
            H5EventBean eventBean = new H5EventBean();
            eventBean.setEventCode("0");
            browserFragment.sendEventCallback(GsonUtil.toJson(eventBean));
            return;
        }

        // goBack returns false when there is no history left, and only then does the activity
        // close.
        if (!browserFragment.goBack()) {
            super.onBackPressed();
        }
    }

    private void releaseResources() {

    }
}
