/*
 * Shows a BMI value on a 0 to 100 progress view together with a weight category label. initView
 * reads the BMI from the launching intent and converts it with calculateProgress. That method also
 * sets the label, so it must run before the label is passed to the view. The back button closes
 * the screen.
 */
package com.solvovia.ibuxing.ui.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.base.SimpleActivity;
import com.solvovia.ibuxing.widget.CustomProgress;
import com.solvovia.ibuxing.widget.statusbarcompat.StatusBarCompat;

@Route(path = "/usercenter/BMILevelActivity")
public class BMILevelActivity extends SimpleActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.circleProgress)
    CustomProgress circleProgress;

    /**
     * Matches the 0 to 100 scale that calculateProgress returns.
     */
    private float maxValue = 100f;
    private float bmi = 0;
    private String unit = "";

    public static void start(Context context){
        context.startActivity(new Intent(context,BMILevelActivity.class));
    }

    /**
     * Splits BMI into four bands of 25 points each and scales linearly inside a band, setting unit
     * as a side effect. For example, 20.8 falls in the 18.4 to 23.9 band and gives
     * (20.8-18.4)*25/5.5+25 ≈ 35.9 with "理想". The *100 and /100 cancel out.
     */
    private float calculateProgress(float bmi) {
        if(bmi <= 14){
            unit = "偏瘦";
            return 0f;
        }else if(bmi <= 18.4){
            unit = "偏瘦";
            // For example, 16.2 gives (16.2-14)*25/4.4 = 12.5.
            return (bmi-14)*25*100/(18.4f-14)/100;
        }else if(bmi <= 23.9){
            unit = "理想";
            return (bmi-18.4f)*25*100/5.5f/100 + 25;
        }else if(bmi <= 27.9){
            unit = "偏胖";
            return (bmi-23.9f)*25*100/4f/100 + 50;
        }else if(bmi < 30){
            unit = "肥胖";
            // This band is only 2.1 wide, so 29.0 gives (29.0-27.9)*25/2.1+75 ≈ 88.1.
            return (bmi-27.9f)*25*100/(30-27.9f)/100 + 75;
        }else{
            unit = "肥胖";
            return 100;
        }
    }

    @Override
    protected void initView() {
        StatusBarCompat.translucentStatusBarForImage(this, true, true);
        // When started through start(), no extra is present, so bmi is 0 and the screen shows 0
        // progress with "偏瘦".
        bmi = getIntent().getFloatExtra(EXTRA_BMI,0);

        tvTitle.setText(getResources().getString(R.string.BMI));
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        float result = calculateProgress(bmi);
        // Caps the value at maxValue before it reaches the progress view.
        if (result > 100){
            result = 100f;
        }

        circleProgress.setUnit(unit);
        Log.d("BMILevelActivity","result: "+result);
        Log.d("BMILevelActivity","unit: "+unit);
        circleProgress.setMaxValue(maxValue);
        circleProgress.setValue(result);
    }

    @OnClick({R.id.img_back})
    public void onViewClicked() {
        finish();
    }

    /**
     * Intent key that BodyDataActivity uses when it puts the computed BMI in the bundle.
     */
    public static String EXTRA_BMI = "key_bmi";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bmi_level;
    }

}
