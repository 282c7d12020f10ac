/*
 * Gives callers the public data field directly; amount is a whole number, while totalAmount may
 * carry fractions.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * Surprise gold granted (or doubled): the amount and the user's new total.
 */
public class ReceiveSupriseGoldBean extends BaseEntity {
    public DataBean data;

    public static class DataBean {
        public int amount;
        public double totalAmount;
    }
}
