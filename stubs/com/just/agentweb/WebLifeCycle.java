// Stand-in for the AgentWeb library (not served by any registry): passes the screen's life cycle to the WebView.
package com.just.agentweb;

import android.webkit.WebView;

public class WebLifeCycle {

    private final WebView mWebView;

    WebLifeCycle(WebView webView) {
        mWebView = webView;
    }

    public void onResume() {
        mWebView.onResume();
        mWebView.resumeTimers();
    }
}
