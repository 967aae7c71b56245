package com.dorrivik.jiajiamicroclass.bean;

/**
 * A plain reply: result ("0" success, "1" failure) and its note, plus the cart count and, for a
 * new order, its id with the wallet balance and the default receiver.
 */
public class UserInfo {
    private String result;
    private String resultNote;
    private String shopNum;
    private String orderId;
    private String walletMoney;
    private String receiverAdress;
    private String receiverName;
    private String receiverPhone;
    private String receiverAddressId;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public String getShopNum() {
        return shopNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getWalletMoney() {
        return walletMoney;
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

    public String getReceiverAddressId() {
        return receiverAddressId;
    }
}
