// Stand-in for the AgentWeb library (not served by any registry): passes the screen's life cycle to the WebView.
package com.just.agentweb;

import android.view.ViewGroup;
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

    public void onPause() {
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    // Takes the WebView out of its parent and frees it.
    public void onDestroy() {
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }
}
