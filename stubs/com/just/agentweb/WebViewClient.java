// Stand-in for the AgentWeb library (not served by any registry): the client base that shows the error view when the main frame fails.
package com.just.agentweb;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    AgentWeb mAgentWeb;
    private boolean mMainFrameFailed;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mMainFrameFailed = false;
    }

    // Android calls this form for main-frame errors only.
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mMainFrameFailed = true;
        if (mAgentWeb != null) {
            mAgentWeb.showErrorView();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!mMainFrameFailed && mAgentWeb != null) {
            mAgentWeb.hideErrorView();
        }
    }
}
