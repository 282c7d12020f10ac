// Stand-in for the AgentWeb library (not served by any registry): the default WebView settings.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWebSettingsImpl {

    public static AgentWebSettingsImpl getInstance() {
        return new AgentWebSettingsImpl();
    }

    /**
     * Sets only these five settings, unlike AgentWeb's default settings, which also set things
     * such as the cache mode.
     */
    public void toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
