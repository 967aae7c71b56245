/*
 * Models one page of cart contents plus a default address, name and phone, and a list of items.
 * The outer bean can only be read through getters, while each item has setters and two selection
 * flags that are public and settable. No method here keeps those flags in step with each other or
 * with the outer bean.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

public class ShopCartBean {

    private String result;
    private String resultNote;
    /**
     * Reads 0 if never assigned, unlike the string fields, which read null.
     */
    private int totalPage;
    private String defaultAdress;
    private String defaultName;
    private String defaultPhone;
    private String defaultaddId;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public String getDefaultAdress() {
        return defaultAdress;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getDefaultPhone() {
        return defaultPhone;
    }

    public String getDefaultaddId() {
        return defaultaddId;
    }

    public List<Commoditys> getCommoditys() {
        return commoditys;
    }

    /**
     * Declared below its getter; the list is returned as the same reference, so removing an item
     * through it changes this bean.
     */
    private List<Commoditys> commoditys;

    /**
     * Not static, so each item holds a hidden reference to its ShopCartBean, and outside code
     * needs outer.new Commoditys() to create one.
     */
    public class Commoditys {

        private String commodityid;
        private String commodityTitle;
        private String commodityIcon;
        private String commodityFirstParam;
        private String commoditySecondParam;
        private String commodityNewPrice;
        private String commodityDetailName;
        /**
         * Both counts are strings, so compare them only after parsing: as text "10" sorts before
         * "9", and Integer.parseInt throws NumberFormatException on null or empty values.
         */
        private String commodityShooCarNum;
        private String commodityMaxBuyNum;

        /**
         * The two flags are public and also have accessors, so they can be written either way; the
         * explicit false here equals the default value that isChoosed gets.
         */
        public boolean isCheck = false;
        public boolean isChoosed;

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

        public String getCommodityDetailName() {
            return commodityDetailName;
        }

        public String getCommodityShooCarNum() {
            return commodityShooCarNum;
        }

        public String getCommodityMaxBuyNum() {
            return commodityMaxBuyNum;
        }

        public void setCommodityid(String commodityid) {
            this.commodityid = commodityid;
        }

        public void setCommodityTitle(String commodityTitle) {
            this.commodityTitle = commodityTitle;
        }

        public void setCommodityIcon(String commodityIcon) {
            this.commodityIcon = commodityIcon;
        }

        public void setCommodityFirstParam(String commodityFirstParam) {
            this.commodityFirstParam = commodityFirstParam;
        }

        public void setCommoditySecondParam(String commoditySecondParam) {
            this.commoditySecondParam = commoditySecondParam;
        }

        public void setCommodityNewPrice(String commodityNewPrice) {
            this.commodityNewPrice = commodityNewPrice;
        }

        public void setCommodityDetailName(String commodityDetailName) {
            this.commodityDetailName = commodityDetailName;
        }

        public void setCommodityShooCarNum(String commodityShooCarNum) {
            this.commodityShooCarNum = commodityShooCarNum;
        }

        public void setCommodityMaxBuyNum(String commodityMaxBuyNum) {
            this.commodityMaxBuyNum = commodityMaxBuyNum;
        }

        /**
         * A method may share its name with the field isChoosed; this one returns the field's
         * current value.
         */
        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
