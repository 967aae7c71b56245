/*
 * Holds the server addresses and the request codes as static fields. They are built once, when the
 * class loads, from the push registration ID, the uid stored in preferences (default "-1") and the
 * "jiajia.server" host setting. setUrl rebuilds only BASE_URL, for the uid it is given. BASE_URL2
 * and SHARE_URL carry no token or uid.
 */
package com.dorrivik.jiajiamicroclass.constant;

import cn.jpush.android.api.JPushInterface;

import com.dorrivik.jiajiamicroclass.activity.MyApplication;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;

public class Constants {

    private static String token = JPushInterface.getRegistrationID(MyApplication.CONTEXT);
    public static String uid = (String) SPUtils.get(MyApplication.CONTEXT, "uid", "-1");
    // The server's address; the setting "jiajia.server" points it elsewhere (a test's or a local server).
    private static String HOST = System.getProperty("jiajia.server", "203.0.113.10");
    /**
     * Static fields are set in the order they are written, so token, uid and HOST already hold
     * values here. Declaring HOST below this line would put "null" into the address.
     */
    public static String BASE_URL = "http://" + HOST + "/educationService/service.action?token=" + token + "&uid=" + uid;
    public static String BASE_URL2 = "http://" + HOST + "/educationService/service.action?";
    public static String SHARE_URL = "http://" + HOST + "/educationService/download.html";
    public static String JUHE_SEND_URL = System.getProperty("jiajia.sms", "http://v.juhe.cn/sms/send");
    public static void setUrl(String uid) {
        BASE_URL = "http://" + HOST + "/educationService/service.action?token=" + token + "&uid=" + uid;
    }
    /**
     * The codes run from 101 to 110, so each one is distinct. None of these fields is final.
     */
    public static int ADD_BANK = 101;
    public static int EDITOR_BANK = 102;
    public static int ADD_ADDRESS = 103;
    public static int EDITOR_ADDRESS = 104;
    public static int CASH_BANK = 105;
    public static int GET_ADDRESS = 106;
    public static int COMMENT_WRITE = 107;
    public static int GO_PAY = 108;
    public static int GO_PURCHASE = 109;
    public static int EXCHANGE_GOODS = 110;
    public static int BADGE_NUM = 0;
}
