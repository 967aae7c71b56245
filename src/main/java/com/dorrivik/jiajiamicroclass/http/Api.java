/*
 * Wraps each server action in a static method that turns its arguments into name/value pairs. The
 * method hands them to post, or to upload when pictures go along. upload runs the request on a new
 * thread, where send builds the whole body in memory, writes it and reads the reply as UTF-8 text.
 * The result comes back through the main-thread handler: onSuccess gets the raw body, or, on any
 * exception, only a toast shows and the callback is not called. Actions go to BASE_URL with an
 * "action" key, except that login and register use BASE_URL2 and sendCode goes to JUHE_SEND_URL
 * with no action key.
 */
package com.dorrivik.jiajiamicroclass.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.constant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The server's actions. Each posts its fields with "action" to the service address and hands the
 * reply body to the callback on the main thread; a failed connection shows a toast instead.
 */
public class Api {

    /**
     * Bound to the main looper, so every onSuccess and every failure toast runs on the UI thread
     * and may touch views. The worker thread never calls the callback directly.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    // accounts

    public static void login(Context context, String phone, String pwd, MyCallBack callBack) {
        // Sent to BASE_URL2, not BASE_URL. With phone "123" and pwd "a b", the body is
        // action=login&phone=123&pwd=a+b, because send URL-encodes each value and the password
        // goes as given.
        post(context, Constants.BASE_URL2, callBack, "action", "login", "phone", phone, "pwd", pwd);
    }

    public static void register(Context context, String phone, String pwd, String province, String city,
                                String area, String school, MyCallBack callBack) {
        // Also sent to BASE_URL2. The place fields go under the keys sheng, shi, qu and
        // schoolName, the same keys updateSchool sends to BASE_URL.
        post(context, Constants.BASE_URL2, callBack, "action", "register", "phone", phone, "pwd", pwd,
                "sheng", province, "shi", city, "qu", area, "schoolName", school);
    }

    public static void updateSchool(Context context, String uid, String province, String city, String area,
                                    String school, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "updateSchool", "uid", uid, "sheng", province,
                "shi", city, "qu", area, "schoolName", school);
    }

    /** Sends the code to the phone through the SMS gateway; the reply is a VerificationCodemodel. */
    public static void sendCode(Context context, String phone, String code, MyCallBack callBack) {
        // Goes to the SMS gateway address with only mobile and tpl_value, and no action key. Code
        // 1234 becomes tpl_value "#code#=1234", which URLEncoder sends as %23code%23%3D1234.
        post(context, Constants.JUHE_SEND_URL, callBack, "mobile", phone, "tpl_value", "#code#=" + code);
    }

    // courses

    public static void getHomeDate(Context context, String uid, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getHomeDate", "uid", uid);
    }

    public static void getClassify(Context context, String uid, String currId, int page, MyCallBack callBack) {
        // Paging actions send page as decimal text, so page 2 goes as "2". String.valueOf and the
        // "" + page used by later actions give the same text.
        post(context, Constants.BASE_URL, callBack, "action", "getClassify", "uid", uid, "currId", currId,
                "page", String.valueOf(page));
    }

