/*
 * Carries a gold grant in a public data field; its DataBean is read only through getters.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * Gold granted for a ball, a stage or an exchange: the amount received, the user's new total
 * (goldAmount) and doubleReword "1" when it may be doubled.
 */
public class RewardGoldBean extends BaseEntity {
    public DataBean data;

    public static class DataBean {
        private int receiveAmount;
        /**
         * A double, unlike the int receiveAmount, so the total may be fractional.
         */
        private double goldAmount;
        /**
         * A String compared against "1", not a boolean; any other value, null included, is not the
         * "1" case.
         */
        private String doubleReword;

        public int getReceiveAmount() {
            return receiveAmount;
        }

        public double getGoldAmount() {
            return goldAmount;
        }

        public String getDoubleReword() {
            return doubleReword;
        }
    }
}
