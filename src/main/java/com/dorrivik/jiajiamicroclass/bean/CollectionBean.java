/*
 * Holds one page of collected videos with the page count; each entry gives only the video's id,
 * icon and name.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * A page of the user's collected videos.
 */
public class CollectionBean {

    private List<ProgressListBean> progressList;
    /**
     * toatalPage has no setter, unlike progressList, so code can replace the list but not the page
     * count.
     */
    private int toatalPage;

    public List<ProgressListBean> getProgressList() {
        return progressList;
    }

    public void setProgressList(List<ProgressListBean> progressList) {
        this.progressList = progressList;
    }

    public int getToatalPage() {
        return toatalPage;
    }

    public static class ProgressListBean {
        private String videoId;
        private String videoIcon;
        private String videoName;

        public String getVideoId() {
            return videoId;
        }

        public String getVideoIcon() {
            return videoIcon;
        }

        public String getVideoName() {
            return videoName;
        }
    }
}
