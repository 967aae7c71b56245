/*
 * Holds one page of the points ledger, read only through getters: the entries in sourceList and
 * the page count in toalPage. Every entry value is kept as text, points included, so code that
 * sums or compares points has to parse integral first.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * Points ledger, one page (integralDetail).
 */
public class IntegralDetailBean {

    private List<SourceListBean> sourceList;
    /**
     * Page count of the ledger query; only getToalPage reads it.
     */
    private int toalPage;

    public List<SourceListBean> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<SourceListBean> sourceList) {
        this.sourceList = sourceList;
    }

    public int getToalPage() {
        return toalPage;
    }

    public static class SourceListBean {
        /** Where the points came from or went to. */
        private String content;
        private String time;
        private String integral;
        /** "0" income, "1" expense. */
        private String isJiaJian;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getIntegral() {
            return integral;
        }

        public String getIsJiaJian() {
            return isJiaJian;
        }
    }
}
