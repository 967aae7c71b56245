/*
 * Holds one page of a product's reviews: a result code and note, the page count and the reviews,
 * each with the reviewer's name and icon, text, time, score and a picture list. Nothing is set
 * from code; every field is read through a getter only.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * A page of a product's reviews.
 */
public class AllCommentBean {
    private String result;
    private String resultNote;
    private int totalPage;
    private List<CommentList> commentList;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<CommentList> getCommentList() {
        return commentList;
    }

    public static class CommentList {
        private String commentName;
        private String commentContent;
        private String commentTime;
        /**
         * The score is kept as a string, so a screen that needs a number must parse it.
         */
        private String commentScore;
        private String commentIcon;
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

        /**
         * Each picture is wrapped in its own object holding one string, so reading the pictures
         * means calling getPicture on each entry.
         */
        public static class CommentPictureList {
            private String picture;

            public String getPicture() {
                return picture;
            }
        }
    }
}
