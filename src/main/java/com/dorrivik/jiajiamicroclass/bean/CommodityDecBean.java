/*
 * Holds one product's detail reply: a result code and note, the title, price and sales, the
 * picture list, the choices for the two specs, the collected flag, the review count and the first
 * reviews. isShouCang is the only field with a setter, so a screen can flip the collected state
 * after a toggle without loading the detail again. Every other field is read only.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * A product's detail: pictures, price, specs to choose, whether it is collected, and its first
 * reviews.
 */
public class CommodityDecBean {
    private String result;
    private String resultNote;
    private String commodityTitle;
    private String commodityNewPrice;
    private String commoditySales;
    /**
     * Picture URLs are plain strings here, while the reviews wrap each picture in a
     * CommentPictureList.
     */
    private List<String> commodityPictureList;
    /**
     * The choices for the first spec and for the second spec are kept in two separate lists.
     */
    private List<String> firstParams;
    private List<String> secondParams;
    /** "0" collected, "1" not (as for videos). */
    private String isShouCang;
    /**
     * A string, and separate from the size of commentList, which holds only the reviews sent with
     * the detail.
     */
    private String commentNum;
    private List<CommentList> commentList;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public String getCommodityTitle() {
        return commodityTitle;
    }

    public String getCommodityNewPrice() {
        return commodityNewPrice;
    }

    public String getCommoditySales() {
        return commoditySales;
    }

    public List<String> getCommodityPictureList() {
        return commodityPictureList;
    }

    public List<String> getFirstParams() {
        return firstParams;
    }

    public List<String> getSecondParams() {
        return secondParams;
    }

    public String getIsShouCang() {
        return isShouCang;
    }

    public void setIsShouCang(String isShouCang) {
        this.isShouCang = isShouCang;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public List<CommentList> getCommentList() {
        return commentList;
    }

    public static class CommentList {
        private String commentName;
        private String commentTime;
        private String commentContent;
        /** The specs the reviewer bought. */
        private String shopGuiGe;
        private String commentIcon;
        /**
         * The score is a string here too, as in AllCommentBean.
         */
        private String commentScore;
        private List<CommentPictureList> commentPictureList;

        public String getCommentName() {
            return commentName;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public String getShopGuiGe() {
            return shopGuiGe;
        }

        public String getCommentIcon() {
            return commentIcon;
        }

        public String getCommentScore() {
            return commentScore;
        }

        public List<CommentPictureList> getCommentPictureList() {
            return commentPictureList;
        }

        /**
         * This has the same shape as AllCommentBean's picture entry but is a separate class, so
         * the two lists cannot be used in place of each other.
         */
        public static class CommentPictureList {
            private String picture;

            public String getPicture() {
                return picture;
            }
        }
    }
}
