/*
 * Puts plain text on the system clipboard through one shared instance; copyText replaces the
 * current clip, labelled "text".
 */
package com.solvovia.ibuxing.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the clipboard.
 */
public class ClipboardHelper {
    private static final ClipboardHelper INSTANCE = new ClipboardHelper();

    public static ClipboardHelper getInstance() {
        return INSTANCE;
    }

    public void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
