/*
 * Hosts a WebView, built through AgentWeb, for one URL passed in the fragment arguments, and keeps
 * that page in step with the login state, visibility and app-wide events. onCreate reads the
 * arguments and registers with EventBus. initView builds the WebView with a custom client, a
 * JavaScript bridge named "native" and a chrome client that forwards page titles to an optional
 * TitleCallback. The show, hide and resume callbacks reload the whole URL when the isWxLogin flag
 * has changed since it was last checked, and otherwise call the page's refresh() function. The
 * page sets the backable flag, and the hosting activity reads it to decide who handles back.
 */
package com.solvovia.ibuxing.common.scheme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.app.component.FragmentComponent;
import com.solvovia.ibuxing.base.BaseFragment;
import com.solvovia.ibuxing.common.scheme.utils.SchemeParams;
import com.solvovia.ibuxing.common.scheme.utils.SchemeParser;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.view.ShareDailyView;
import com.solvovia.ibuxing.ui.main.bean.ShareDailyBean;
import com.solvovia.ibuxing.ui.main.presenter.BrowserPresenter;
import com.solvovia.ibuxing.utils.AndroidUtil;
import com.solvovia.ibuxing.utils.MyBaseWebViewClient;
import com.solvovia.ibuxing.utils.event.RefreshUIEvent;
import com.solvovia.ibuxing.utils.event.TabIndexEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseBrowserFragment extends BaseFragment<BrowserPresenter> implements ShareDailyView {

    /**
     * Parent view that AgentWeb attaches the WebView to, filling it in both directions.
     */
    @BindView(R.id.web_container)
    LinearLayout mLinearLayout;
    /**
     * Handed to MyBaseWebViewClient together with the presenter and page id.
     */
    @BindView(R.id.load_img)
    ImageView mLoadImg;

    private AgentWeb agentWeb;
    private String url;
    /**
     * When true, the first hide reloads the full URL once and then clears the flag; newInstance
     * always sets it to true.
     */
    private boolean needFirstRequestReload;

    MyBaseWebViewClient webViewClient;
    /**
     * Written by page scripts through JsBridge.setBackable. BrowserActivity treats "0" as a
     * request to send a back event to the page instead of navigating, so starting at "1" keeps
     * native back working until the page says otherwise.
     */
    private String backable = "1";
    /**
     * Login state last seen; show and resume compare it with AndroidUtil.isWxLogin to choose
     * between a full reload and a JavaScript refresh.
     */
    private boolean wxLoggedIn;
    /**
     * In this file only onHiddenChanged sets it; onResume refreshes special pages only while it is
     * true.
     */
    boolean visible = false;
    /**
     * Class name of the foreground activity captured in onStop, read by isInExternalPage on the
     * next resume.
     */
    private String currentActivityName = null;
    private TitleCallback titleCallback;

    public interface TitleCallback {
        void onReceivedTitle(String title);
    }

    public void setTitleCallback(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    public String getBackable() {
        return backable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_browser;
    }

    @Override
    protected void inject(FragmentComponent component) {
        component.inject(this);
    }

    /**
     * Shortcut that always turns on the one-time reload on the first hide.
     */
    public static BaseBrowserFragment newInstance(String url) {
        return newInstanceWithReload(true, url);
    }

    /**
     * Values go into the arguments Bundle so they survive fragment re-creation; onCreate reads
     * them back under the same keys.
     */
    public static BaseBrowserFragment newInstanceWithReload(boolean needReload, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putBoolean("extra_need_first_request_reload", needReload);
        BaseBrowserFragment fragment = new BaseBrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, so events also arrive while the fragment is hidden.
        EventBus.getDefault().register(this);
        // Baseline for the login comparisons in onHiddenChanged and onResume.
        wxLoggedIn = AndroidUtil.isWxLogin();
        url = getArguments().getString("extra_url");

        needFirstRequestReload = getArguments().getBoolean("extra_need_first_request_reload");
    }

    @Override
    protected void initView() {

        // For the zhuanzhuan index page the WebView starts on an empty address; the real url is
        // loaded later through loadUrl(url), for example on the first hide or after a login
        // change.
        String realUrl = url;
        if (!TextUtils.isEmpty(url) && url.contains("html/zhuanzhuan/index")) {
            realUrl = "";
        }

        Log.d("zhc", "mUrl:" + url);

        String current_page_id = "";
        // The page id comes from the currentPageId parameter when SchemeParser returns params;
        // otherwise the web client gets an empty id.
        SchemeParams params = SchemeParser.parse(url);
        if (params != null) {
            current_page_id = params.getParam("currentPageId");
        }
        Log.d("zhc", "current_page_id:" + current_page_id);

        // The client is also kept in webViewClient so that presenter results and tab events can
        // update it later.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebViewClient(webViewClient = new MyBaseWebViewClient(getActivity(), mLoadImg, mPresenter, current_page_id))
                .setMainFrameErrorView(R.layout.common_view_no_network, R.id.no_network_tv)
                .addJavascriptInterface("native", new JsBridge())
                .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
                .createAgentWeb()
                .ready()
                .go(realUrl);


        agentWeb.getWebCreator().getWebView().setHorizontalScrollBarEnabled(false);

        // Set after AgentWeb is built, so title events reach TitleChromeClient.
        getWebView().setWebChromeClient(new TitleChromeClient());

        // Fixed at 100 percent so the system font size does not scale the page text.
        getWebView().getSettings().setTextZoom(100);
    }

    private class TitleChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            try {
                super.onReceivedTitle(view, title);
                // Titles that are part of the current URL are dropped so the bar does not show an
                // address. For example, a URL ending in a.html with the title "a.html" is skipped,
                // and "Wallet" on the same URL is passed on.
                if (view != null && !TextUtils.isEmpty(view.getUrl()) && view.getUrl().contains(title)) {
                    return;
                }
                // The callback runs only while the fragment is attached to an activity.
                if (getActivity() != null && titleCallback != null) {
                    titleCallback.onReceivedTitle(title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateShareDaily(ShareDailyBean bean) {

        // The presenter calls this after requestShareDaily; it does nothing when the response has
        // no data or the client is not built yet.
        if (bean.data != null && webViewClient != null) {
            webViewClient.setShareDaily(bean.data.getImageUrl());
        }
    }

    @Override
    public void netError() {

    }

    /**
     * Runs the page's own refresh() instead of reloading, so the page keeps its navigation state.
     */
    public void refreshPage() {
        if (getWebView() != null) {
            getWebView().loadUrl("javascript:refresh()");
        }
    }

    /**
     * Runs when the host shows or hides this fragment, for example when the user switches tabs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            visible = true;

            mPresenter.onPageShown();

            agentWeb.getWebLifeCycle().onResume();

            boolean loginState = AndroidUtil.isWxLogin();
            // A changed login state needs the full URL reloaded so the page sees the new session;
            // otherwise it refreshes in place.
            if (loginState != wxLoggedIn) {
                getWebView().loadUrl(url);
                wxLoggedIn = loginState;
            } else {
                getWebView().loadUrl("javascript:refresh()");
            }

            mPresenter.requestShareDaily();

        } else {
            visible = false;
            // Clearing the flag before loading makes this reload happen on the first hide only.
            if (needFirstRequestReload) {
                needFirstRequestReload = false;
                getWebView().loadUrl(url);
            }
        }
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();

        boolean loginState = AndroidUtil.isWxLogin();
        // If the login is unchanged, the page is refreshed only on return from another screen of
        // the app, or for wallet, invitation and needRefresh URLs, and then only while the
        // fragment is visible.
        if (loginState != wxLoggedIn) {
            getWebView().loadUrl(url);
            wxLoggedIn = loginState;
        } else if (isInExternalPage() || (!TextUtils.isEmpty(url) && url.contains("wallet/wallet.html")) || url.contains("invitationActivities/index") || url.contains("needRefresh")) {
            if (visible) {
                getWebView().loadUrl("javascript:refresh()");
            }
        }

        super.onResume();
        AndroidUtil.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Records the activity that is in front when this fragment stops, so the next onResume can
        // tell whether the user came back from another in-app screen.
        if (ApplicationDelegate.getInstance().getCurrentActivity() != null && ApplicationDelegate.getInstance().getCurrentActivity().getClass() != null)
            currentActivityName = ApplicationDelegate.getInstance().getCurrentActivity().getClass().getName();
        Log.e("777", "" + currentActivityName);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    public WebView getWebView() {
        return agentWeb.getWebCreator().getWebView();
    }

    /**
     * Returns false when there is nothing to go back to; BrowserActivity then falls back to its
     * default back handling.
     */
    public boolean goBack() {
        return agentWeb.back();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUIEvent event) {
        // Only code 3 acts. Inside MainActivity the page refreshes only when tab position 1 or 2
        // is current; in any other activity it always refreshes.
        if (event != null && event.getCode() == 3) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                int currentTabPosition = ((MainActivity) activity).getCurrentTabPosition();
                if (currentTabPosition == 1 || currentTabPosition == 2) {
                    if (getWebView() != null) {
                        getWebView().loadUrl("javascript:refresh()");
                    }
                }
            } else {
                if (getWebView() != null) {
                    getWebView().loadUrl("javascript:refresh()");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabIndexChange(TabIndexEvent tabIndexEvent) {
        // Forwards the selected tab to the web client, and for index 2 also has the client check
        // its cache against the current WebView.
        if (tabIndexEvent != null) {
            if (webViewClient != null) {
                webViewClient.setSelectIndex(tabIndexEvent.index);
            }
            if (tabIndexEvent.index == 2 && webViewClient != null) {
                webViewClient.checkCache(getWebView());
            }
        }
    }

    /**
     * True only when a class name was captured, it contains this app's package name and it is
     * neither MainActivity nor BrowserActivity. An app settings screen gives true, while
     * MainActivity, an outside class or a null name give false.
     */
    private boolean isInExternalPage() {
        boolean isNotMain = !TextUtils.isEmpty(currentActivityName) && !currentActivityName.contains("MainActivity");
        boolean isNotWebView = !TextUtils.isEmpty(currentActivityName) && !currentActivityName.contains("BrowserActivity");
        boolean isInApp = !TextUtils.isEmpty(currentActivityName) && currentActivityName.contains(getContext().getPackageName());

        return isInApp && isNotMain && isNotWebView;
    }

    /**
     * BrowserActivity sends a JSON event here when backable is "0"; the code is placed inside a
     * single-quoted eventCallBack call.
     */
    public void sendEventCallback(final String code) {
        if (getWebView() != null) {
            getWebView().loadUrl("javascript:eventCallBack('" + code + "')");
        }
    }

    /**
     * Page scripts see this object as "native"; WebView calls its annotated methods on a
     * background thread, not the main thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public String getXnData() {
            return AndroidUtil.getXnData();
        }

        /**
         * 用于客户端back键的拦截，若backable为0, 页面不由客户端销毁，而是以eventCallback传递的形式，由前端销毁
         */
        @JavascriptInterface
        public void setBackable(String backable) {
            // Only the string "0" changes back handling in BrowserActivity; any other value keeps
            // native back.
            BaseBrowserFragment.this.backable = backable;
        }
    }


}
