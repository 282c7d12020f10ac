/*
 * setValue stores the target and either jumps shownValue to it or animates shownValue there over
 * one second, with each frame invalidating. onDraw reads only shownValue, so the arc and the
 * number move together. Measuring passes a 150dp default for each side to MiscUtil.measure, and
 * onDraw fits a square arc inside the padding. The animator is cancelled when a new value arrives
 * and when the view is detached.
 */
package com.solvovia.ibuxing.widget.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Today's steps as an open arc (270 degrees, gap at the bottom) filled up to value/max, with the
 * count written in the middle.
 */
public class CircleProgressKKZ extends View {
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final long ANIM_MILLIS = 1000;

    private final Paint bgArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * 150dp in pixels, passed to MiscUtil.measure as the preferred size for each dimension.
     */
    private final int defaultSize;

    private float maxValue = 100;
    private float value;
    // What is drawn; it moves towards value while animating.
    private float shownValue;
    private ValueAnimator animator;

    public CircleProgressKKZ(Context context) {
        this(context, null);
    }

    public CircleProgressKKZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultSize = MiscUtil.dipToPx(context, 150);
        float arcWidth = MiscUtil.dipToPx(context, 10);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);
        bgArcPaint.setStrokeWidth(arcWidth);
        bgArcPaint.setColor(Color.parseColor("#33FFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setColor(Color.parseColor("#FFC93C"));
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(MiscUtil.sp2px(context, 36));
        valuePaint.setFakeBoldText(true);
        hintPaint.setColor(Color.WHITE);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(MiscUtil.sp2px(context, 13));
    }

    public void setMaxValue(float maxValue) {
        // Only the drawing changes; value and shownValue are left as they are.
        this.maxValue = maxValue;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value, boolean animate) {
        this.value = value;
        if (animator != null) {
            // Cancelling leaves shownValue where the old animation stopped, and the new animation
            // starts from there, so the number continues from what is on screen.
            animator.cancel();
        }
        if (animate) {
            // Example: from 2000 shown to a new 5000, frames run from 2000 to 5000 over 1000 ms,
            // and getValue already returns 5000 during that time.
            animator = ValueAnimator.ofFloat(shownValue, value);
            animator.setDuration(ANIM_MILLIS);
            animator.addUpdateListener(a -> {
                shownValue = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            shownValue = value;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MiscUtil.measure(widthMeasureSpec, defaultSize), MiscUtil.measure(heightMeasureSpec, defaultSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the rectangle by half the stroke keeps the thick arc inside the square so it
        // is not cut at the edges.
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the padded area; e.g. 300 by 200 with no padding gives size 200
        // and left 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, bgArcPaint);
        // Past the maximum the arc stays full.
        float ratio = maxValue > 0 ? Math.min(shownValue / maxValue, 1f) : 0;
        if (ratio > 0) {
            // Example: 3000 of 6000 sweeps 270 * 0.5 = 135 degrees. START_ANGLE 135 counts
            // clockwise from 3 o'clock, so the fill starts at the lower left.
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
        }
        float cx = arcRect.centerX();
        float cy = arcRect.centerY();
        // The count is truncated to whole steps and drawn a third of the text size below the
        // centre, with the label one text size above it.
        canvas.drawText(String.valueOf((int) shownValue), cx, cy + valuePaint.getTextSize() / 3, valuePaint);
        canvas.drawText("今日步数", cx, cy - valuePaint.getTextSize(), hintPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Stops the frames, so the update listener no longer invalidates a view that has left
            // the window.
            animator.cancel();
        }
    }
}
