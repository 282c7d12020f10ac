/*
 * The setters only store values; nothing reaches the window until initOnCreate() copies them into
 * the window's layout attributes, so it must run after they are set. Any position other than 1 or
 * 3 centres the dialog.
 */
package com.solvovia.ibuxing.base;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog placed by gravity (1 top, 2 centre, 3 bottom) whose width and height are given as a
 * share of the screen (0 or less: wrap content). initOnCreate() applies them to the window.
 */
public class BaseDialog extends Dialog {
    private int gravity = Gravity.CENTER;
    private double widthRatio;
    private double heightRatio;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setGravityLayout(int position) {
        if (position == 1) {
            gravity = Gravity.TOP;
        } else if (position == 3) {
            gravity = Gravity.BOTTOM;
        } else {
            gravity = Gravity.CENTER;
        }
    }

    public void setWidthDialog(double ratio) {
        widthRatio = ratio;
    }

    public void setHeightDialog(double ratio) {
        heightRatio = ratio;
    }

    public void initOnCreate() {
        Window window = getWindow();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The window's existing attributes are changed and written back, so values the theme
        // already set in them are kept.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = size(widthRatio, metrics.widthPixels);
        params.height = size(heightRatio, metrics.heightPixels);
        window.setAttributes(params);
    }

    private static int size(double ratio, int screen) {
        // Example: ratio 0.8 on a 1080-pixel-wide screen gives (int) 864.0 = 864; a ratio never
        // set stays 0.0 and gives WRAP_CONTENT.
        return ratio > 0 ? (int) (screen * ratio) : WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
