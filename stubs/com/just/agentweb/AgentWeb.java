// Stand-in for the AgentWeb library (not served by any registry): a WebView in the given parent with the client, the JS interface, the error view and back navigation.
package com.just.agentweb;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class AgentWeb {

    private final WebView mWebView;
    private final FrameLayout mFrame;
    private final int mErrorLayout;
    private final int mErrorClickId;
    private View mErrorView;
    private final WebCreator mWebCreator;
    private final WebLifeCycle mWebLifeCycle;

    private AgentWeb(AgentBuilder builder) {
        Activity activity = builder.mActivity;
        mWebView = new AgentWebView(activity);
        mFrame = new FrameLayout(activity);
        mFrame.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        builder.mParent.addView(mFrame, builder.mLayoutParams);
        mErrorLayout = builder.mErrorLayout;
        mErrorClickId = builder.mErrorClickId;
        builder.mSettings.toSetting(mWebView);
        if (builder.mWebViewClient != null) {
            builder.mWebViewClient.mAgentWeb = this;
            mWebView.setWebViewClient(builder.mWebViewClient);
        }
        for (Map.Entry<String, Object> entry : builder.mJsInterfaces.entrySet()) {
            mWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        mWebCreator = new WebCreator(mWebView);
        mWebLifeCycle = new WebLifeCycle(mWebView);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    // Goes back in the page history; false when there is nothing to go back to.
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    // The main frame failed: cover the page with the error view; its click view reloads.
    void showErrorView() {
        if (mErrorLayout == 0) {
            return;
        }
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mFrame.getContext()).inflate(mErrorLayout, mFrame, false);
            View clickView = mErrorClickId != 0 ? mErrorView.findViewById(mErrorClickId) : null;
            (clickView != null ? clickView : mErrorView).setOnClickListener(v -> {
                hideErrorView();
                mWebView.reload();
            });
            mFrame.addView(mErrorView);
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebViewClient mWebViewClient;
        private int mErrorLayout;
        private int mErrorClickId;
        private final Map<String, Object> mJsInterfaces = new LinkedHashMap<>();
        private AgentWebSettingsImpl mSettings = AgentWebSettingsImpl.getInstance();

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        // This stand-in draws no progress indicator.
        public AgentBuilder closeIndicator() {
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            mErrorLayout = layoutRes;
            mErrorClickId = clickViewId;
            return this;
        }

        public AgentBuilder addJavascriptInterface(String name, Object object) {
            mJsInterfaces.put(name, object);
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(AgentWebSettingsImpl settings) {
            mSettings = settings;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /**
         * Does nothing here because createAgentWeb already applied the settings, client and JS
         * interfaces, unlike AgentWeb, where ready() runs that setup.
         */
        public PreAgentWeb ready() {
            return this;
        }

        // An empty URL loads nothing.
        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) {
                mAgentWeb.mWebView.loadUrl(url);
            }
            return mAgentWeb;
        }
    }
}
