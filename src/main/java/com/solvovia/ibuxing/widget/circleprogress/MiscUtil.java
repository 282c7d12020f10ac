/*
 * Converts dp and sp lengths to whole pixels with the display's density factors, and turns a
 * measure spec into a size for the progress views' onMeasure.
 */
package com.solvovia.ibuxing.widget.circleprogress;

import android.content.Context;
import android.view.View;

/**
 * Unit conversions and measuring for the progress views.
 */
public class MiscUtil {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values; for
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The size a view takes for the measure spec: the exact size, at most the limit, or the default. */
    public static int measure(int measureSpec, int defaultSize) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == View.MeasureSpec.AT_MOST) {
            return Math.min(defaultSize, size);
        }
        return defaultSize;
    }
}
