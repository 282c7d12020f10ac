/*
 * Makes an activity's window draw its content behind the status bar, with an optional transparent
 * bar and dark icons.
 */
package com.solvovia.ibuxing.widget.statusbarcompat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers.
 */
public class StatusBarCompat {

    /**
     * Lets the content (a picture) draw under the status bar. hideStatusBarBackground makes the
     * bar transparent; whiteIcons false gives dark icons for light content.
     */
    public static void translucentStatusBarForImage(Activity activity, boolean hideStatusBarBackground, boolean whiteIcons) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS is cleared so the system draws no tinted bar of its own, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (hideStatusBarBackground) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark icons need API 23; below that the flag is left out, so the icons stay light
        // whatever whiteIcons says.
        if (!whiteIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
