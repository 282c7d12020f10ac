/*
 * Setters store their value and invalidate. onDraw recomputes the geometry from the current size
 * every time, draws a grey full track, then a green arc for the filled share, then centres the
 * unit text.
 */
package com.solvovia.ibuxing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 仪表盘进度：270度的弧，按 value/maxValue 画出进度，中间是单位文字（如 BMI 档位）。
 */
public class CustomProgress extends View {
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float arcWidth;

    private float maxValue = 100f;
    private float value;
    private String unit = "";

    public CustomProgress(Context context) {
        this(context, null);
    }

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcWidth = dp(12);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(arcWidth);
        unitPaint.setColor(Color.parseColor("#26DFB0"));
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setFakeBoldText(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        // Clamped against the maximum in force at the time of the call, so set the maximum first.
        // Example: with max 100, 130 stores 100 and -5 stores 0.
        this.value = Math.max(0, Math.min(value, maxValue));
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the radius, so subtracting the whole arc width leaves half a
        // width of margin inside the shorter side.
        float radius = size / 2f - arcWidth;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        arcPaint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // Example: value 25 of max 100 sweeps 270 * 25 / 100 = 67.5 degrees. Angle 135 counts
        // clockwise from 3 o'clock, so the arc starts at the lower left.
        if (maxValue > 0 && value > 0) {
            arcPaint.setColor(Color.parseColor("#26DFB0"));
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * value / maxValue, false, arcPaint);
        }

        // Text size follows the radius, so the unit scales with the view.
        unitPaint.setTextSize(radius / 3f);
        // ascent is negative, so subtracting half of descent plus ascent from cy puts the middle
        // of the text on the centre. A null unit draws an empty string.
        canvas.drawText(unit == null ? "" : unit, cx, cy - (unitPaint.descent() + unitPaint.ascent()) / 2, unitPaint);
    }
}
