package com.dorrivik.jiajiamicroclass.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a home tab (getClassify): the video list of a "0"/"4" tab, or the sub-categories
 * (weiKeList) and hot videos (reBoList) of the "1" tab.
 */
public class HomeDataBean {
    private int toatalPage;
    private List<ChapterListBean> chapterList;
    private List<WeiKeListBean> weiKeList;
    private List<ReBoListBean> reBoList;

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

    public List<WeiKeListBean> getWeiKeList() {
        return weiKeList;
    }

    public void setWeiKeList(List<WeiKeListBean> weiKeList) {
        this.weiKeList = weiKeList;
    }

    public List<ReBoListBean> getReBoList() {
        return reBoList;
    }

    public void setReBoList(List<ReBoListBean> reBoList) {
        this.reBoList = reBoList;
    }

    /** A video row: the fields of a hot-video tile plus teacher and counts (number strings). */
    public static class ChapterListBean extends VideoDetailBean.ReBoListBean {
        private String teacherName;
        private String zanNum;
        private String askNum;
        private String lookNum;

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getZanNum() {
            return zanNum;
        }

        public void setZanNum(String zanNum) {
            this.zanNum = zanNum;
        }

        public String getAskNum() {
            return askNum;
        }

        public void setAskNum(String askNum) {
            this.askNum = askNum;
        }

        public String getLookNum() {
            return lookNum;
        }

        public void setLookNum(String lookNum) {
            this.lookNum = lookNum;
        }
    }

    /** A sub-category of the 微课 tab; the list goes to ClassifyActivity as an extra. */
    public static class WeiKeListBean implements Serializable {
        private String chapterId;
        private String chapterName;

        public String getChapterId() {
            return chapterId;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }
    }

    /** A hot-video tile: videoId, videoName, videoIcon, xingNum, isPay. */
    public static class ReBoListBean extends VideoDetailBean.ReBoListBean {
    }
}
