/*
 * Holds a balance, four money amounts, a result and its note, each as a string behind a plain
 * getter and setter.
 */
package com.dorrivik.jiajiamicroclass.bean;

public class PriceBean {
    /**
     * The amounts are text; for exact sums parse them with new BigDecimal, since as doubles 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private String balance;
    private String moneyFour;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getMoneyFour() {
        return moneyFour;
    }

    public void setMoneyFour(String moneyFour) {
        this.moneyFour = moneyFour;
    }

    public String getMoneyOne() {
        return moneyOne;
    }

    public void setMoneyOne(String moneyOne) {
        this.moneyOne = moneyOne;
    }

    public String getMoneyThree() {
        return moneyThree;
    }

    public void setMoneyThree(String moneyThree) {
        this.moneyThree = moneyThree;
    }

    public String getMoneyTwo() {
        return moneyTwo;
    }

    public void setMoneyTwo(String moneyTwo) {
        this.moneyTwo = moneyTwo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    /**
     * The remaining fields are declared here, below their accessors; each setter stores its
     * argument unchanged, null included.
     */
    private String moneyOne;
    private String moneyThree;
    private String moneyTwo;
    private String result;
    private String resultNote;
}
