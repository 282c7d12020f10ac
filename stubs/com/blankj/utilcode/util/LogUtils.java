// Stand-in for AndroidUtilCode's LogUtils (the registry serves only an androidx build of utilcode): the members the app calls.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void e(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content);
        }
        // Every line goes out under the fixed tag. By default, utilcode tags each line with the
        // calling class.
        Log.e(TAG, sb.toString());
    }
}
