/*
 * Holds a points-mall good's detail together with the user's default address, so one reply fills
 * both the good and the delivery part of the screen. Every field is read through a getter only.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * One points-mall good (goodsDetail) and the user's default address (moRen*, addId; "" if none).
 */
public class GoodsBean {

    private String name;
    /** Stock. */
    private String num;
    /** Points for one. */
    private String money;
    private String shopDescribe;
    private String shopAction;
    private String shopUrl;
    private List<ShopHeadListBean> shopHeadList;
    private String moRenName;
    private String moRenPhone;
    private String moRenAdress;
    /**
     * Check addId for an empty string before using the moRen fields, since an empty addId means
     * there is no default address.
     */
    private String addId;

    public String getName() {
        return name;
    }

    /**
     * Stock and points are strings, so they must be parsed before any comparison or sum.
     */
    public String getNum() {
        return num;
    }

    public String getMoney() {
        return money;
    }

    public String getShopDescribe() {
        return shopDescribe;
    }

    public String getShopAction() {
        return shopAction;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public List<ShopHeadListBean> getShopHeadList() {
        return shopHeadList;
    }

    public String getMoRenName() {
        return moRenName;
    }

    public String getMoRenPhone() {
        return moRenPhone;
    }

    public String getMoRenAdress() {
        return moRenAdress;
    }

    public String getAddId() {
        return addId;
    }

    /**
     * Each header picture is wrapped in an object holding one iconUrl.
     */
    public static class ShopHeadListBean {
        private String iconUrl;

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
