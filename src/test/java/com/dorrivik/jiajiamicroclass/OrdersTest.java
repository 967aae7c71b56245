/*
 * Robolectric tests for the shop: addresses, checkout with coupons, payment, the order tabs, order
 * search, confirming receipt and refunds, all against the stub server's Orders part. Data is set
 * up directly on the server, through call (an action sent as the logged-in user), createOrder,
 * addCoupon, ship and reviewRefund, and screens are then opened and driven through clicks, with
 * results checked on both the views and the server. Robolectric does not pass a child screen's
 * result back, so back replays it, and row lays a list out so its rows exist. A non-wallet payment
 * stays unpaid until a test marks it paid and hands the activity the billing SDK's success result
 * by reflection.
 */
package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorrivik.jiajiamicroclass.activity.AddressManagerActivity;
import com.dorrivik.jiajiamicroclass.activity.AllOrderSearchActivity;
import com.dorrivik.jiajiamicroclass.activity.MyCouponActivity;
import com.dorrivik.jiajiamicroclass.activity.MyOrderActivity;
import com.dorrivik.jiajiamicroclass.activity.NowBuyActivity;
import com.dorrivik.jiajiamicroclass.activity.PaySuccessActivity;
import com.dorrivik.jiajiamicroclass.adapter.HomePagerAdapter;
import com.dorrivik.jiajiamicroclass.bean.GenerateOrderBean;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.pingplusplus.android.Pingpp;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Membership;
import server.Orders;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout and orders: addresses, confirm order, pay, my orders, receipt, refund, coupons. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * All three are assigned in setUp, so each test starts with a logged-in user.
     */
    private StubServer server;
    private Orders orders;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        orders = server.area(Orders.class);
        user = Stub.login();
    }

    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** An action of the server, as the user's app would send it. */
    private Map<String, Object> call(String action, String... fields) throws Exception {
        // Req is an inner class of StubServer, hence server.new Req(); the uid goes in first, as
        // the app sends it.
        StubServer.Req req = server.new Req();
        req.params.put("uid", user.uid);
        // The fields are name/value pairs, and a trailing name without a value is dropped by the i
        // + 1 < length check; for example call("getOrderDec", "orderId", "x") adds orderId=x.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            req.params.put(fields[i], fields[i + 1]);
        }
        // The action must be a registered name; otherwise get returns null and run throws
        // NullPointerException.
        return server.actions.get(action).run(req);
    }

    private void address(String name, String isDefult) throws Exception {
        // In these tests isDefult "0" marks the default address: "一" added with "0" becomes the
        // checkout receiver even when "二" is added after it.
        call("addAddress", "name", name, "phoneNum", "13800001111", "region", "河南郑州二七区", "dateilsAdd", name + "路1号",
                "isDefult", isDefult);
    }

    /** A new unpaid order of one line, as the shop makes it from the cart; its orderId. */
    private String order(String title, String price, String num) {
        // The server answers with a map whose orderId is the new order's id.
        return (String) orders.createOrder(user, Collections.singletonList(line(title, price, num))).get("orderId");
    }

    private static Map<String, Object> line(String title, String price, String num) {
        Map<String, Object> line = new LinkedHashMap<>();
        // keys and values are parallel; every line uses product id "g1", an empty icon and the
        // same two options.
        String[] keys = {"commodityid", "commodityTitle", "commodityIcon", "commodityFirstParam", "commoditySecondParam",
                "commodityNewPrice", "commodityBuyNum"};
        String[] values = {"g1", title, "", "红色", "大号", price, num};
        for (int i = 0; i < keys.length; i++) {
            line.put(keys[i], values[i]);
        }
        return line;
    }

    /** The checkout screen of a new order, opened as the cart opens it after the order is made. */
    private Activity checkout(String title, String price, String num) throws Exception {
        // The order is made on the server first, then the Bundle the checkout screen reads is
        // filled from the server's answer; the goods list repeats the same line as a bean, so the
        // two must agree.
        Map<String, Object> made = orders.createOrder(user, Collections.singletonList(line(title, price, num)));
        ArrayList<GenerateOrderBean.commoditys> goods = new ArrayList<>();
        goods.add(new GenerateOrderBean.commoditys("g1", title, "", "红色", "大号", price, num));
        Bundle bundle = new Bundle();
        for (String key : new String[]{"orderId", "receiverAdress", "receiverName", "receiverPhone", "receiverAddressId"}) {
            bundle.putString(key, (String) made.get(key));
        }
        // The wallet balance reaches the screen under the name mMoney, taken from the server's
        // walletMoney.
        bundle.putString("mMoney", (String) made.get("walletMoney"));
        // The total is computed as a double, so 30.00 × 2 shows as "60.0".
        bundle.putDouble("totalPrice", Double.parseDouble(price) * Integer.parseInt(num));
        bundle.putSerializable("OrderShop", goods);
        return Stub.start(intent(NowBuyActivity.class).putExtras(bundle));
    }

    /** A paid order (from the wallet), shipped too when asked. */
    private String paid(String title, String price, boolean shipped) throws Exception {
        String orderId = order(title, price, "1");
        // Pays the whole price from the wallet to the default address, so callers must add an
        // address first or the get on a missing default fails.
        call("getCommodityCharge", "orderId", orderId, "orderPayAmount", price, "channel", "wallet",
                "receiverAddressId", (String) orders.defaultAddress(user).get("addId"));
        if (shipped) {
            // Shipping moves the order to the to-receive tab.
            orders.ship(orderId);
        }
        return orderId;
    }

    /** The order list of a tab of my orders. */
    private static RecyclerView tab(Activity myOrders, int index) {
        ViewPager pager = myOrders.findViewById(R.id.viewpager_order);
        // Selecting the page and idling lets its fragment create its view before getView is read.
        pager.setCurrentItem(index);
        Stub.idle();
        Fragment page = ((HomePagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView().findViewById(R.id.recycler_order);
    }

    private String state(String orderId) throws Exception {
        // The states seen in these tests: "1" unpaid, "2" paid, "4" refund requested, "5"
        // received.
        return (String) call("getOrderDec", "orderId", orderId).get("orderState");
    }

    private static String text(Activity activity, int id) {
        return Stub.text(activity.getWindow().getDecorView(), id);
    }

    /** The child screen closes and its result goes back to the screen that opened it. */
    private static void back(Activity parent, Activity child) {
        // The child's own intent identifies the request the parent made, so the parent receives
        // the child's result code and data as if the child had returned.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Stub.idle();
    }

    /** Row i of a list, laid out. */
    private static View row(RecyclerView list, int i) {
        // A RecyclerView creates row views only after measure and layout; the tall exact height
        // lets a full page of rows exist, otherwise getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(i);
    }

    private static int count(RecyclerView list) {
        // -1 before the adapter is set, so a wait for zero rows cannot pass before the list
        // exists.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private void coupon(String id, String threshold, String discount) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("securitiesid", id);
        coupon.put("securitiesAllPrice", threshold);
        coupon.put("securitiesReducePrice", discount);
        // A fixed validity range, the same for every coupon.
        coupon.put("securitiesTimeZone", "2026-01-01至2027-12-31");
        orders.addCoupon(user, coupon);
    }

    @Test
    public void myCouponsListTheClaimedOnes() throws Exception {
        coupon("c1", "100", "20");
        coupon("c2", "50", "5");
        Activity coupons = Stub.start(intent(MyCouponActivity.class));
        RecyclerView list = coupons.findViewById(R.id.recycler_my_coupon);
        // Waits for both coupons, which the server returns in the order they were added.
        Stub.waitFor("coupons", () -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first coupon's threshold of 100 is shown as "满100可用".
        assertEquals("满100可用", Stub.text(list.getChildAt(0), R.id.text_item_my_coupon_securities_all_price));
        assertEquals("5", Stub.text(list.getChildAt(1), R.id.text_item_my_coupon_securities_reduce_price));
    }

    @Test
    public void addAnAddressWithTheRegionPickerThenEditIt() throws Exception {
        Activity manager = Stub.start(intent(AddressManagerActivity.class));
        // The title-bar action opens the add screen; on the add screen the same id saves.
        Stub.click(manager, R.id.tv_right);
        Activity add = Stub.next(manager);
        Stub.type(add, R.id.et_name, "张三");
        Stub.type(add, R.id.et_phone, "13800001111");
        Stub.type(add, R.id.et_address, "文化路1号");
        Stub.click(add, R.id.tv_right);
        // Saving is refused until a region has been chosen.
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        Stub.click(add, R.id.rel_area);
        Stub.waitFor("region picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.idle();
        String region = Stub.text(add.getWindow().getDecorView(), R.id.tv_area);
        Stub.click(add, R.id.tv_right);
        Stub.waitFor("saved", add::isFinishing);
        // The manager reloads its list only after it gets the add screen's result.
        back(manager, add);
        RecyclerView list = manager.findViewById(R.id.recycler_address);
        Stub.waitFor("the new address", () -> count(list) == 1);
        assertEquals("张三", Stub.text(row(list, 0), R.id.tv_name));
        assertEquals("详细地址：文化路1号", Stub.text(row(list, 0), R.id.tv_address));
        // The only address is shown as the default.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_default).getVisibility());

        row(list, 0).findViewById(R.id.tv_editor).performClick();
        Activity edit = Stub.next(manager);
        assertEquals(region, Stub.text(edit.getWindow().getDecorView(), R.id.tv_area));
        Stub.type(edit, R.id.et_name, "李四");
        Stub.click(edit, R.id.btn_submit);
        Stub.waitFor("updated", edit::isFinishing);
        back(manager, edit);
        Stub.waitFor("the edited address", () -> "李四".equals(Stub.text(row(list, 0), R.id.tv_name)));
        assertEquals(region, orders.defaultAddress(user).get("region"));
        assertEquals("李四", orders.defaultAddress(user).get("name"));

        // Ten more non-default addresses make eleven; with pages of ten, a refresh shows 10 rows
        // and a load-more shows 11.
        for (int i = 0; i < 10; i++) {
            address("地址" + i, "1");
        }
        ((ExpandHeaderView) manager.findViewById(R.id.headerView)).startRefresh();
        Stub.waitFor("page 1", () -> count(list) == 10);
        ((ExpandFooterView) manager.findViewById(R.id.footerView)).startLoad();
        Stub.waitFor("page 2", () -> count(list) == 11);
        row(list, 0).findViewById(R.id.tv_editor).performClick();
        edit = Stub.next(manager);
        Stub.type(edit, R.id.et_name, "王五");
        Stub.click(edit, R.id.btn_submit);
        Stub.waitFor("updated again", edit::isFinishing);
        back(manager, edit);
        // After an edit the manager reloads from page 1, so the list falls back from 11 rows to
        // 10.
        Stub.waitFor("page 1 again", () -> "王五".equals(Stub.text(row(list, 0), R.id.tv_name)));
        assertEquals(10, count(list));
    }

    @Test
    public void setTheDefaultAddressAndDeleteOne() throws Exception {
        address("一", "0");
        address("二", "1");
        Activity manager = Stub.start(intent(AddressManagerActivity.class));
        RecyclerView list = manager.findViewById(R.id.recycler_address);
        Stub.waitFor("addresses", () -> count(list) == 2);
        // Selecting the second row's address makes it the default and clears the mark on the
        // first.
        row(list, 1).findViewById(R.id.iv_select).performClick();
        Stub.waitFor("new default", () -> row(list, 0).findViewById(R.id.iv_default).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_default).getVisibility());
        assertEquals("二", orders.defaultAddress(user).get("name"));

        row(list, 0).findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation in a popup window, not a dialog.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.btn_submit).performClick();
        Stub.waitFor("deleted", () -> count(list) == 1);
        assertEquals("二", Stub.text(row(list, 0), R.id.tv_name));
        // The server holds one address too, not just the screen.
        assertEquals(1, ((List<?>) call("addressList").get("addressList")).size());
        Stub.networkToastOnHtmlReply(() -> ((ExpandHeaderView) manager.findViewById(R.id.headerView)).startRefresh());
        // The remaining address still shows after the refresh.
        assertEquals("二", Stub.text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void confirmTheOrderWithACouponAndAnotherAddressThenPayFromTheWallet() throws Exception {
        address("一", "0");
        address("二", "1");
        coupon("big", "100", "20");
        coupon("small", "50", "10");
        Activity buy = checkout("铅笔", "30.00", "2");
        // 30.00 × 2 = 60.0 before any coupon.
        assertEquals("60.0", text(buy, R.id.text_now_buy_total_price));
        assertEquals("一", text(buy, R.id.text_now_buy_buy_receiver_name));

        Stub.click(buy, R.id.ll_now_buy_use_coupon);
        Activity pick = Stub.next(buy);
        RecyclerView coupons = pick.findViewById(R.id.recycler_my_coupon);
        Stub.waitFor("coupons", () -> count(coupons) == 2);
        // The first coupon needs 100 and the order is 60, so it is refused with a toast.
        row(coupons, 0).performClick();
        assertEquals("只有满100.0才可以使用！", ShadowToast.getTextOfLatestToast());
        // The 50/10 coupon applies: 60 - 10 = 50.0.
        row(coupons, 1).performClick();
        back(buy, pick);
        assertEquals("满50.0元减10", text(buy, R.id.text_now_buy_coupon_price));
        assertEquals("50.0", text(buy, R.id.text_now_buy_total_price));

        Stub.click(buy, R.id.iv_now_buy_add_information);
        Activity addresses = Stub.next(buy);
        RecyclerView list = addresses.findViewById(R.id.recycler_address);
        Stub.waitFor("addresses", () -> count(list) == 2);
        // Picking the second address changes the receiver but not the total.
        row(list, 1).performClick();
        back(buy, addresses);
        assertEquals("二", text(buy, R.id.text_now_buy_buy_receiver_name));
        assertEquals("50.0", text(buy, R.id.text_now_buy_total_price));

        Stub.click(buy, R.id.text_now_buy_sure);
        Activity pay = Stub.next(buy);
        assertEquals("50.0", text(pay, R.id.tv_money));
        Stub.click(pay, R.id.iv_go_pay);
        Stub.waitFor("paid", pay::isFinishing);
        // The wallet pays 50 of its 100, leaving 50.
        assertEquals(0, user.money.compareTo(new BigDecimal("50")));
        // The used coupon is gone from the server; the 100/20 one remains.
        assertEquals(1, ((List<?>) call("getCouponInfo").get("securitiesList")).size());
        Activity success = Stub.next(pay);
        Stub.click(success, R.id.text_see_order_dec);
        Activity detail = Stub.next(success);
        Stub.waitFor("order detail", () -> "钱包".equals(text(detail, R.id.text_dec_payment)));
        // The detail shows the goods amount, the discount and what was paid, with two decimals.
        assertEquals("60.00", text(detail, R.id.tv_now_buy_commodity_amount));
        assertEquals("10.00", text(detail, R.id.tv_now_buy_discount_amount));
        assertEquals("50.00", text(detail, R.id.tv_now_buy_order_amount));
        assertEquals("二", text(detail, R.id.text_now_buy_buy_receiver_name));
    }

    @Test
    public void weChatStaysUnpaidUntilTheBillingServiceReportsThePayment() throws Exception {
        address("一", "0");
        Activity buy = checkout("橡皮", "5.00", "1");
        String orderId = buy.getIntent().getStringExtra("orderId");
        Stub.click(buy, R.id.text_now_buy_sure);
        Activity pay = Stub.next(buy);
        Stub.click(pay, R.id.rel_wx_pay);
        Stub.click(pay, R.id.iv_go_pay);
        Stub.waitForToast("支付失败");
        assertFalse(pay.isFinishing());
        // A failed WeChat payment leaves the order at state "1", unpaid.
        assertEquals("1", state(orderId));

        // Only a test makes it paid: the billing service's notice, then its paid answer to the app.
        assertTrue(orders.paid(orderId));
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(pay, Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertTrue(pay.isFinishing());
        Activity success = Stub.next(pay);
        Stub.click(success, R.id.text_see_order_dec);
        Activity detail = Stub.next(success);
        Stub.waitFor("order detail", () -> "微信".equals(text(detail, R.id.text_dec_payment)));
        // The order is now state "2", paid.
        assertEquals("2", state(orderId));
        assertFalse(orders.paid(orderId));
    }

    @Test
    public void payingIsRefusedBeyondTheWalletWithoutAnAddressAndForAnotherAmount() throws Exception {
        // 20.00 is less than the 60 this order costs.
        user.money = new BigDecimal("20.00");
        Activity buy = checkout("铅笔", "30.00", "2");
        String orderId = buy.getIntent().getStringExtra("orderId");
        Stub.click(buy, R.id.text_now_buy_sure);
        // With no address, confirming is refused before the pay screen opens.
        assertEquals("请添加配送信息！", ShadowToast.getTextOfLatestToast());
        address("一", "0");
        String addId = (String) orders.defaultAddress(user).get("addId");
        // A second order is made for the screen test, while the direct charges below use the first
        // orderId.
        buy = checkout("铅笔", "30.00", "2");
        Stub.click(buy, R.id.text_now_buy_sure);
        Activity pay = Stub.next(buy);
        Stub.click(pay, R.id.iv_go_pay);
        assertEquals("钱包余额不足，请充值！", ShadowToast.getTextOfLatestToast());

        // The checks run in this order: balance, coupon threshold (a 60 order cannot use a 100
        // coupon, even at 40 after its 20 off), amount against the order, address, then success
        // and a refusal to pay twice.
        assertEquals("钱包余额不足，请充值！", charge(orderId, "60.0", "", addId));
        user.money = new BigDecimal("100.00");
        coupon("c", "100", "20");
        assertEquals("只有满100才可以使用！", charge(orderId, "40.0", "c", addId));
        assertEquals("支付金额与订单金额不符", charge(orderId, "59.0", "", addId));
        assertEquals("请添加配送信息！", charge(orderId, "60.0", "", ""));
        assertEquals("支付成功", charge(orderId, "60.0", "", addId));
        assertEquals("订单已支付", charge(orderId, "60.0", "", addId));
        // 100 - 60 = 40 after the single successful charge.
        assertEquals(0, user.money.compareTo(new BigDecimal("40")));
    }

    @Test
    public void aTopUpFromThePayScreenAddsToTheWalletShownThereAndPays() throws Exception {
        address("一", "0");
        user.money = new BigDecimal("50.00");
        Activity buy = checkout("铅笔", "30.00", "2");
        Stub.click(buy, R.id.text_now_buy_sure);
        Activity pay = Stub.next(buy);
        // The pay screen shows the wallet with two decimals, unlike the checkout totals.
        assertEquals("50.00", text(pay, R.id.tv_balance));
        Stub.click(pay, R.id.tv_purchase);
        Activity recharge = Stub.next(pay);
        Stub.type(recharge, R.id.et_money, "20");
        Stub.click(recharge, R.id.btn_submit);
        Stub.waitForToast("支付失败");
        // Only a test makes it paid: the billing service's notice, then its paid answer to the app.
        Membership membership = server.area(Membership.class);
        membership.paid(membership.orders.keySet().stream().reduce((a, b) -> b).get());
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(recharge, Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        back(pay, recharge);
        // 50 + 20 = 70, and paying 60 afterwards leaves 10.
        assertEquals("70.00", text(pay, R.id.tv_balance));
        Stub.click(pay, R.id.iv_go_pay);
        Stub.waitFor("paid", pay::isFinishing);
        assertEquals(0, user.money.compareTo(new BigDecimal("10")));
    }

    private String charge(String orderId, String amount, String coupon, String addId) throws Exception {
        // An empty coupon or address id is sent as such; the answer's resultNote is the message
        // checked by the tests.
        return (String) call("getCommodityCharge", "orderId", orderId, "orderPayAmount", amount, "channel", "wallet",
                "securitiesid", coupon, "receiverAddressId", addId).get("resultNote");
    }

    @Test
    public void myOrdersListEachStateAndACardConfirmsReceipt() throws Exception {
        address("一", "0");
        // Three orders: one unpaid, one paid and one paid and shipped, which spread over the tabs
        // as 3, 1, 1 and 1.
        order("铅笔", "10.00", "1");
        paid("橡皮", "5.00", false);
        String shipped = paid("尺子", "8.00", true);
        Activity mine = Stub.start(intent(MyOrderActivity.class).putExtra("index", 0));
        RecyclerView all = tab(mine, 0);
        Stub.waitFor("all orders", () -> count(all) == 3);
        RecyclerView unpaid = tab(mine, 1);
        Stub.waitFor("unpaid", () -> count(unpaid) == 1);
        assertEquals("铅笔", Stub.text(row(unpaid, 0), R.id.tv_goods_title));
        RecyclerView toShip = tab(mine, 2);
        Stub.waitFor("to ship", () -> count(toShip) == 1);
        assertEquals("合计：￥5.00", Stub.text(row(toShip, 0), R.id.tv_order_total));

        RecyclerView toReceive = tab(mine, 3);
        Stub.waitFor("to receive", () -> count(toReceive) == 1);
        // The card's right-hand action on a shipped order confirms receipt, which moves it to
        // state "5" and off this tab.
        row(toReceive, 0).findViewById(R.id.tv_order_right).performClick();
        Stub.waitForToast("订单确认成功！");
        assertEquals("5", state(shipped));
        Stub.waitFor("list reloaded", () -> count(toReceive) == 0);
        // The confirmed order's lines are recorded as received.
        assertEquals(shipped, orders.receivedLines(user).get(0).get("orderId"));
        Stub.networkToastOnHtmlReply(() ->
                ((ExpandHeaderView) ((View) toReceive.getParent()).findViewById(R.id.headerView)).startRefresh());
    }

    @Test
    public void searchOrdersByProductNameNextPageRefreshAndNewSearches() throws Exception {
        // Twelve matching orders and one other; with pages of ten, a search shows 10 rows and a
        // load-more 12.
        for (int i = 0; i < 12; i++) {
            order("铅笔" + i, "1.00", "1");
        }
        order("尺子", "1.00", "1");
        Activity mine = Stub.start(intent(MyOrderActivity.class));
        Stub.click(mine, R.id.iv_search);
        AllOrderSearchActivity search = (AllOrderSearchActivity) Stub.next(mine);
        Stub.click(search, R.id.tv_right_search_all_order);
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        // A pull before any search is refused by the server; the header stops.
        ExpandHeaderView header = search.findViewById(R.id.headerView_all_order);
        ShadowToast.reset();
        header.startRefresh();
        Stub.waitForToast("请输入商品名称");
        assertFalse(header.getType() == BaseHeaderView.REFRESHING);
        RecyclerView found = search.findViewById(R.id.recycler_all_order);
        Stub.type(search, R.id.et_search_search_all_order, "铅笔");
        Stub.click(search, R.id.tv_right_search_all_order);
        Stub.waitFor("first page", () -> count(found) == 10);
        // A refused load-more stops the footer, and the next one asks for the same page again.
        ExpandFooterView footer = search.findViewById(R.id.footerView_all_order);
        // Within the try block the server refuses searchOrderList; closing the block restores it.
        try (AutoCloseable off = Stub.failing("searchOrderList")) {
            footer.startLoad();
            Stub.waitForToast("服务器繁忙");
        }
        assertFalse(footer.getType() == BaseFooterView.LOADING);
        footer.startLoad();
        // The load after the refusal fetches page 2 again, not page 3, and the footer stops
        // loading.
        Stub.waitFor("page 2 after the refusal", () -> count(found) == 12 && footer.getType() != BaseFooterView.LOADING);
        // A refresh starts again from page 1, and a load-more then continues from page 2.
        search.onRefresh(header);
        Stub.waitFor("back to page 1", () -> count(found) == 10);
        search.onLoad(search.findViewById(R.id.footerView_all_order));
        Stub.waitFor("next page", () -> count(found) == 12);
        search.onRefresh(search.findViewById(R.id.headerView_all_order));
        Stub.waitFor("refreshed", () -> count(found) == 10);
        search.onLoad(search.findViewById(R.id.footerView_all_order));
        Stub.waitFor("next page again", () -> count(found) == 12);
        Stub.type(search, R.id.et_search_search_all_order, "尺子");
        // A new search starts from page 1 even after two pages were loaded.
        Stub.click(search, R.id.tv_right_search_all_order);
        Stub.waitFor("a new search from page 1", () -> count(found) == 1);
        assertEquals("尺子", Stub.text(row(found, 0), R.id.tv_goods_title));
        Stub.type(search, R.id.et_search_search_all_order, "橡皮");
        Stub.click(search, R.id.tv_right_search_all_order);
        Stub.waitFor("no hits", () -> count(found) == 0);
        Stub.networkToastOnHtmlReply(() -> header.startRefresh());
    }

    @Test
    public void orderDetailConfirmsReceipt() throws Exception {
        address("一", "0");
        String orderId = paid("尺子", "8.00", true);
        // index 3 opens My Orders on the to-receive tab.
        Activity mine = Stub.start(intent(MyOrderActivity.class).putExtra("index", 3));
        RecyclerView toReceive = tab(mine, 3);
        Stub.waitFor("to receive", () -> count(toReceive) == 1);
        row(toReceive, 0).performClick();
        Activity detail = Stub.next(mine);
        // The stub gives a tracking number of "SF" followed by the order id.
        Stub.waitFor("order detail", () -> text(detail, R.id.tv_dec_wul_num).equals("物流单号：SF" + orderId));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_both).getVisibility());
        Stub.click(detail, R.id.text_right);
        // Confirming from the detail closes the screen and moves the order to state "5".
        Stub.waitFor("confirmed", detail::isFinishing);
        assertEquals("订单确认成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("5", state(orderId));
    }

    @Test
    public void refundAPaidOrderWithAPhotoFromItsDetailThenSeeTheRefundState() throws Exception {
        address("一", "0");
        String orderId = paid("橡皮", "5.00", false);
        // Puts a yellow picture where the picker finds it, so the uploaded photo can be recognised
        // later by its colour.
        Stub.picture("proof.png", Color.YELLOW);
        Activity success = Stub.start(intent(PaySuccessActivity.class).putExtra("orderId", orderId));
        Stub.click(success, R.id.text_see_order_dec);
        Activity detail = Stub.next(success);
        Stub.waitFor("order detail", () -> "5.00".equals(text(detail, R.id.tv_now_buy_order_amount)));
        // A paid, unshipped order offers a refund through the centre action.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_center).getVisibility());
        Stub.click(detail, R.id.tv_center);
        Activity refund = Stub.next(detail);
        // The list's adapter counts one row more than the order's single line.
        assertEquals(1, ((ListView) refund.findViewById(R.id.refund_list)).getAdapter().getCount() - 1);
        assertEquals("5.00", text(refund, R.id.text_refund_amount));
        Stub.click(refund, R.id.btn_refund_submit);
        // A refund is refused without an explanation.
        assertEquals("退款说明不能为空", ShadowToast.getTextOfLatestToast());

        Stub.type(refund, R.id.et_refund_explain, "尺寸不对");
        RecyclerView photos = refund.findViewById(R.id.recycler_explain);
        row(photos, 0).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the first picture, the yellow one, in the picker.
        picker.getListView().performItemClick(picker.getListView().getChildAt(0), 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.idle();
        // Two cells after picking one photo, so one cell is not a picture.
        assertEquals(2, count(photos));
        Stub.click(refund, R.id.btn_refund_submit);
        Stub.waitFor("refund requested", refund::isFinishing);
        // State "4" marks the refund as requested.
        assertEquals("4", state(orderId));

        Activity mine = Stub.start(intent(MyOrderActivity.class).putExtra("index", 4));
        RecyclerView refunds = tab(mine, 4);
        Stub.waitFor("refund tab", () -> count(refunds) == 1);
        assertEquals("退款说明：尺寸不对", Stub.text(row(refunds, 0), R.id.tv_order_explain));
        row(refunds, 0).findViewById(R.id.tv_order_right).performClick();
        Activity state = Stub.next(mine);
        Stub.waitFor("refund detail", () -> "退款原因：尺寸不对".equals(text(state, R.id.tv_refund_reason)));
        // The result panel stays hidden until the refund has been reviewed.
        assertEquals(View.GONE, state.findViewById(R.id.rl_refund_result).getVisibility());
        android.widget.GridView photo = state.findViewById(R.id.refund_grid);
        assertEquals(1, photo.getAdapter().getCount());
        // The photo shown is the yellow picture that was uploaded.
        assertEquals(Color.YELLOW, Stub.colour(photo.getChildAt(0).findViewById(R.id.img)));

        // The server refuses the refund with a reason, and the screen is opened again from the
        // same intent so it reloads.
        orders.reviewRefund(orderId, false, "已超过退款期限");
        Activity again = Stub.start(new Intent(state.getIntent()));
        Stub.waitFor("refused", () -> "退款失败".equals(text(again, R.id.text_refund_result)));
        assertEquals("已超过退款期限", text(again, R.id.tv_refund_fail_reason));
    }
}
