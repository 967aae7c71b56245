/*
 * Holds one points-exchange order as eleven text fields, read through getters only and with no
 * setters, so the object stays as built. Prices such as unitPrice and totalPrice are strings, and
 * so is goodsNum. Parse them before doing any arithmetic.
 */
package com.dorrivik.jiajiamicroclass.bean;

/**
 * One points-exchange order (getOrderDetail).
 */
public class OrderDetailBean {

    private String addName;
    private String addTel;
    private String addDateils;
    private String goodsIcon;
    private String unitPrice;
    private String totalPrice;
    private String goodsNum;
    private String orderTime;
    private String faHuoTime;
    private String wuLiuOrder;
    private String shouHuoTime;

    public String getAddName() {
        return addName;
    }

    public String getAddTel() {
        return addTel;
    }

    public String getAddDateils() {
        return addDateils;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getFaHuoTime() {
        return faHuoTime;
    }

    public String getWuLiuOrder() {
        return wuLiuOrder;
    }

    public String getShouHuoTime() {
        return shouHuoTime;
    }
}
