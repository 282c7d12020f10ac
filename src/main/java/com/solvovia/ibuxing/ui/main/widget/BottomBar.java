/*
 * A horizontal bar of equal-width tabs built by init from the bottom icon config, tracking the
 * chosen index. Taps go through onTabClick, which sets the selection with setCurrentItem before
 * telling the listener, so a listener reading getCurrentItemPosition already sees the new tab.
 * setCurrentItem alone changes the selection without callbacks. init must run before taps or
 * setCurrentItem have any tabs to act on.
 */
package com.solvovia.ibuxing.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.ui.main.bean.BottomIconBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：一行 BottomTabView，后台配置了图标时每个图标一个（最多四个），否则四个默认标签。
 */
public class BottomBar extends LinearLayout {

    private static final int MAX_TABS = 4;

    private final List<BottomTabView> tabs = new ArrayList<>();
    /**
     * Starts at 0 although init marks no tab selected, so the first tab stays unmarked until
     * setCurrentItem(0) is called, and a tap on tab 0 counts as a reselect.
     */
    private int currentPosition = 0;
    private OnTabSelectedListener listener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** 按后台图标数（最多四个）或默认四个建立标签 */
    public void init() {
        removeAllViews();
        tabs.clear();
        List<BottomIconBean.DataBean> data = ApplicationDelegate.getInstance().getBottomIconBean().getData();
        // Six configured icons give four tabs, two give two, and a null or empty list falls back
        // to four.
        int count = data != null && data.size() > 0 ? Math.min(data.size(), MAX_TABS) : MAX_TABS;
        for (int i = 0; i < count; i++) {
            final BottomTabView tab = new BottomTabView(getContext(), i);
            // Stores the tab's index; none is selected yet.
            tab.updateSelection(i, -1);
            tab.setOnClickListener(v -> onTabClick(tab.getTabPosition()));
            // Width 0 with weight 1 splits the bar's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        currentPosition = 0;
    }

    private void onTabClick(int position) {
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        // Read before setCurrentItem overwrites currentPosition, so both callbacks get the old
        // index.
        int prePosition = currentPosition;
        setCurrentItem(position);
        if (listener != null) {
            listener.onTabSelected(position, prePosition);
            listener.onTabUnselected(prePosition);
        }
    }

    /** 选中一个标签（不回调监听） */
    public void setCurrentItem(int position) {
        currentPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            BottomTabView tab = tabs.get(i);
            tab.updateSelection(i, position);
            if (i != position) {
                tab.setSelected(false);
            }
        }
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