    public static void getClassifyVideo(Context context, String uid, String chapterId, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getClassifyVideo", "uid", uid, "chapterId", chapterId,
                "page", String.valueOf(page));
    }

    public static void search(Context context, String uid, String keyword, int page, MyCallBack callBack) {
        // send URL-encodes the keyword as UTF-8. A space becomes + and each non-ASCII character
        // becomes its bytes as %XX, so Chinese keywords reach the server intact.
        post(context, Constants.BASE_URL, callBack, "action", "search", "uid", uid, "keyword", keyword,
                "page", String.valueOf(page));
    }

    public static void videoDetail(Context context, String uid, String videoId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "videoDetail", "uid", uid, "videoId", videoId);
    }

    public static void moreCourse(Context context, String uid, String videoId, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "moreCourse", "uid", uid, "videoId", videoId,
                "page", String.valueOf(page));
    }

    public static void allComment(Context context, String uid, String videoId, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "allComment", "uid", uid, "videoId", videoId,
                "page", String.valueOf(page));
    }

    public static void addComment(Context context, String uid, String videoId, String content, MyCallBack callBack) {
        // content goes as one form value. send turns a null content into an empty value rather
        // than failing.
        post(context, Constants.BASE_URL, callBack, "action", "addComment", "uid", uid, "videoId", videoId,
                "content", content);
    }

    /** type "0" collects the video, "1" takes it out of the collection. */
    public static void addCollection(Context context, String uid, String videoId, String type, MyCallBack callBack) {
        // type is passed through unchecked, so any other string reaches the server as it is.
        post(context, Constants.BASE_URL, callBack, "action", "addCollection", "uid", uid, "videoId", videoId,
                "type", type);
    }

    public static void addZan(Context context, String uid, String videoId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "addZan", "uid", uid, "videoId", videoId);
    }

    public static void addPoint(Context context, String uid, String videoId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "addPoint", "uid", uid, "videoId", videoId);
    }

    /** time: seconds played; complete "0" when played to the end, "1" otherwise. */
    public static void addPlayRecord(Context context, String uid, String videoId, String time, String complete,
                                     MyCallBack callBack) {
        // A stop after 2 min 5 s short of the end sends time "125" with complete "1".
        post(context, Constants.BASE_URL, callBack, "action", "addPlayRecord", "uid", uid, "videoId", videoId,
                "time", time, "complete", complete);
    }

    public static void recordList(Context context, String uid, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "recordList", "uid", uid, "page", String.valueOf(page));
    }

    /** The ids go comma-separated in "videoIds". */
    public static void deleteRecord(Context context, String uid, String[] videoIds, MyCallBack callBack) {
        // TextUtils.join gives "3,7" for {"3","7"} and "" for an empty array. send then encodes
        // each comma as %2C.
        post(context, Constants.BASE_URL, callBack, "action", "deleteRecord", "uid", uid, "videoIds",
                android.text.TextUtils.join(",", videoIds));
    }

    // membership and poverty certification

    public static void getUserInfo(Context context, String uid, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getUserInfo", "uid", uid);
    }

    public static void memberPrice(Context context, String uid, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "memberPrice", "uid", uid);
    }

    /** A membership order: timeType "1".."4", payType "2" balance, "1" wx, "0" alipay. */
    public static void getOrder(Context context, String uid, String type, String timeType, String payType,
                                String price, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getOrder", "uid", uid, "type", type,
                "timeType", timeType, "payType", payType, "price", price);
    }

    /** Pays the order: channel "balance" from the wallet, "wx" / "alipay" answer a Ping++ charge. */
    public static void getCharge(Context context, String uid, String payPrice, String orderNo, String channel,
                                 String subject, MyCallBack callBack) {
        // payPrice and orderNo go exactly as the caller formats them. No rounding happens here, so
        // "9.9" stays "9.9".
        post(context, Constants.BASE_URL, callBack, "action", "getCharge", "uid", uid, "payPrice", payPrice,
                "orderNo", orderNo, "channel", channel, "subject", subject);
    }

    /** A top-up of money yuan by "wx" / "alipay"; answers a Ping++ charge. */
    public static void recharge(Context context, String uid, String money, String channel, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "recharge", "uid", uid, "money", money,
                "channel", channel);
    }

    /** Poverty certification: the form, sex "0" 男 / "1" 女, and the photos. */
    public static void authenPoor(Context context, String uid, String name, String sex, String age, String phone,
                                  String address, String situation, String[] imgs, MyCallBack callBack) {
        // Goes through upload with the photos, so the form is multipart. If imgs is null, upload
        // falls back to a plain urlencoded post with no pictures. An empty array still sends
        // multipart with the text fields only.
        upload(context, Constants.BASE_URL, callBack, imgs, "action", "authenPoor", "uid", uid, "name", name,
                "sex", sex, "age", age, "phone", phone, "address", address, "situation", situation);
    }

    // solicitation

    public static void getSolication(Context context, String uid, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getSolication", "uid", uid, "page", String.valueOf(page));
    }

    // shop

    public static void shoppingFirst(Context context, String uid, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "shoppingFirst", "uid", uid);
    }

    public static void getShoppingCartNum(Context context, String uid, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getShoppingCartNum", "uid", uid);
    }

    /** sort: 0 recommended, 1 hot, 2 newest, 3 price low to high, 4 price high to low. */
    public static void ShoppingWithTypeAction(Context context, String uid, int page, String menuId, int sort,
                                              MyCallBack callBack) {
        // The two int arguments become text: page 1 with sort 3 sends page=1 and sort=3 next to
        // menuId.
        post(context, Constants.BASE_URL, callBack, "action", "ShoppingWithTypeAction", "uid", uid,
                "page", String.valueOf(page), "menuId", menuId, "sort", String.valueOf(sort));
    }

    public static void SearchShop(Context context, String uid, String searchKey, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "SearchShop", "uid", uid, "searchKey", searchKey);
    }

    /** The product's detail; viewing it makes a browse record. */
    public static void commodityDetail(Context context, String uid, String commodityId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "commodityDetail", "uid", uid,
                "commodityId", commodityId);
    }

    public static void addShoppingCart(Context context, String uid, String commodityId, String firstParam,
                                       String secondParam, MyCallBack callBack) {
        // The two chosen options go under commodityFirstParam and commoditySecondParam. A null
        // option is sent as an empty value.
        post(context, Constants.BASE_URL, callBack, "action", "addShoppingCart", "uid", uid,
                "commodityId", commodityId, "commodityFirstParam", firstParam, "commoditySecondParam", secondParam);
    }

    /** type 0 collects the product, 1 cancels the collection (as addCollection does for videos). */
    public static void cancelCollection(Context context, String uid, String commodityId, int type, MyCallBack callBack) {
        // type is an int here, sent as "0" or "1", while addCollection takes its type as a string.
        post(context, Constants.BASE_URL, callBack, "action", "cancelCollection", "uid", uid,
                "commodityId", commodityId, "type", String.valueOf(type));
    }

    public static void getBrowseRecords(Context context, String uid, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getBrowseRecords", "uid", uid,
                "page", String.valueOf(page));
    }

    /** Deletes a browse record. */
    public static void deleteItem(Context context, String uid, String commodityId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "deleteItem", "uid", uid, "commodityId", commodityId);
    }

    public static void getAllCmment(Context context, int page, String commodityId, MyCallBack callBack) {
        // Sends no uid, only the page and the product id.
        post(context, Constants.BASE_URL, callBack, "action", "getAllCmment", "page", String.valueOf(page),
                "commodityId", commodityId);
    }

    public static void getRedPackage(Context context, String uid, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getRedPackage", "uid", uid,
                "page", String.valueOf(page));
    }

    /** Claims a red packet: it becomes one of the user's coupons. */
    public static void getRedEnvelopes(Context context, String uid, String securitiesid, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getRedEnvelopes", "uid", uid,
                "securitiesid", securitiesid);
    }

    public static void getShoppingCart(Context context, String uid, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getShoppingCart", "uid", uid,
                "page", String.valueOf(page));
    }

    public static void deleteCommodity(Context context, String uid,
                                       java.util.List<com.dorrivik.jiajiamicroclass.bean.DeleteCommodityBean.Commoditys> commoditys,
                                       MyCallBack callBack) {
        // The whole list travels as one form field holding Gson JSON text, URL-encoded like any
        // other value. An empty list sends "[]".
        post(context, Constants.BASE_URL, callBack, "action", "deleteCommodity", "uid", uid,
                "commoditys", new com.google.gson.Gson().toJson(commoditys));
    }

    /** Creates the unpaid order of these goods and quantities. */
    public static void getOrderId(Context context, String uid,
                                  java.util.List<com.dorrivik.jiajiamicroclass.bean.GenerateOrderBean.commoditys> commoditys,
                                  MyCallBack callBack) {
        // Uses the same JSON-in-one-field form as deleteCommodity, with GenerateOrderBean
        // elements.
        post(context, Constants.BASE_URL, callBack, "action", "getOrderId", "uid", uid,
                "commoditys", new com.google.gson.Gson().toJson(commoditys));
    }

    // checkout and orders

    public static void addressList(Context context, String uid, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "addressList", "uid", uid, "page", "" + page);
    }

    public static void addAddress(Context context, String uid, String name, String phone, String region, String detail,
                                  String isDefult, MyCallBack callBack) {
        // The phone goes under phoneNum, the detail under dateilsAdd and the default flag under
        // isDefult. updateAddress reuses these keys and adds addId to pick the address.
        post(context, Constants.BASE_URL, callBack, "action", "addAddress", "uid", uid, "name", name, "phoneNum", phone,
                "region", region, "dateilsAdd", detail, "isDefult", isDefult);
    }

    public static void updateAddress(Context context, String uid, String addId, String name, String phone, String region,
                                     String detail, String isDefult, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "updateAddress", "uid", uid, "addId", addId, "name", name,
                "phoneNum", phone, "region", region, "dateilsAdd", detail, "isDefult", isDefult);
    }

    public static void deleteAddress(Context context, String uid, String addId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "deleteAddress", "uid", uid, "addId", addId);
    }

    public static void setDefaultAddress(Context context, String uid, String addId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "setDefaultAddress", "uid", uid, "addId", addId);
    }

    public static void getCouponInfo(Context context, String uid, int type, MyCallBack callBack) {
        // type is an int, sent as its decimal text.
        post(context, Constants.BASE_URL, callBack, "action", "getCouponInfo", "uid", uid, "type", "" + type);
    }

    /** Pays a shop order; the user is the one of BASE_URL. Amounts in yuan. */
    public static void getCommodityCharge(Context context, String orderPayAmount, String orderId, String channel,
                                          String subject, Double totalPrice, String securitiesid, String couponMoney,
                                          String receiverAddressId, MyCallBack callBack) {
        // Sends no uid. totalPrice is a Double joined with "" +, so 12.0 goes as "12.0" and a null
        // Double as the text "null". The other amounts go as the caller's strings.
        post(context, Constants.BASE_URL, callBack, "action", "getCommodityCharge", "orderPayAmount", orderPayAmount,
                "orderId", orderId, "channel", channel, "subject", subject, "totalPrice", "" + totalPrice,
                "securitiesid", securitiesid, "couponMoney", couponMoney, "receiverAddressId", receiverAddressId);
    }

    public static void getOrderDec(Context context, String uid, String orderId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getOrderDec", "uid", uid, "orderId", orderId);
    }

    public static void confirmShopOrder(Context context, String uid, String orderId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "confirmShopOrder", "uid", uid, "orderId", orderId);
    }

    public static void commodityOrderList(Context context, String uid, String orderState, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "commodityOrderList", "uid", uid, "orderState", orderState,
                "page", "" + page);
    }

    public static void searchOrderList(Context context, String uid, String orderState, int page, String searchKey,
                                       MyCallBack callBack) {
        // Uses the list form plus searchKey, so the same orderState and page handling applies.
        post(context, Constants.BASE_URL, callBack, "action", "searchOrderList", "uid", uid, "orderState", orderState,
                "page", "" + page, "searchKey", searchKey);
    }

    /** The refund request, each picture as a part "img". */
    public static void submitRefund(Context context, String uid, String orderId, String drawbackContent, String[] imgs,
                                    MyCallBack callBack) {
        // With imgs null, upload picks the urlencoded form and sends no pictures. A non-null
        // array, even an empty one, makes the request multipart.
        upload(context, Constants.BASE_URL, callBack, imgs, "action", "submitRefund", "uid", uid, "orderId", orderId,
                "drawbackContent", drawbackContent);
    }

    public static void getRefundDec(Context context, String uid, String orderId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getRefundDec", "uid", uid, "orderId", orderId);
    }

    // evaluations

    public static void getMyCommodityComment(Context context, String uid, String commentState, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getMyCommodityComment", "uid", uid,
                "commentState", commentState, "page", String.valueOf(page));
    }

    /** Uploads the review's pictures as parts named "img". */
    public static void goEvaluate(Context context, String uid, String commentId, String content, String[] imgPaths,
                                  String score, MyCallBack callBack) {
        // score goes as text under commentScore, next to commentContent. As with the other
        // uploads, a null imgPaths means a plain form with no pictures.
        upload(context, Constants.BASE_URL, callBack, imgPaths, "action", "goEvaluate", "uid", uid,
                "commentId", commentId, "commentContent", content, "commentScore", score);
    }

    // points mall

    /** One page of points-mall goods. */
    public static void integralList(Context context, String uid, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "integralList", "uid", uid, "page", "" + page);
    }

    /** A good, with the user's default address. */
    public static void goodsDetail(Context context, String uid, String goodsId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "goodsDetail", "uid", uid, "goodsId", goodsId);
    }

    /** Exchanges num of the good for points, sent to the address. */
    public static void exchange(Context context, String uid, String goodsId, String num, String addId, String money,
                                MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "exchange", "uid", uid, "goodsId", goodsId, "num", num,
                "addId", addId, "money", money);
    }

    /** One page of the points ledger; type "0" all, "1" income, "2" expense. */
    public static void integralDetail(Context context, String uid, String type, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "integralDetail", "uid", uid, "type", type, "page",
                "" + page);
    }

    /** One page of exchange orders; type "0" all, "1" 待发货, "2" 待收货, "3" 已完成. */
    public static void exchangeList(Context context, String uid, String type, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "exchangeList", "uid", uid, "type", type, "page",
                "" + page);
    }

    /** Confirms receipt of an exchange order. */
    public static void confirmOrder(Context context, String uid, String orderNum, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "confirmOrder", "uid", uid, "orderNum", orderNum);
    }

    /** Deletes a finished exchange order. */
    public static void deleteOrder(Context context, String uid, String orderNum, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "deleteOrder", "uid", uid, "orderNum", orderNum);
    }

    /** One exchange order in full. */
    public static void getOrderDetail(Context context, String uid, String orderNum, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getOrderDetail", "uid", uid, "orderNum", orderNum);
    }

    // my tab and account

    /** The avatar as Base64 JPEG text. */
    public static void updateHead(Context context, String uid, String userIcon, MyCallBack callBack) {
        // send URL-encodes the Base64 text, so each + becomes %2B and each / becomes %2F. This
        // lets the server recover the exact text.
        post(context, Constants.BASE_URL, callBack, "action", "updateHead", "uid", uid, "userIcon", userIcon);
    }

    public static void updateName(Context context, String uid, String name, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "updateName", "uid", uid, "name", name);
    }

    /** Both passwords as their MD5. */
    public static void updatePwd(Context context, String uid, String oldPwd, String newPwd, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "updatePwd", "uid", uid, "oldPwd", oldPwd, "newPwd", newPwd);
    }

    public static void feedBack(Context context, String uid, String content, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "feedBack", "uid", uid, "content", content);
    }

    public static void bankList(Context context, String uid, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "bankList", "uid", uid, "page", String.valueOf(page));
    }

    public static void addBank(Context context, String uid, String bankName, String bankNum, String name,
                               MyCallBack callBack) {
        // bankNum goes as text, so any leading zeros of the card number are kept.
        post(context, Constants.BASE_URL, callBack, "action", "addBank", "uid", uid, "bankName", bankName,
                "bankNum", bankNum, "name", name);
    }

    public static void updateBank(Context context, String uid, String bankName, String bankNum, String name,
                                  String cardId, MyCallBack callBack) {
        // Sends addBank's fields plus cardId, which picks the card to change.
        post(context, Constants.BASE_URL, callBack, "action", "updateBank", "uid", uid, "bankName", bankName,
                "bankNum", bankNum, "name", name, "cardId", cardId);
    }

    public static void deleteBank(Context context, String uid, String cardId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "deleteBank", "uid", uid, "cardId", cardId);
    }

    /** Makes the card the default one. */
    public static void defauatBank(Context context, String uid, String cardId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "defauatBank", "uid", uid, "cardId", cardId);
    }

    /** The wallet balance and its ledger (BalanceBean). */
    public static void balanceDetail(Context context, String uid, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "balanceDetail", "uid", uid);
    }

    /** Withdraws money to the card; the reply has money, shouXuMoney, date, resultMoney. */
    public static void cashApply(Context context, String uid, String money, String cardId, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "cashApply", "uid", uid, "money", money, "cardId", cardId);
    }

    public static void collectionList(Context context, String uid, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "collectionList", "uid", uid, "page", String.valueOf(page));
    }

    /** The ids go comma-separated in "videoIds". */
    public static void deleteCollection(Context context, String uid, String[] videoIds, MyCallBack callBack) {
        // Uses the same comma-joined form as deleteRecord.
        post(context, Constants.BASE_URL, callBack, "action", "deleteCollection", "uid", uid, "videoIds",
                android.text.TextUtils.join(",", videoIds));
    }

    public static void getCollectionShop(Context context, String uid, int page, MyCallBack callBack) {
        post(context, Constants.BASE_URL, callBack, "action", "getCollectionShop", "uid", uid, "page", String.valueOf(page));
    }

    /**
     * Makes a plain form post: upload with paths null, which makes send build an
     * application/x-www-form-urlencoded body instead of multipart.
     */
    static void post(Context context, String url, MyCallBack callBack, String... fields) {
        upload(context, url, callBack, null, fields);
    }

    /** Posts the fields, and each file of paths as a part named "img" (multipart when there are files). */
    static void upload(final Context context, final String url, final MyCallBack callBack, final String[] paths,
                       final String... fields) {
        // Each call gets its own thread so network work stays off the main thread. Replies
        // therefore arrive in completion order, not call order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure, from a bad URL to a timeout or an HTTP error status, lands in
                    // the catch below. getInputStream throws for codes of 400 and up.
                    final String body = send(url, paths, fields);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The body is handed over raw, even when the server reports a failure
                            // in its own fields. Parsing it and checking result are left to the
                            // callback.
                            callBack.onSuccess(body);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only this fixed toast appears, and the callback hears
                            // nothing.
                            Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private static String send(String url, String[] paths, String... fields) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A connection attempt gives up after 10 s and a stalled read after 20 s. Either one ends
        // in the failure toast.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        // Output must be enabled before getOutputStream can be used to send the body.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // The whole body is assembled here first and then written in one go. So every picture of a
        // multipart request is held in memory at once.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null paths chooses the urlencoded form. Any non-null array, even an empty one, chooses
        // multipart.
        if (paths == null) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fields come in name/value pairs. The i + 1 bound skips an unpaired last name, so
            // {"a","1","b"} sends only a=1.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                // Puts & between pairs, never before the first pair.
                if (i > 0) {
                    out.write('&');
                }
                // Both name and value are URL-encoded as UTF-8. A null value becomes empty, so a
                // null uid sends uid=.
                out.write((URLEncoder.encode(fields[i], "UTF-8") + "="
                        + URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8")).getBytes("UTF-8"));
            }
        } else {
            // The boundary is the fixed prefix plus the current milliseconds, so it changes from
            // request to request.
            String boundary = "----jiajia" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (int i = 0; i + 1 < fields.length; i += 2) {
                // Each text part is a boundary line, its name header, a blank line and the raw
                // UTF-8 value. Unlike the urlencoded branch, values here are not escaped.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                        + (fields[i + 1] == null ? "" : fields[i + 1]) + "\r\n").getBytes("UTF-8"));
            }
            // Files follow the fields, each as a part named "img" with the file's own name and a
            // generic binary type. A missing file throws here and ends in the toast.
            for (String path : paths) {
                File file = new File(path);
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                copy(new FileInputStream(file), out);
                // CRLF ends the file's bytes before the next boundary line.
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary, with its trailing --, ends the multipart body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        // Content-Type was set above, before this call opens the connection. Headers cannot change
        // once the output stream is taken.
        OutputStream os = conn.getOutputStream();
        os.write(out.toByteArray());
        // Closing the stream completes the request body before the reply is read.
        os.close();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        copy(conn.getInputStream(), reply);
        // The reply is decoded as UTF-8, whatever charset the server names.
        return reply.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        // Copies in 8 KB chunks.
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end, which stops the loop. The buffer is never empty, so a 0
        // cannot end the loop early.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // The input is closed here, so callers pass a fresh stream and need not close it. The
        // output stays open for the caller.
        in.close();
    }
}
