/*
 * Holds one page of a sub-category's videos and the total page count.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * One page of the videos of a 微课 sub-category (getClassifyVideo).
 */
public class ClassifyVideoBean {
    private int toatalPage;
    private List<ChapterListBean> chapterList;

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
     * An empty subclass, so each entry has exactly the fields of a home video row: the hot-tile
     * fields plus the teacher and the counts.
     */
    public static class ChapterListBean extends HomeDataBean.ChapterListBean {
    }
}
