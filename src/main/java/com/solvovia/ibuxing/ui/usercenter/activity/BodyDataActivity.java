/*
 * Edits body data (gender, age, height, weight, daily step target) through one wheel picker, and
 * derives BMI from height and weight. Each tapped row calls showPicker, which first calls
 * loadPickerItems. That method fills the shared items list and sets the unit and the initial index
 * for that field. The picker is then built from this shared state. Picking a height or weight
 * stores it and recomputes BMI. The BMI row opens BMILevelActivity only once a BMI exists.
 */
package com.solvovia.ibuxing.ui.usercenter.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.app.component.ActivityComponent;
import com.solvovia.ibuxing.base.BaseActivity;
import com.solvovia.ibuxing.ui.main.presenter.BodyDataPresenter;
import com.solvovia.ibuxing.utils.NumberUtils;
import com.solvovia.ibuxing.widget.statusbarcompat.StatusBarCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/usercenter/BodyDataActivity")
public class BodyDataActivity extends BaseActivity<BodyDataPresenter> {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_body_weight)
    TextView tvBodyWeight;

    @BindView(R.id.tv_BMI_level)
    TextView tvBMILevel;

    @BindView(R.id.tv_step_target)
    TextView tvStepTarget;

    @BindView(R.id.tv_body_length)
    TextView tvBodyLength;

    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_male)
    TextView tvMale;

    /**
     * One list reused by every picker; it is cleared and refilled before each picker is built.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Set by loadPickerItems and read both when the picker is built and when an option is
     * confirmed, so it always reflects the most recently opened picker.
     */
    private String unit = "";

    private int selectedIndex = 0;
    /**
     * Height is in centimetres and weight in kilograms, taken from the picker; both stay 0 until
     * chosen, and BMI is not computed until both are positive.
     */
    private float height = 0;
    private float bmi = 0;
    private float weight = 0;

    @Override
    public void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void netError() {
    }

    @Override
    protected void initView() {
        StatusBarCompat.translucentStatusBarForImage(this, true, true);
        tvTitle.setText(getResources().getString(R.string.body_data));
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @OnClick({R.id.img_back, R.id.ll_male, R.id.ll_age, R.id.ll_body_length, R.id.ll_body_weight, R.id.ll_BMI_level, R.id.ll_step_target})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_male:
                showPicker("1",tvMale);
                break;
            case R.id.ll_age:
                showPicker("2",tvAge);
                break;
            case R.id.ll_body_length:
                showPicker("3",tvBodyLength);
                break;
            case R.id.ll_body_weight:
                showPicker("4",tvBodyWeight);
                break;
            case R.id.ll_step_target:
                showPicker("5",tvStepTarget);
                break;
            case R.id.ll_BMI_level:
                // Stays 0 until both height and weight are picked, so until then tapping the BMI
                // row does nothing.
                if(bmi<=0){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putFloat(BMILevelActivity.EXTRA_BMI,bmi);
                startActivity("/usercenter/BMILevelActivity",bundle);
                break;
        }
    }

    /**
     * Type codes: "1" gender, "2" age, "3" height, "4" weight, "5" step target. selectedIndex is
     * the wheel's starting row, counted from the first item of the list.
     */
    private synchronized void  loadPickerItems(String type){
        switch (type){
            case "1":
                if(items == null){
                    return;
                }
                items.clear();
                unit = "";
                selectedIndex = 0;
                String[] gender = getResources().getStringArray(R.array.array_male);
                items.addAll(Arrays.asList(gender));
                break;
            case "2":
                unit = "";
                // Ages run from 5, so row 20 is age 25; likewise height row 60 is 160 cm and
                // weight row 40 is 50 kg.
                selectedIndex = 20;
                fillRange(items,5,80,1);
                break;
            case "3":
                unit = "厘米";
                selectedIndex = 60;
                fillRange(items,100,250,1);
                break;
            case "4":
                unit = "公斤";
                selectedIndex = 40;
                fillRange(items,10,100,1);
                break;
            case "5":
                unit = "";
                selectedIndex = 28;
                // Gives 29 items from 2000 to 30000, so row 28 is the last one, 30000.
                fillRange(items,2000,30000,1000);
                break;
        }
    }

    private synchronized void fillRange(List<String>items,int start,int end,int step){
        if(items == null){
            return;
        }
        items.clear();
        // The end value is included; for example (5, 80, 1) gives 76 items.
        for(int i = start; i <= end;i+=step){
            items.add(i+"");
        }
    }

    private void calculateBmi(){
        // With either value missing, nothing changes and any earlier bmi is kept.
        if(height <= 0 || weight <= 0 ){

        }else{
            if(tvBMILevel != null){
                // kg divided by the square of the height in metres, with height in cm; 60 kg and
                // 170 cm give 60*10000/28900 ≈ 20.76, shown as "20.8".
                String bmiFormatted = String.format("%.1f", weight*100*100/height/height);
                bmi = NumberUtils.getFloat(bmiFormatted);
                tvBMILevel.setText(bmiFormatted);
            }
        }
    }

    /**
     * loadPickerItems must run first, because the builder reads selectedIndex and unit at build
     * time and setPicker reads items.
     */
    private synchronized void showPicker(String type, TextView targetText) {
        loadPickerItems(type);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (items != null && items.size() > options1 && targetText != null){
                    // Only height and weight picks change the stored inputs; other types still
                    // call calculateBmi, which recomputes from the stored values.
                    if(type == "3"){
                        height = NumberUtils.getInteger(items.get(options1));
                    }
                    if(type == "4"){
                        weight = NumberUtils.getInteger(items.get(options1));
                    }
                    calculateBmi();
                    // The unit suffix comes from the shared field, for example "170厘米" for a
                    // height.
                    String optionStr = items.get(options1) + unit;
                    targetText.setText(optionStr);
                }
            }
        }).setSubmitText("确定").setCancelText("取消").setSubCalSize(16).setSubmitColor(Color.parseColor("#26DFB0"))
                .setCancelColor(Color.parseColor("#999999")).setTitleBgColor(Color.parseColor("#FAFAFA"))
                .setDividerColor( 0xFFFFFFFF).setItemVisibleCount(5).setLineSpacingMultiplier(2.5f).setBgColor(Color.WHITE).setContentTextSize(20).
                        setTypeface(Typeface.DEFAULT_BOLD).isCenterLabel(false).setCyclic(false,false,false).setSelectOptions(selectedIndex)
                .setLabels(unit,"","").setOutSideCancelable(false).isRestoreItem(true).setDecorView(getWindow().getDecorView().
                        findViewById(android.R.id.content)).build();

        // Uses a single wheel level; the second and third levels are not used.
        pvOptions.setPicker(items);//一级选择器
        pvOptions.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_body_data;
    }
}
