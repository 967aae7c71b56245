/*
 * Models a paged list of orders plus one receiver's details, where each order holds its own list
 * of items. All three levels expose getters only and nothing in them assigns a field, so outside
 * code can only read the values; they can arrive only through reflection or deserialization.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.io.Serializable;
import java.util.List;

public class MineOrderBean {

    private String result;
    private String resultNote;
    /**
     * May be null when no orders were set; getOrders returns this reference as is, without a copy.
     */
    private List<Orders> orders;
    //总分页数
    private int totalPage;

    private String receiverAddressId;
    private String receiverAdress;
    private String receiverName;
    private String receiverPhone;

    public String getReceiverAddressId() {
        return receiverAddressId;
    }

    public String getReceiverAdress() {
        return receiverAdress;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Orders> getOrders() {
        return orders;
    }

    /**
     * Not static, so every Orders instance keeps a hidden reference to a MineOrderBean and can
     * only be built from one, as outer.new Orders().
     */
    public class Orders {

        private String orderId;
        /**
         * The price stays text; parse it, for example with new BigDecimal, before adding order
         * totals.
         */
        private String oderTotalPrice;
        private String orderState;
        private String drawbackExplain;

        public String getOrderId() {
            return orderId;
        }

        public String getOderTotalPrice() {
            return oderTotalPrice;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getDrawbackExplain() {
            return drawbackExplain;
        }

        public List<OrderCommodity> getOrderCommodity() {
            return orderCommodity;
        }

        private List<OrderCommodity> orderCommodity;
        /**
         * Inner class of Orders, so each item references its order and, through it, the outer
         * bean.
         */
        public class OrderCommodity implements Serializable {
            private String commodityid;
            private String commodityIcon;
            private String commodityNewPrice;
            private String commodityTitle;
            /**
             * The count is a String; parse it before arithmetic, since "10" + "2" joins to "102"
             * rather than giving 12.
             */
            private String commodityBuyNum;
            private String commodityFirstParam;
            private String commoditySecondParam;

            public String getCommodityid() {
                return commodityid;
            }

            public String getCommodityIcon() {
                return commodityIcon;
            }

            public String getCommodityNewPrice() {
                return commodityNewPrice;
            }

            public String getCommodityTitle() {
                return commodityTitle;
            }

            public String getCommodityBuyNum() {
                return commodityBuyNum;
            }

            public String getCommodityFirstParam() {
                return commodityFirstParam;
            }

            public String getCommoditySecondParam() {
                return commoditySecondParam;
            }
        }
    }
}
