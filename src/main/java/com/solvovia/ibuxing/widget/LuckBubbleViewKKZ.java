/*
 * A round yellow TextView starts invisible. setDataCheckToShow stores the ball and either shows
 * its amount or hides the bubble. The click handler forwards the stored ball and its parsed
 * position to the listener set with setIBullListener. Taps do nothing until both a listener and a
 * ball are present.
 */
package com.solvovia.ibuxing.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solvovia.ibuxing.listener.BubbleClickListener;
import com.solvovia.ibuxing.ui.main.bean.BallRewardBean;

/**
 * A gold bubble of the step tab: shows its ball's amount, is hidden while it has no ball, and
 * reports a tap with the ball and its position.
 */
public class LuckBubbleViewKKZ extends TextView {
    private BallRewardBean.DataBean.BallBean ballBean;
    private BubbleClickListener listener;

    public LuckBubbleViewKKZ(Context context) {
        this(context, null);
    }

    public LuckBubbleViewKKZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#FFC93C"));
        setBackground(bg);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.parseColor("#8A4B00"));
        // INVISIBLE keeps the bubble's layout space, so siblings do not shift when it appears or
        // hides.
        setVisibility(View.INVISIBLE);
        setOnClickListener(v -> {
            // Both are read at tap time, so the listener and the ball may be set in either order.
            if (listener != null && ballBean != null) {
                listener.onBallClick(ballBean, getPosition());
            }
        });
    }

    public void setIBullListener(BubbleClickListener listener) {
        this.listener = listener;
    }

    public BallRewardBean.DataBean.BallBean getBullBean() {
        return ballBean;
    }

    /** Shows the ball's gold amount, or hides the bubble when ball is null. */
    public void setDataCheckToShow(BallRewardBean.DataBean.BallBean ball) {
        this.ballBean = ball;
        if (ball == null) {
            setVisibility(View.INVISIBLE);
        } else {
            // Example: an amount of 50 shows "50" with "金币" on a second line.
            setText(ball.getGoldAmount() + "\n金币");
            setVisibility(View.VISIBLE);
        }
    }

    // The ball's place on the tab (1..4), as the server numbers it; 0 when it has none.
    private int getPosition() {
        String position = ballBean.getPosition();
        // Example: "3" gives 3, while "", null or "a1" give 0.
        return !TextUtils.isEmpty(position) && TextUtils.isDigitsOnly(position) ? Integer.parseInt(position) : 0;
    }
}
