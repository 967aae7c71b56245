/*
 * Holds one response with a heading string, a result and its note, and a list of entries that each
 * carry three string fields. Every field is a private value behind a getter and setter with no
 * checks, so a list that was never set stays null.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.io.Serializable;
import java.util.List;

public class HomeTitleBean implements Serializable {
    private String currHeadStr;

    private String result;

    private String resultNote;

    /**
     * The getter returns this same list object and the setter stores the caller's list directly,
     * so a change made through either reference is seen by both.
     */
    private List<CurrListBean> currList;

    public String getCurrHeadStr() {
        return currHeadStr;
    }

    public void setCurrHeadStr(String currHeadStr) {
        this.currHeadStr = currHeadStr;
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

    public List<CurrListBean> getCurrList() {
        return currList;
    }

    public void setCurrList(List<CurrListBean> currList) {
        this.currList = currList;
    }

    /**
     * Static, so entries can be created without an outer HomeTitleBean instance.
     */
    public static class CurrListBean {
        private String currClass;

        private String currId;

        private String currType;

        public String getCurrClass() {
            return currClass;
        }

        public void setCurrClass(String currClass) {
            this.currClass = currClass;
        }

        public String getCurrId() {
            return currId;
        }

        public void setCurrId(String currId) {
            this.currId = currId;
        }

        public String getCurrType() {
            return currType;
        }

        public void setCurrType(String currType) {
            this.currType = currType;
        }
    }
}
