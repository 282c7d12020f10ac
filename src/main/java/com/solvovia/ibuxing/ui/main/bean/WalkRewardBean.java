/*
 * Holds the step reward answer in a public data field: the list of stages plus the step count,
 * offset and auto-double value. Each WalkBean is one stage, bounded by its lower and upper step
 * limits, with its reward and receive status, all read through getters.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

import java.util.List;

/**
 * The step stages with their receive status (1 not yet received, 2 received), the server's step count,
 * the sensor offset and the auto-double default.
 */
public class WalkRewardBean extends BaseEntity {
    public DataBean data;

    public static class DataBean {
        /**
         * Public and null until filled, so readers check it before walking the stages.
         */
        public List<WalkBean> rewordsList;
        public int userSteps;
        public int offset;
        /**
         * Text, not a boolean, so compare its value as a String.
         */
        public String automaticDoubling;

        public static class WalkBean {
            private int id;
            private int stepLowerLimit;
            private int stepUpperLimit;
            private int rewardAmount;
            private int receiveStatus;

            public int getId() {
                return id;
            }

            public int getStepLowerLimit() {
                return stepLowerLimit;
            }

            public int getStepUpperLimit() {
                return stepUpperLimit;
            }

            public int getRewardAmount() {
                return rewardAmount;
            }

            public int getReceiveStatus() {
                return receiveStatus;
            }
        }
    }
}
