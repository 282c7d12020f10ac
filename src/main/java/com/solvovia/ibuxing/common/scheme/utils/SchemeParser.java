/*
 * Splits the query part of a link into decoded key/value pairs collected in a SchemeParams; it
 * never returns null.
 */
package com.solvovia.ibuxing.common.scheme.utils;

import android.net.Uri;
import android.text.TextUtils;

public class SchemeParser {

    // Reads the parameters after the first '?' (also those of a '#/page?...' route); a link without '?' has none.
    public static SchemeParams parse(String url) {
        SchemeParams params = new SchemeParams();
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return params;
        }
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            // Empty pieces from "&&" or a trailing '&' are skipped.
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first '=' splits, so "k=a=b" keeps "a=b" as the value.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(Uri.decode(key), Uri.decode(value));
        }
        return params;
    }
}
