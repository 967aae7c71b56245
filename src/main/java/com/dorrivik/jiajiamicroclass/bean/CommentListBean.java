package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * One page of a video's comments (allComment).
 */
public class CommentListBean {
    private int totalPage;
    private List<PingLunListBean> pingLunList;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<PingLunListBean> getPingLunList() {
        return pingLunList;
    }

    public void setPingLunList(List<PingLunListBean> pingLunList) {
        this.pingLunList = pingLunList;
    }

    /** A comment: name, headIcon, time, action (the text), isHuiFu ("0": replied), xiaoBianAct. */
    public static class PingLunListBean extends VideoDetailBean.PingLunListBean {
    }
}
