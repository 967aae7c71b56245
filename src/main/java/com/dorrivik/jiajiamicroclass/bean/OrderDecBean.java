package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * Reply of getOrderDec: the receiver, the times, the payment and amounts, and the goods of an order.
 */
public class OrderDecBean {

    private String result;
    private String resultNote;
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private String createTime;
    private String payTime;
    private String deliverTime;
    private String logisticsNum;
    private String bargainTime;
    /** "1" wallet, "2" Alipay, "3" WeChat. */
    private String paymentMethod;
    private String oderPayPrice;
    private String coupon;
    private String amountPaid;
    private List<Commoditys> commoditys;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public String getLogisticsNum() {
        return logisticsNum;
    }

    public String getBargainTime() {
        return bargainTime;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getOderPayPrice() {
        return oderPayPrice;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public List<Commoditys> getCommoditys() {
        return commoditys;
    }

    /** One of the order's goods: the same keys as an order card's goods, so both lists go to the refund screen. */
    public static class Commoditys extends MineOrderBean.Orders.OrderCommodity {
        Commoditys(MineOrderBean.Orders orders) {
            orders.super();
        }
    }
}
