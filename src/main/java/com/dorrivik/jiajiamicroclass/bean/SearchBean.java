/*
 * Holds one search page: searchNum as text, toatalPage for paging, and the matches in chapterList.
 * Every field has a setter.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * One page of a video search: the number of matches and the matching videos.
 */
public class SearchBean {
    private String searchNum;
    private int toatalPage;
    private List<ChapterListBean> chapterList;

    public String getSearchNum() {
        return searchNum;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }

    public int getToatalPage() {
        return toatalPage;
    }

    public void setToatalPage(int toatalPage) {
        this.toatalPage = toatalPage;
    }

    public List<ChapterListBean> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterListBean> chapterList) {
        this.chapterList = chapterList;
    }

    /**
     * Adds nothing to HomeDataBean.ChapterListBean. It gives search results their own type while
     * keeping every field of that class.
     */
    public static class ChapterListBean extends HomeDataBean.ChapterListBean {
    }
}
