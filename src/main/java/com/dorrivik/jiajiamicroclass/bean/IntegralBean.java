/*
 * Holds one page of points-mall goods, the total page count and the URL of the points rule page.
 * Each good has an id, a name, a price in points, an icon URL and a stock flag.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * Points mall, one page of goods (integralList): the goods, the page count and the rule page.
 */
public class IntegralBean {

    private List<ShopListBean> shopList;
    private int toalPage;
    private String jfActionUrl;

    public List<ShopListBean> getShopList() {
        return shopList;
    }

    /**
     * The list is the only field with a setter.
     */
    public void setShopList(List<ShopListBean> shopList) {
        this.shopList = shopList;
    }

    public int getToalPage() {
        return toalPage;
    }

    public String getJfActionUrl() {
        return jfActionUrl;
    }

    public static class ShopListBean {
        private String comId;
        private String name;
        private String money;
        private String iconUrl;
        /** "1" in stock, "0" sold out. */
        private String isSoldout;

        public String getComId() {
            return comId;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        /**
         * The flag is a string, so compare it with "0" or "1" rather than reading it as a boolean.
         */
        public String getIsSoldout() {
            return isSoldout;
        }
    }
}
