/*
 * Callbacks of the user center: a login, the balances, the start config that holds the interaction
 * page, and two separate calls to clear the user's data and the user's view.
 */
package com.solvovia.ibuxing.ui.main.contract;

import com.solvovia.ibuxing.base.BaseView;
import com.solvovia.ibuxing.ui.main.bean.LoginBean;
import com.solvovia.ibuxing.ui.main.bean.SysStartBean;
import com.solvovia.ibuxing.ui.main.bean.UserCtrInfoBean;

public interface UserCenterView extends BaseView {
    void onLoginSuccess(LoginBean loginBean);

    void showUserCtrInfo(UserCtrInfoBean userCtrInfoBean);

    void saveInteractionUrl(SysStartBean sysStartBean);

    void clearUserInfo();

    void clearUserInfoView();
}
