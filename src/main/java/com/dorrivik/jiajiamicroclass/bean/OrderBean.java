/*
 * Holds one page of points-exchange orders: the cards in orderList and the page count in
 * totalPage. Of the card fields, only orderType and faHuoTime have setters, so a card's state and
 * its time can be changed in place. For example, orderType can move from "2" to "3", and faHuoTime
 * then holds the receipt time, as the field comments define it.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * Points-exchange orders, one page (exchangeList).
 */
public class OrderBean {

    private List<OrderListBean> orderList;
    private int totalPage;

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderListBean> orderList) {
        this.orderList = orderList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class OrderListBean {
        private String orderNum;
        private String name;
        /** Points spent. */
        private String money;
        private String iconUrl;
        /** "1" 待发货, "2" 待收货, "3" 已完成. */
        private String orderType;
        /** The time of the state: shipped for "2", received for "3". */
        private String faHuoTime;

        public String getOrderNum() {
            return orderNum;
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

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getFaHuoTime() {
            return faHuoTime;
        }

        public void setFaHuoTime(String faHuoTime) {
            this.faHuoTime = faHuoTime;
        }
    }
}
