/*
 * Step-tab response with public fields read directly: a list of balls and the exchange status.
 * BallBean is Serializable, so one can be put into an Intent or Bundle.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The bubbles ("balls") of the step tab and the state of the step exchange
 * (exchangeStatus: 1 can exchange, 2 walk more, 3 done for today).
 */
public class BallRewardBean extends BaseEntity {
    /**
     * Public and may be null when the response has no data.
     */
    public DataBean data;

    public static class DataBean {
        /**
         * May be null or empty; each entry is one bubble.
         */
        public List<BallBean> drumCoinList;
        /**
         * Primitive, so 0 when absent, which is none of the listed statuses.
         */
        public int exchangeStatus;

        /**
         * One ball: code randomShowNum1..4, exchangeStep, stageReword or a doubling code.
         */
        public static class BallBean implements Serializable {
            private String code;
            private int goldAmount;
            /**
             * A String, separate from the int position passed to BubbleClickListener.
             */
            private String position;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public int getGoldAmount() {
                return goldAmount;
            }

            public void setGoldAmount(int goldAmount) {
                this.goldAmount = goldAmount;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }
        }
    }
}
