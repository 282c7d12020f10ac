/*
 * Shows walking progress as a horizontal bar with a walker icon above it and a row of reward
 * markers below. setStepTag stores the reward tiers and takes the last tier's lower step limit as
 * the 100% mark. It then calls setProgressValue, which turns a step count into a bar percentage,
 * moves the icon and rebuilds the marker row. Icon and marker offsets scale against proWidth,
 * which is the screen width minus 40dp, not the view's measured width. Marker clicks go to the
 * listener set with setIBullListener.
 */
package com.solvovia.ibuxing.widget.circleprogress;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.listener.StepRewardListener;
import com.solvovia.ibuxing.ui.main.bean.WalkRewardBean;

import java.util.List;

public class LineProgress extends LinearLayout {

    private ImageView mProWalk;
    private ProgressBar mProgress;
 
    private Context mContext;
    private LinearLayout mLlStepData;


     /**
      * Step count treated as 100%, taken from the last reward tier; it stays 0 until setStepTag
      * gets two or more tiers, and while it is 0 setProgressValue does nothing.
      */
     float maxStep;
     float proWidth;
    /**
     * Horizontal space one marker takes up (34dp), used to turn absolute marker positions into
     * gaps after the previous marker.
     */
    float buallW;
     /**
      * Last step count applied to the bar, compared against each tier to decide whether its coin
      * can be claimed.
      */
     int currStep=0;

    private List<WalkRewardBean.DataBean.WalkBean> rewordsList;
    private StepRewardListener clickListener;
    private Typeface regularTypeface;

    public LineProgress(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.line_progress, this, true);

        mProgress = findViewById(R.id.pb_progress);
        mProWalk = findViewById(R.id.iv_pro_walk);
        mLlStepData = findViewById(R.id.ll_step_data);

        buallW = MiscUtil.dipToPx(mContext, 34);
        // Computed once from the display width, so the scale does not follow later size changes of
        // this view.
        proWidth = getSWidth() - MiscUtil.dipToPx(mContext, 40);
        regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "DIN-Regular.otf");
    }

    public void setIBullListener(StepRewardListener listener){
        this.clickListener = listener;
    }


    public void setStepTag(WalkRewardBean.DataBean dataBean, int step){
        this.dataBean = dataBean;
        this.rewordsList = dataBean.rewordsList;
        if (rewordsList.size()>1){
            maxStep = rewordsList.get(rewordsList.size() - 1).getStepLowerLimit();
            setProgressValue(step,true);
        }
    }

    private WalkRewardBean.DataBean dataBean;
    /**
     * With reflushAnim false, the update is skipped unless the step count rose by more than 1% of
     * maxStep. For example, with maxStep 10000 and currStep 3000, a step of 3100 is ignored but
     * 3101 is applied.
     */
    public void setProgressValue(int step,boolean reflushAnim) {
        if (!reflushAnim){
            if ((step-currStep)> maxStep*0.01){

            }else {
                return;
            }
        }
        if (maxStep>0){
            currStep = step;

            // Float division gives the percentage: 2500 of 10000 steps sets progress 25.
            mProgress.setProgress((int)((currStep/maxStep)*100));
            handStepImg(currStep);
            handStepCoin();
        }
    }



    /**
     * Rebuilds every marker from scratch on each progress update, so the gold icons' enabled state
     * and visibility always match currStep.
     */
    private void handStepCoin(){
        if (rewordsList==null)return;
        mLlStepData.removeAllViews();

        int i_left = 0;
        for (int i = 0; i < rewordsList.size(); i++) {
            final View step_data_view = LayoutInflater.from(mContext).inflate(R.layout.step_data,this.mLlStepData,false);
            ImageView iv_gold = step_data_view.findViewById(R.id.iv_gold);
            TextView tv_coin = step_data_view.findViewById(R.id.tv_coin);
            TextView tv_step = step_data_view.findViewById(R.id.tv_step);
            tv_step.setTypeface(regularTypeface);
            mLlStepData.addView(step_data_view);
            final WalkRewardBean.DataBean.WalkBean model =  rewordsList.get(i);
            int step = model.getStepLowerLimit();

            // The marker's absolute x is step/maxStep*proWidth, and subtracting where the previous
            // marker ended turns it into a left margin. With proWidth 1000px, maxStep 1000, a
            // 100px buallW and tiers 200 and 500, the margins are 200 and then 500-300=200.
            int left = (int) ((step) / maxStep * proWidth - i_left);
            i_left =  (int) ((step) / maxStep * proWidth + buallW);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(step_data_view.getLayoutParams());
            layoutParams.setMargins(left, 0, 0, 0);
            step_data_view.setLayoutParams(layoutParams);

            //设置步数
            tv_step.setText(""+step);

            // Coin is clickable only once the tier's steps are reached and its status is 1. Status
            // 2 hides it but keeps its space. Other cases leave it visible but disabled, so the
            // click listener below does not fire.
            if ((currStep>=step)&&(model.getReceiveStatus()==1)){
                iv_gold.setEnabled(true);
                iv_gold.setVisibility(VISIBLE);
            }else {
                iv_gold.setEnabled(false);
                if (model.getReceiveStatus()==2){//已领取
                    iv_gold.setVisibility(INVISIBLE);
                }else {
                    iv_gold.setVisibility(VISIBLE);
                }

            }

            iv_gold.setOnClickListener(v -> {
                if(clickListener!=null){
                    clickListener.onStageReward(model);
                }
            });

        }



    }



    /**
     * 设置图片位置
     */
    private void handStepImg(int val) {

        int leftw = MiscUtil.dipToPx(mContext,9);
        int lefth = MiscUtil.dipToPx(mContext,8);
        // Icon x is the same fraction of proWidth used for the bar, plus a fixed 9dp offset, with
        // 8dp from the top. For example, 500 of 1000 steps on a 1000px width gives a 500px+9dp
        // margin.
        int left = (int) ((val/(maxStep))* proWidth);

        // FrameLayout params are used for the walker icon's parent layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mProWalk.getLayoutParams());
        layoutParams.setMargins((left + leftw), lefth, 0, 0);
        mProWalk.setLayoutParams(layoutParams);
    }



    private float getSWidth() {
        return  mContext.getResources().getDisplayMetrics().widthPixels;
    }


}
