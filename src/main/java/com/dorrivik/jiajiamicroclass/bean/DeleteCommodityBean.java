package com.dorrivik.jiajiamicroclass.bean;

/**
 * Cart lines to delete, each named by the product and its two specs.
 */
public class DeleteCommodityBean {

    public static class Commoditys {
        private String commodityid;
        private String commodityFirstParam;
        private String commoditySecondParam;

        public Commoditys(String commodityid, String commodityFirstParam, String commoditySecondParam) {
            this.commodityid = commodityid;
            this.commodityFirstParam = commodityFirstParam;
            this.commoditySecondParam = commoditySecondParam;
        }
    }
}
