/*
 * Read-only balances reached through getData. gold is a whole count, while amount is a double in
 * yuan, so cash may carry fractions.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * The user's balances: gold and cash (amount, yuan).
 */
public class UserCtrInfoBean extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int gold;
        private double amount;

        public int getGold() {
            return gold;
        }

        public double getAmount() {
            return amount;
        }
    }
}
