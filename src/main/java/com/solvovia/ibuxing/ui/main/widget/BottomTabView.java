/*
 * Builds one bottom navigation tab: a centred vertical stack of a 23dp icon over a small title,
 * styled for the selected or unselected state. setup reads the tab list held by
 * ApplicationDelegate and keeps at most four entries. When that list has entries, their titles and
 * image URLs replace the built-in titles and drawables, and Glide loads the icons. setSelected
 * swaps the icon and title color, using the position field. Callers must set that field through
 * updateSelection before the first selection change.
 */
package com.solvovia.ibuxing.ui.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.bean.BottomIconBean;
import com.solvovia.ibuxing.utils.DeviceUtils;

import java.util.List;

/**
 * 底部主页标签View
 */
public class BottomTabView extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    /**
     * Starts at -1 and is set only by updateSelection, while setSelected indexes the icon arrays
     * with it, so updateSelection has to run before any setSelected call.
     */
    private int position = -1;

    /**
     * Built-in titles, used as they are when the tab list from ApplicationDelegate is null or
     * empty.
     */
    public String[] titles = {"走走", "看看", "赚赚", "我的"};
    /**
     * Both URL arrays stay null when there is no tab data; a null array makes setup and
     * setSelected fall back to the drawable arrays.
     */
    private String[] normalIconUrls;
    private String[] selectedIconUrls;
    private int[] normalIconRes = {R.drawable.tab_normal_0, R.drawable.tab_normal_1, R.drawable.tab_normal_2, R.drawable.tab_normal_3};
    private int[] selectedIconRes = {R.drawable.walk_select, R.drawable.video_select, R.drawable.earn_select, R.drawable.mine_select};

    public BottomTabView(Context context, int position) {
        super(context);
        setup(context, position);

    }

    private void setup(Context context, int position) {
        //处理后台返回的标签数据
        BottomIconBean bottomIconBean = ApplicationDelegate.getInstance().getBottomIconBean();
        List<BottomIconBean.DataBean> data = bottomIconBean.getData();
        // Keeps only the first four entries, one per built-in tab; for example six entries become
        // indexes 0 to 3.
        if(data!=null && data.size()>4){
            data = data.subList(0,4);
        }
        // All three arrays get the same length, so one position indexes a title, a normal URL and
        // a selected URL together.
        if(data!=null && data.size() > 0){
            titles = new String[data.size()];
            normalIconUrls = new String[data.size()];
            selectedIconUrls = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                BottomIconBean.DataBean dataBean = data.get(i);
                titles[i] = dataBean.getIconName();
                selectedIconUrls[i] = dataBean.getAftIconImg();
                normalIconUrls[i] = dataBean.getPreIconImg();
            }
        }

        //构建图标View
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);

        iconView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.dip2px( 23),
                DeviceUtils.dip2px(23));
        // A null URL array means no tab data was received, so the local drawable for this position
        // is used instead of a download.
        if(normalIconUrls == null){
            if(position >= normalIconRes.length){
                return;
            }
            iconView.setImageResource(normalIconRes[position]);
        }else{
            // If the tab list had fewer entries than this position (for example 3 entries and
            // position 3), setup returns before the title is made and before anything is added, so
            // the tab shows nothing.
            if(position >= normalIconUrls.length){
                return;
            }
            Glide.with(iconView.getContext())
                    .load(normalIconUrls[position])
                    .into(iconView);
        }
        iconView.setLayoutParams(lp);
        linearLayout.addView(iconView);

        //标题
        titleView = new TextView(context);
        // Uses the constructor argument, not the position field, which is still -1 at this point.
        titleView.setText(titles[position]);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Turns 2dp into pixels for the current screen density.
        lp1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        titleView.setTextSize(10);
        titleView.setTextColor(Color.parseColor("#FF999999"));
        titleView.setLayoutParams(lp1);
        linearLayout.addView(titleView);

        //添加View
        addView(linearLayout);
    }

    /**
     * 被选中或取消选中时的样式变化
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected tabs show the selected icon and green title; the URL array's nullness picks
        // Glide or a local drawable, as in setup.
        if (selected) {
            if(selectedIconUrls == null){
                iconView.setImageResource(selectedIconRes[position]);
                titleView.setTextColor(Color.parseColor("#FF26DFB0"));
            }else{
                Glide.with(iconView.getContext())
                        .load(selectedIconUrls[position])
                        .into(iconView);
                titleView.setTextColor(Color.parseColor("#FF26DFB0"));
            }
        } else {
            // Unselected tabs go back to the normal icon and grey title that setup first applied.
            if(normalIconUrls == null){
                iconView.setImageResource(normalIconRes[position]);
                titleView.setTextColor(Color.parseColor("#FF999999"));
            }else{
                Glide.with(iconView.getContext())
                        .load(normalIconUrls[position])
                        .into(iconView);
                titleView.setTextColor(Color.parseColor("#FF999999"));
            }
        }
    }

    /**
     * Stores the tab index and selects the tab only when it matches selectedPosition; a tab that
     * does not match is left in whatever state it already had.
     */
    public void updateSelection(int position, int selectedPosition) {
        this.position = position;
        if (position == selectedPosition) {
            setSelected(true);
        }
    }

    public int getTabPosition(){
        return position;
    }
}
