/*
 * Offers the repair gold answer only for reading: getData returns the DataBean, and neither class
 * has setters.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * Repair gold: showWindow "1" when gold of earlier days is offered, and its amount.
 */
public class RepairGoldBean extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Text, so test it with equals("1"), not ==. goldAmount beside it is a whole number.
         */
        private String showWindow;
        private int goldAmount;

        public String getShowWindow() {
            return showWindow;
        }

        public int getGoldAmount() {
            return goldAmount;
        }
    }
}
