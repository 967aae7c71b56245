package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * One page of the other videos of a video's course (moreCourse).
 */
public class MoreVideoBean {
    private int totalPage;
    private List<ChapterListBean> chapterList;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ChapterListBean> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterListBean> chapterList) {
        this.chapterList = chapterList;
    }

    /** A tile: videoId, videoName, videoIcon, xingNum, isPay. */
    public static class ChapterListBean extends VideoDetailBean.ReBoListBean {
    }
}
