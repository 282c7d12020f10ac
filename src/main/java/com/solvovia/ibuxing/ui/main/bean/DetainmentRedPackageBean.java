/*
 * Carries the exit red package in a public data field that callers read directly, with no getters.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * The exit red package: show 1 while it is offered, its amount and the user's total gold.
 */
public class DetainmentRedPackageBean extends BaseEntity {
    public DataBean data;

    public static class DataBean {
        public int show;
        public int amount;
        /**
         * A double, so the total may carry fractions, unlike the whole-number amount.
         */
        public double totalAmount;
    }
}
