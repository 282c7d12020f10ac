/*
 * Callbacks of the main page: dialogs for repair gold, a step-ball ad, surprise gold and the exit
 * red package, a gold update, and storing the exit package offer apart from showing it.
 */
package com.solvovia.ibuxing.ui.main.contract;

import com.solvovia.ibuxing.base.BaseView;
import com.solvovia.ibuxing.ui.main.bean.DetainmentRedPackageBean;
import com.solvovia.ibuxing.ui.main.bean.ReceiveSupriseGoldBean;
import com.solvovia.ibuxing.ui.main.bean.RepairGoldBean;

public interface MainView extends BaseView {
    void showRepairGoldDialog(RepairGoldBean.DataBean data);

    void showWalkBullAdDialog(int goldAmount);

    void updateGold(int userGold, boolean needReportApps);

    /**
     * needAd and key travel with the surprise gold answer to the view, which decides what to do
     * with them.
     */
    void showSupriseGoldDialog(ReceiveSupriseGoldBean bean, boolean needAd, String key);

    void setDetainmentRedPackage(DetainmentRedPackageBean bean);

    void showDetainmentDialog(DetainmentRedPackageBean bean);
}
