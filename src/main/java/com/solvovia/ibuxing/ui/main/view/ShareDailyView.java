/*
 * Screen contract for the daily share data: whoever loads a ShareDailyBean passes it to
 * updateShareDaily for display.
 */
package com.solvovia.ibuxing.ui.main.view;

import com.solvovia.ibuxing.base.BaseView;
import com.solvovia.ibuxing.ui.main.bean.ShareDailyBean;

public interface ShareDailyView extends BaseView {
    void updateShareDaily(ShareDailyBean bean);
}
