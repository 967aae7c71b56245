/*
 * Holds one video's detail response: many string values, including a result and its note, plus
 * three lists of nested records of the types PingLunListBean, ReBoListBean and TeacherBean. Every
 * field is private, with a plain getter and setter that store and return values unchanged, lists
 * included, so no copy is made and null stays null. The outer class and all three nested classes
 * implement Serializable, so a whole instance can be written with Java serialization when the list
 * objects set into it are serializable too.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.io.Serializable;
import java.util.List;

public class VideoDetailBean implements Serializable {
    public String getVideoPlayTime() {
        return videoPlayTime;
    }

    public void setVideoPlayTime(String videoPlayTime) {
        this.videoPlayTime = videoPlayTime;
    }

    /**
     * Declared after its accessors; it is a separate field from playTime, and nothing here links
     * the two.
     */
    private String videoPlayTime;

    /**
     * All counts and flags below are strings, so numeric use needs parsing: Integer.parseInt("12")
     * gives 12 but throws NumberFormatException on null, "" or "1.5".
     */
    private String actionStr;
    private String askNum;
    private String faBuTime;
    /**
     * The is-prefixed fields are strings, not booleans, so their getters are named getIsX rather
     * than isX, and any test on them is a text comparison that must allow for null.
     */
    private String isDianZan;
    private String isPay;
    private String isShouCang;
    private String isTuBiao;
    private String isVip;
    private String lookNum;
    private String playTime;
    private String reBoNum;
    private String result;
    private String resultNote;
    private String teacherName;
    public String getVipMoney() {
        return vipMoney;
    }

    public void setVipMoney(String vipMoney) {
        this.vipMoney = vipMoney;
    }

    private String vipMoney;
    private String videoIcon;
    private String videoName;
    private String videoUrl;
    private String xingNum;
    private String zanNum;

    /**
     * Each list is stored and returned as the same reference, so an empty list, a null, or a list
     * the caller later changes all pass through as they are.
     */
    private List<PingLunListBean> pingLunList;

    private List<ReBoListBean> reBoList;

    /**
     * Qualified as VideoDetailBean.TeacherBean, which names the same static nested class as plain
     * TeacherBean inside this file.
     */
    private List<VideoDetailBean.TeacherBean> teacher;

    public String getActionStr() {
        return actionStr;
    }

    public void setActionStr(String actionStr) {
        this.actionStr = actionStr;
    }

    public String getAskNum() {
        return askNum;
    }

    public void setAskNum(String askNum) {
        this.askNum = askNum;
    }

    public String getFaBuTime() {
        return faBuTime;
    }

    public void setFaBuTime(String faBuTime) {
        this.faBuTime = faBuTime;
    }

    public String getIsDianZan() {
        return isDianZan;
    }

    public void setIsDianZan(String isDianZan) {
        this.isDianZan = isDianZan;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getIsShouCang() {
        return isShouCang;
    }

    public void setIsShouCang(String isShouCang) {
        this.isShouCang = isShouCang;
    }

    public String getIsTuBiao() {
        return isTuBiao;
    }

    public void setIsTuBiao(String isTuBiao) {
        this.isTuBiao = isTuBiao;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getLookNum() {
        return lookNum;
    }

    public void setLookNum(String lookNum) {
        this.lookNum = lookNum;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getReBoNum() {
        return reBoNum;
    }

    public void setReBoNum(String reBoNum) {
        this.reBoNum = reBoNum;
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

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getXingNum() {
        return xingNum;
    }

    public void setXingNum(String xingNum) {
        this.xingNum = xingNum;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean's contents without a call
     * to the setter.
     */
    public List<PingLunListBean> getPingLunList() {
        return pingLunList;
    }

    /**
     * Stores the caller's list without copying; a null argument sets the list back to null.
     */
    public void setPingLunList(List<PingLunListBean> pingLunList) {
        this.pingLunList = pingLunList;
    }

    public List<ReBoListBean> getReBoList() {
        return reBoList;
    }

    public void setReBoList(List<ReBoListBean> reBoList) {
        this.reBoList = reBoList;
    }

    public List<VideoDetailBean.TeacherBean> getTeacher() {
        return teacher;
    }

    public void setTeacher(List<VideoDetailBean.TeacherBean> teacher) {
        this.teacher = teacher;
    }

    /**
     * Static, so records can be created with new VideoDetailBean.PingLunListBean() without an
     * outer instance, and Serializable, so lists of them serialize with the outer bean.
     */
    public static class PingLunListBean implements Serializable {
        private String xiaoBianAct;
        private String action;
        private String headIcon;
        /**
         * isHuiFu is text, not a boolean; compare it with equals, constant first, so null gives
         * false rather than an exception.
         */
        private String isHuiFu;
        private String name;
        private String time;

        public String getXiaoBianAct() {
            return xiaoBianAct;
        }

        public void setXiaoBianAct(String xiaoBianAct) {
            this.xiaoBianAct = xiaoBianAct;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public String getIsHuiFu() {
            return isHuiFu;
        }

        public void setIsHuiFu(String isHuiFu) {
            this.isHuiFu = isHuiFu;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Static and Serializable like the other nested records; it repeats names used in the outer
     * class, such as videoIcon and isPay, but its fields are separate from those.
     */
    public static class ReBoListBean implements Serializable {
        /**
         * videoId is a string, so two ids reliably match only by equals, not by ==, which compares
         * references.
         */
        private String videoId;
        private String videoIcon;
        private String videoName;
        private String xingNum;
        private String isPay;


        public String getIsPay() {
            return isPay;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }

        public String getVideoIcon() {
            return videoIcon;
        }

        public void setVideoIcon(String videoIcon) {
            this.videoIcon = videoIcon;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getXingNum() {
            return xingNum;
        }

        public void setXingNum(String xingNum) {
            this.xingNum = xingNum;
        }
    }

    /**
     * Static and Serializable; it holds four plain strings with no checks, so any of them may be
     * null.
     */
    public static class TeacherBean implements Serializable {
        private String teaAct;
        private String teaIcon;
        /**
         * teaId is text; compare ids with equals, and note that "07" and "7" differ as strings
         * even though both parse to 7.
         */
        private String teaId;
        private String teaName;

        public String getTeaAct() {
            return teaAct;
        }

        public void setTeaAct(String teaAct) {
            this.teaAct = teaAct;
        }

        public String getTeaIcon() {
            return teaIcon;
        }

        public void setTeaIcon(String teaIcon) {
            this.teaIcon = teaIcon;
        }

        public String getTeaId() {
            return teaId;
        }

        public void setTeaId(String teaId) {
            this.teaId = teaId;
        }

        public String getTeaName() {
            return teaName;
        }

        public void setTeaName(String teaName) {
            this.teaName = teaName;
        }
    }
}
