/*
 * Turns an app link into an Intent and starts it. isSchemeUrl rejects anything without the app's
 * scheme. buildIntent then picks the target from the link's path and copies the query values into
 * extras. dispatch launches the result, expecting a result when requestCode is 0 or more. Unknown
 * or incomplete links produce no Intent and are dropped without notice. The static routes map is
 * read on every lookup.
 */
package com.solvovia.ibuxing.common.scheme.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvovia.ibuxing.common.scheme.BrowserActivity;
import com.solvovia.ibuxing.common.scheme.SchemeRouter;
import com.solvovia.ibuxing.common.scheme.config.SchemeConfig;
import com.solvovia.ibuxing.common.scheme.utils.SchemeParams;
import com.solvovia.ibuxing.common.scheme.utils.SchemeParser;

import java.util.HashMap;
import java.util.Map;

// Opens the screen an app link names: /jump?url=... the browser, /native?name=..., /native_new?a_name=...
// or /<name> the screen registered under that name in routes.
public class SchemeDispatcher {

    /**
     * Keyed by screen name without the leading slash; a name missing here makes its link do
     * nothing.
     */
    public static final Map<String, Class<?>> routes = new HashMap<>();

    static {
        // SchemeRouter's static block puts the app's routes ("home"); a page's link can come before any use of it.
        try {
            // Class.forName initialises the class it names, which a plain SchemeRouter.class
            // reference would not.
            Class.forName(SchemeRouter.class.getName());
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * Declared after the static block, so SchemeRouter has been loaded before the instance exists.
     */
    private static final SchemeDispatcher INSTANCE = new SchemeDispatcher();

    public static SchemeDispatcher getInstance() {
        return INSTANCE;
    }

    public static boolean isSchemeUrl(String url) {
        return url != null && url.startsWith(SchemeConfig.SCHEME + "://");
    }

    // Opens the link the activity was started with.
    public void dispatch(Activity activity, Intent intent) {
        Uri data = intent.getData();
        // An intent without data opens nothing; -1 starts the screen without expecting a result.
        if (data != null) {
            dispatch(activity, data.toString(), intent.getExtras(), -1);
        }
    }

    public static void dispatch(Activity activity, String url, Bundle bundle, int requestCode) {
        Intent intent = buildIntent(activity, url, bundle);
        if (intent == null) {
            return;
        }
        // Negative codes, such as the -1 used for the launch intent, start the screen without
        // expecting a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    // The intent that opens the link's screen, or null when the link names none.
    public static Intent buildIntent(Context context, String url, Bundle bundle) {
        if (!isSchemeUrl(url)) {
            return null;
        }
        // For path "/native" with query name=home, the name is "home"; path "/home" also gives
        // "home" once the leading slash is dropped.
        String path = Uri.parse(url).getPath();
        SchemeParams params = SchemeParser.parse(url);
        Intent intent;
        if ("/jump".equals(path)) {
            // A jump link without a url value opens nothing.
            if (TextUtils.isEmpty(params.get("url"))) {
                return null;
            }
            // BrowserActivity receives both the page address and the whole link.
            intent = new Intent(context, BrowserActivity.class)
                    .putExtra("extra_url", params.get("url"))
                    .putExtra("extra_uri", url);
        } else {
            String name;
            if ("/native".equals(path)) {
                name = params.get("name");
            } else if ("/native_new".equals(path)) {
                name = params.get("a_name");
            } else {
                // An empty or null path yields no name, so the link is ignored.
                name = TextUtils.isEmpty(path) ? null : path.substring(1);
            }
            Class<?> target = name == null ? null : routes.get(name);
            if (target == null) {
                return null;
            }
            intent = new Intent(context, target);
            // Every key the parser found is copied as an extra, so the target screen reads the
            // query values by their own keys.
            for (String key : params.keys()) {
                intent.putExtra(key, params.get(key));
            }
        }
        if (bundle != null) {
            // The caller's bundle is merged last, so its values replace query values under the
            // same key.
            intent.putExtras(bundle);
        }
        return intent;
    }
}
