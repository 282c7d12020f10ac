/*
 * Thin static wrappers that let any Context check a scheme link or open it through
 * SchemeDispatcher.
 */
package com.solvovia.ibuxing.common.scheme.utils;

import android.content.Context;
import android.content.Intent;

import com.solvovia.ibuxing.common.scheme.dispatcher.SchemeDispatcher;

public class SchemeUtils {

    public static boolean isSchemeUrl(String url) {
        return SchemeDispatcher.isSchemeUrl(url);
    }

    public static void openScheme(Context context, String url) {
        Intent intent = SchemeDispatcher.buildIntent(context, url, null);
        // When the dispatcher returns no intent, the call does nothing and reports nothing.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
