/*
 * Holds one page of the user's bank cards and the total page count. Each card has its id, bank
 * name, card number and holder's name, and is Serializable so it can be passed between screens.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's bank cards.
 */
public class BankListBean {

    private List<CardListBean> cardList;
    private int toalPage;

    public List<CardListBean> getCardList() {
        return cardList;
    }

    /**
     * setCardList and setIsDefult are the only setters, so the list and the default mark can
     * change after reading while every other field stays as received.
     */
    public void setCardList(List<CardListBean> cardList) {
        this.cardList = cardList;
    }

    public int getToalPage() {
        return toalPage;
    }

    /** One card; isDefult "0" is the default card. */
    public static class CardListBean implements Serializable {
        private String cardId;
        private String bankCardName;
        private String bankCardNum;
        private String name;
        private String isDefult;

        public String getCardId() {
            return cardId;
        }

        public String getBankCardName() {
            return bankCardName;
        }

        public String getBankCardNum() {
            return bankCardNum;
        }

        public String getName() {
            return name;
        }

        public String getIsDefult() {
            return isDefult;
        }

        public void setIsDefult(String isDefult) {
            this.isDefult = isDefult;
        }
    }
}
