/*
 * Holds one page of coupons, with result and resultNote for the call's outcome and totalPage for
 * paging. Each coupon keeps its threshold and its discount as text. For example,
 * securitiesAllPrice "100" with securitiesReducePrice "10" lets an order of 100 be paid with 90,
 * once both are parsed.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * Coupons: the red packets still to claim, or the ones the user holds.
 */
public class RedPackageBean {
    private String result;
    private String resultNote;
    private int totalPage;
    private List<SecuritiesList> securitiesList;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<SecuritiesList> getSecuritiesList() {
        return securitiesList;
    }

    public static class SecuritiesList {
        private String securitiesid;
        /** The order total the coupon needs. */
        private String securitiesAllPrice;
        /** What it takes off. */
        private String securitiesReducePrice;
        private String securitiesTimeZone;

        public String getSecuritiesid() {
            return securitiesid;
        }

        public String getSecuritiesAllPrice() {
            return securitiesAllPrice;
        }

        public String getSecuritiesReducePrice() {
            return securitiesReducePrice;
        }

        public String getSecuritiesTimeZone() {
            return securitiesTimeZone;
        }
    }
}
