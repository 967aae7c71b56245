/*
 * Holds the solicitation reply: result and resultNote for the call, totalPage for paging, the
 * banner list and one page of articles. Banners and articles share zhengJiUrl, infoName and
 * bannerIcon, and articles add infoContent and releaseTime. Only infoList has a setter. So a paged
 * screen can swap in a grown list, for example page 1's items plus page 2's, while the banners
 * stay as first received.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * Reply of getSolication: the banners and one page of 征集 articles.
 */
public class SolicationBean {

    private String result;
    private String resultNote;
    private int totalPage;
    private List<BannerListBean> bannerList;
    private List<InfoListBean> infoList;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    public List<InfoListBean> getInfoList() {
        return infoList;
    }

    /**
     * Replaces the whole list reference; it does not append to the current list.
     */
    public void setInfoList(List<InfoListBean> infoList) {
        this.infoList = infoList;
    }

    public static class BannerListBean {
        private String bannerIcon;
        private String zhengJiUrl;
        private String infoName;

        public String getBannerIcon() {
            return bannerIcon;
        }

        public String getZhengJiUrl() {
            return zhengJiUrl;
        }

        public String getInfoName() {
            return infoName;
        }
    }

    public static class InfoListBean {
        private String zhengJiUrl;
        private String infoName;
        private String infoContent;
        private String releaseTime;
        private String bannerIcon;

        public String getZhengJiUrl() {
            return zhengJiUrl;
        }

        public String getInfoName() {
            return infoName;
        }

        public String getInfoContent() {
            return infoContent;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getBannerIcon() {
            return bannerIcon;
        }
    }
}
