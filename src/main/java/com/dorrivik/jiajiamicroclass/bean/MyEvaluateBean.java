/*
 * Models the review-list reply as three nested levels. Each bought product (OrderCommodity)
 * carries its own reviews (CommentList), and each review carries its pictures
 * (CommentPictureList). A screen reads result and resultNote for the call's outcome and totalPage
 * for paging, then walks the lists inward. Every value is a string, score and price included. The
 * classes have only getters, so the object is read-only once built.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * Reply of getMyCommodityComment: one page of bought products, waiting for a review (state "0")
 * or reviewed (state "1", with the review in commentList).
 */
public class MyEvaluateBean {

    private String result;
    private String resultNote;
    private int totalPage;
    private List<OrderCommodity> orderCommodity;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<OrderCommodity> getOrderCommodity() {
        return orderCommodity;
    }

    public static class OrderCommodity {
        private String commentId;
        private String commodityIcon;
        private String commodityTitle;
        private String commodityPrice;
        /**
         * Holds the review of a reviewed item, so code reading a waiting item should not assume
         * this list has entries.
         */
        private List<CommentList> commentList;

        public String getCommentId() {
            return commentId;
        }

        public String getCommodityIcon() {
            return commodityIcon;
        }

        public String getCommodityTitle() {
            return commodityTitle;
        }

        public String getCommodityPrice() {
            return commodityPrice;
        }

        public List<CommentList> getCommentList() {
            return commentList;
        }

        public static class CommentList {
            private String commentName;
            private String commentContent;
            private String commentTime;
            /**
             * The score is text, so parse it before using it as a number, for example for a star
             * count.
             */
            private String commentScore;
            private String commentIcon;
            /**
             * Holds one wrapper per image, and each wrapper exposes its address only through
             * getPicture.
             */
            private List<CommentPictureList> commentPictureList;

            public String getCommentName() {
                return commentName;
            }

            public String getCommentContent() {
                return commentContent;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public String getCommentScore() {
                return commentScore;
            }

            public String getCommentIcon() {
                return commentIcon;
            }

            public List<CommentPictureList> getCommentPictureList() {
                return commentPictureList;
            }

            public static class CommentPictureList {
                private String picture;

                public String getPicture() {
                    return picture;
                }
            }
        }
    }
}
