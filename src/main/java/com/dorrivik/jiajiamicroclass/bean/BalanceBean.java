/*
 * Holds the wallet reply: a result code and note, the balance, and the list of ledger movements.
 * Amounts are strings, so any arithmetic needs parsing, and each movement is Serializable, so it
 * can be handed to another screen.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The wallet: its balance and its ledger, newest first.
 */
public class BalanceBean {

    /**
     * result and resultNote carry the outcome of the request and its message.
     */
    private String result;
    private String resultNote;
    private String balance;
    private List<ResultListBean> resultList;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public String getBalance() {
        return balance;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    /** One movement: money, isJiaJian "0" income / else expense, date, content, balance after it. */
    public static class ResultListBean implements Serializable {
        private String money;
        private String isJiaJian;
        private String date;
        private String content;
        private String balance;

        public String getMoney() {
            return money;
        }

        public String getIsJiaJian() {
            return isJiaJian;
        }

        public String getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }

        public String getBalance() {
            return balance;
        }
    }
}
