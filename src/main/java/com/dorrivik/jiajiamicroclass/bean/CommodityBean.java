/*
 * Holds one page of products with a result code and note and the total page count. Each product
 * has only an id, icon, title and current price, all strings with getters only.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * A page of products (category, search, browse history, collections).
 */
public class CommodityBean {
    private String result;
    private String resultNote;
    private int totalPage;
    private List<Commoditys> commoditys;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Commoditys> getCommoditys() {
        return commoditys;
    }

    public static class Commoditys {
        private String commodityid;
        private String commodityIcon;
        private String commodityTitle;
        /**
         * The price is kept as a string, so it is shown as received and must be parsed before any
         * arithmetic.
         */
        private String commodityNewPrice;

        public String getCommodityid() {
            return commodityid;
        }

        public String getCommodityIcon() {
            return commodityIcon;
        }

        public String getCommodityTitle() {
            return commodityTitle;
        }

        public String getCommodityNewPrice() {
            return commodityNewPrice;
        }
    }
}
