/*
 * Holds a flat set of string values for one person record: a result and its note, contact and
 * location strings, several wait counts, money and integral figures, and flags. Each field has a
 * plain getter and setter with no checks or conversion, so a value that is set is returned
 * unchanged and an unset field reads as null. Fields and accessors are interleaved, so a field can
 * sit below the methods that use it.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.io.Serializable;

public class PersonBean implements Serializable {

    private String authationType;
    /**
     * The four wait counts are strings, so "0", "" and null are three different values to any
     * caller testing for zero; compare with equals, not ==, since == checks object identity.
     */
    private String waitPayNum;
    private String waitReceipt;
    private String waitEvaluate;

    public String getEndVideoTime() {
        return endVideoTime;
    }

    public void setEndVideoTime(String endVideoTime) {
        this.endVideoTime = endVideoTime;
    }

    /**
     * Declared after its accessors; field order in the class has no effect on how the accessors
     * behave.
     */
    private String endVideoTime;

    public String getEmailAdress() {
        return emailAdress;
    }

    public void setEmailAdress(String emailAdress) {
        this.emailAdress = emailAdress;
    }

    private String emailAdress;

    private String waitSendNum;

    public String getAuthationType() {
        return authationType;
    }

    public void setAuthationType(String authationType) {
        this.authationType = authationType;
    }

    private String qu;
    /**
     * integral and money are text, so sums need parsing first; Integer.parseInt throws
     * NumberFormatException on null, empty or decimal text such as "12.5".
     */
    private String integral;
    private String shi;
    private String money;
    private String result;
    private String sheng;
    private String resultNote;
    private String phoneNum;
    private String schoolName;
    private String userName;
    /**
     * isVip is a String rather than a boolean, so test it with the constant on the left of equals,
     * which returns false for null instead of throwing NullPointerException.
     */
    private String isVip;
    private String userIcon;

    public String getWaitPayNum() {
        return waitPayNum;
    }

    public void setWaitPayNum(String waitPayNum) {
        this.waitPayNum = waitPayNum;
    }

    public String getWaitReceipt() {
        return waitReceipt;
    }

    public void setWaitReceipt(String waitReceipt) {
        this.waitReceipt = waitReceipt;
    }

    public String getWaitEvaluate() {
        return waitEvaluate;
    }

    public void setWaitEvaluate(String waitEvaluate) {
        this.waitEvaluate = waitEvaluate;
    }

    public String getWaitSendNum() {
        return waitSendNum;
    }

    public void setWaitSendNum(String waitSendNum) {
        this.waitSendNum = waitSendNum;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getQu() {
        return qu;
    }

    public void setQu(String qu) {
        this.qu = qu;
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

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


}
