/*
 * Exposes the package through a public data field with no accessors. show is compared as an int,
 * amount is whole and totalAmount may hold fractions.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * A red package (the new user's or the page's): show 1 while it can be taken; once taken the
 * amount and the user's new total.
 */
public class RedPackageBean extends BaseEntity {
    public DataBean data;

    public static class DataBean {
        public int show;
        public int amount;
        public double totalAmount;
    }
}
