/*
 * Callback with the tapped ball and an int position supplied by the caller.
 */
package com.solvovia.ibuxing.listener;

import com.solvovia.ibuxing.ui.main.bean.BallRewardBean;

/**
 * A tap on one of the gold bubbles of the step tab.
 */
public interface BubbleClickListener {
    void onBallClick(BallRewardBean.DataBean.BallBean ball, int position);
}
