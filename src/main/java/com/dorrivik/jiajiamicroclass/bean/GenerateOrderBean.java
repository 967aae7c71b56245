/*
 * Holds the goods of an order being placed as lines that cannot change: each is set once in the
 * constructor and read through getters. Each line is Serializable, so a list of them can be passed
 * to the checkout screen, where NowBuyAdapter shows them in the order-row layout.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.io.Serializable;

/**
 * The goods of an order being placed (sent to create it, then listed on the checkout screen).
 */
public class GenerateOrderBean {

    public static class commoditys implements Serializable {
        private String commodityid;
        private String commodityTitle;
        private String commodityIcon;
        private String commodityFirstParam;
        private String commoditySecondParam;
        private String commodityNewPrice;
        /**
         * The number to buy, shown after × in the row.
         */
        private String commodityBuyNum;

        /**
         * All seven arguments are strings stored in the order given, so the compiler cannot catch
         * two swapped arguments, such as price and count.
         */
        public commoditys(String commodityid, String commodityTitle, String commodityIcon, String commodityFirstParam,
                          String commoditySecondParam, String commodityNewPrice, String commodityBuyNum) {
            this.commodityid = commodityid;
            this.commodityTitle = commodityTitle;
            this.commodityIcon = commodityIcon;
            this.commodityFirstParam = commodityFirstParam;
            this.commoditySecondParam = commoditySecondParam;
            this.commodityNewPrice = commodityNewPrice;
            this.commodityBuyNum = commodityBuyNum;
        }

        public String getCommodityid() {
            return commodityid;
        }

        public String getCommodityTitle() {
            return commodityTitle;
        }

        public String getCommodityIcon() {
            return commodityIcon;
        }

        public String getCommodityFirstParam() {
            return commodityFirstParam;
        }

        public String getCommoditySecondParam() {
            return commoditySecondParam;
        }

        public String getCommodityNewPrice() {
            return commodityNewPrice;
        }

        public String getCommodityBuyNum() {
            return commodityBuyNum;
        }
    }
}
