/*
 * Single-method callback carrying the tapped stage's WalkBean; it can be written as a lambda.
 */
package com.solvovia.ibuxing.listener;

import com.solvovia.ibuxing.ui.main.bean.WalkRewardBean;

/**
 * A tap on a stage reward of the step progress bar.
 */
public interface StepRewardListener {
    void onStageReward(WalkRewardBean.DataBean.WalkBean walk);
}
