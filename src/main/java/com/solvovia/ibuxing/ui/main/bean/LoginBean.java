/*
 * Carries the login answer: getData gives the DataBean of the signed-in user. DataBean has only
 * getters, so its values can be read here but not changed. loginType and isLogin tell how the
 * session came about.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * Login answer: the signed-in user.
 */
public class LoginBean extends BaseEntity {
    /**
     * Null until set; setData keeps the very object passed in, with no copy.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String customerId;
        private String token;
        private String nickname;
        private String userAvatar;
        private String phone;
        private String openId;
        /** "1" WeChat, "2" device (guest). */
        private String loginType;
        /** 0 for a user made by this login, 1 for a user who existed. */
        private int isLogin;

        public String getCustomerId() {
            return customerId;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getPhone() {
            return phone;
        }

        public String getOpenId() {
            return openId;
        }

        /**
         * Returns text, so compare it with equals against "1" or "2", never with ==.
         */
        public String getLoginType() {
            return loginType;
        }

        /**
         * An int, unlike the String loginType, so compare it with the numbers 0 and 1, not the
         * strings "0" and "1".
         */
        public int getIsLogin() {
            return isLogin;
        }
    }
}
