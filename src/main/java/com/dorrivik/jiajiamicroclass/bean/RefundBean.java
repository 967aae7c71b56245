/*
 * Holds one refund request, read through getters: result and resultNote for the call, the reason,
 * the detail and the picture list, the review and success times, and refundNewState. The state is
 * text, so compare it with "4", "5" or "6" by string equality, not ==.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

/**
 * Reply of getRefundDec: a refund request and its state.
 */
public class RefundBean {

    private String result;
    private String resultNote;
    private String reviewTime;
    private String refundSucessTime;
    private String refundReason;
    private String refundDetail;
    private List<String> refundPicture;
    /** "4" applied, "5" refunded, "6" refused. */
    private String refundNewState;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public String getReviewTime() {
        return reviewTime;
    }

    public String getRefundSucessTime() {
        return refundSucessTime;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getRefundDetail() {
        return refundDetail;
    }

    public List<String> getRefundPicture() {
        return refundPicture;
    }

    public String getRefundNewState() {
        return refundNewState;
    }
}
