/*
 * Sends a link either to the app's scheme handler or to the in-app BrowserActivity. openUrl and
 * openUrlFrom ignore empty input. URLs that SchemeUtils recognizes as scheme links go to
 * SchemeUtils.openScheme, and other URLs start BrowserActivity; openUrlFrom also passes a from
 * tag. The static block registers MainActivity under the "home" route in SchemeDispatcher when
 * this class is first loaded.
 */
package com.solvovia.ibuxing.common.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solvovia.ibuxing.common.scheme.config.SchemeConfig;
import com.solvovia.ibuxing.common.scheme.dispatcher.SchemeDispatcher;
import com.solvovia.ibuxing.common.scheme.utils.SchemeUtils;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;

public class SchemeRouter {
    static {
        SchemeDispatcher.routes.put("home", MainActivity.class);

    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (SchemeUtils.isSchemeUrl(url)) {
            SchemeUtils.openScheme(context, url);
        } else {
            openBrowser(context, url);
        }
    }

    public static void openUrlFrom(Context context, String url, String from) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (SchemeUtils.isSchemeUrl(url)) {
            SchemeUtils.openScheme(context, url);
        } else {
            context.startActivity(
                    new Intent(context, BrowserActivity.class)
                            .putExtra("extra_url", url)
                            .putExtra("from", from)
            );
        }
    }


    // 在内部 webview 中打开链接
    private static void openBrowser(Context context, String url) {
        context.startActivity(new Intent(context, BrowserActivity.class)
                .putExtra("extra_url", url));
    }

    public static void dispatchIntent(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        // The intent is stored on the activity first, so code that reads getIntent later sees the
        // dispatched one.
        activity.setIntent(intent);
        SchemeDispatcher.getInstance().dispatch(activity, intent);
    }

    /**
     * a_value is appended right after the name with no separator. For example, name "step" and
     * value "&x=1" give a native URL ending in name=step&x=1, which then goes through openUrl.
     */
    public static void openNativeScheme(Context context, boolean isPageName, String a_name, String a_value) {
        String url = SchemeConfig.SCHEME + "://" + SchemeConfig.HOST;
        if (isPageName) {
            url += "/native?name=" + a_name + a_value;
        } else {
            url += "/native_new?a_name=" + a_name + a_value;
        }
        openUrl(context, url);
    }
}
