/*
 * Holds one page of watch records: toatalPage for paging, and progressList with one entry per
 * video. Every field, in both the page and its entries, has a setter. So the list and each record
 * can be replaced or edited in place without rebuilding the object.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * One page of the user's watch records (recordList).
 */
public class RecodeBean {
    private int toatalPage;
    private List<ProgressListBean> progressList;

    public int getToatalPage() {
        return toatalPage;
    }

    public void setToatalPage(int toatalPage) {
        this.toatalPage = toatalPage;
    }

    public List<ProgressListBean> getProgressList() {
        return progressList;
    }

    public void setProgressList(List<ProgressListBean> progressList) {
        this.progressList = progressList;
    }

    public static class ProgressListBean {
        private String videoId;
        private String videoIcon;
        private String videoName;
        /** Seconds watched, a whole number. */
        private String time;
        /** Share watched, e.g. "35%"; exactly "0%" when watched to the end. */
        private String videoBaiFenNum;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoIcon() {
            return videoIcon;
        }

        public void setVideoIcon(String videoIcon) {
            this.videoIcon = videoIcon;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        /**
         * Returns the seconds as text. For example, "125" parses to 125, which is 2 min 5 s when
         * shown as minutes and seconds.
         */
        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Returns the share with its percent sign, so "35%" must lose the sign before it parses to
         * 35. Because "0%" marks a finished video, a parsed 0 cannot be read as not started.
         */
        public String getVideoBaiFenNum() {
            return videoBaiFenNum;
        }

        public void setVideoBaiFenNum(String videoBaiFenNum) {
            this.videoBaiFenNum = videoBaiFenNum;
        }
    }
}
