/*
 * Holds an error code and reason as public fields, plus a nested result type.
 */
package com.dorrivik.jiajiamicroclass.bean;

public class VerificationCodemodel {

    public int error_code;
    public String reason;

    public class resultBean {
        //短信ID
        public String sid;
        //计费条数
        public int fee;
        public int count;
    }
}
