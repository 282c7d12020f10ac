/*
 * Callbacks through which login work reports back: a finished login, a WeChat binding together
 * with the openId, name and icon, or an error message.
 */
package com.solvovia.ibuxing.ui.main.contract;

import com.solvovia.ibuxing.base.BaseView;
import com.solvovia.ibuxing.ui.main.bean.BingWechatBean;
import com.solvovia.ibuxing.ui.main.bean.LoginBean;

public interface LoginView extends BaseView {
    void onLoginSuccess(LoginBean loginBean);

    void onWechatBound(BingWechatBean bean, String openId, String name, String iconimg);

    void showError(String msg);
}
