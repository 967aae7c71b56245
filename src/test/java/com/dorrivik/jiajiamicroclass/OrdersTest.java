package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.dorrivik.jiajiamicroclass.activity.AddressManagerActivity;
import com.dorrivik.jiajiamicroclass.activity.MyCouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Orders;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Checkout and orders: addresses, confirm order, pay, my orders, receipt, refund, coupons. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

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
        StubServer.Req req = server.new Req();
        req.params.put("uid", user.uid);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            req.params.put(fields[i], fields[i + 1]);
        }
        return server.actions.get(action).run(req);
    }

    private void address(String name, String isDefult) throws Exception {
        call("addAddress", "name", name, "phoneNum", "13800001111", "region", "河南郑州二七区", "dateilsAdd", name + "路1号",
                "isDefult", isDefult);
    }

    /** The child screen closes and its result goes back to the screen that opened it. */
    private static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Stub.idle();
    }

    /** Row i of a list, laid out. */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(i);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private void coupon(String id, String threshold, String discount) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("securitiesid", id);
        coupon.put("securitiesAllPrice", threshold);
        coupon.put("securitiesReducePrice", discount);
        coupon.put("securitiesTimeZone", "2026-01-01至2027-12-31");
        orders.addCoupon(user, coupon);
    }

    @Test
    public void myCouponsListTheClaimedOnes() throws Exception {
        coupon("c1", "100", "20");
        coupon("c2", "50", "5");
        Activity coupons = Stub.start(intent(MyCouponActivity.class));
        RecyclerView list = coupons.findViewById(R.id.recycler_my_coupon);
        Stub.waitFor("coupons", () -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("满100可用", Stub.text(list.getChildAt(0), R.id.text_item_my_coupon_securities_all_price));
        assertEquals("5", Stub.text(list.getChildAt(1), R.id.text_item_my_coupon_securities_reduce_price));
    }

    @Test
    public void addAnAddressWithTheRegionPickerThenEditIt() throws Exception {
        Activity manager = Stub.start(intent(AddressManagerActivity.class));
        Stub.click(manager, R.id.tv_right);
        Activity add = Stub.next(manager);
        Stub.type(add, R.id.et_name, "张三");
        Stub.type(add, R.id.et_phone, "13800001111");
        Stub.type(add, R.id.et_address, "文化路1号");
        Stub.click(add, R.id.tv_right);
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        Stub.click(add, R.id.rel_area);
        Stub.waitFor("region picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.idle();
        String region = Stub.text(add.getWindow().getDecorView(), R.id.tv_area);
        Stub.click(add, R.id.tv_right);
        Stub.waitFor("saved", add::isFinishing);
        back(manager, add);
        RecyclerView list = manager.findViewById(R.id.recycler_address);
        Stub.waitFor("the new address", () -> count(list) == 1);
        assertEquals("张三", Stub.text(row(list, 0), R.id.tv_name));
        assertEquals("详细地址：文化路1号", Stub.text(row(list, 0), R.id.tv_address));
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
    }

    @Test
    public void setTheDefaultAddressAndDeleteOne() throws Exception {
        address("一", "0");
        address("二", "1");
        Activity manager = Stub.start(intent(AddressManagerActivity.class));
        RecyclerView list = manager.findViewById(R.id.recycler_address);
        Stub.waitFor("addresses", () -> count(list) == 2);
        row(list, 1).findViewById(R.id.iv_select).performClick();
        Stub.waitFor("new default", () -> "二".equals(orders.defaultAddress(user).get("name")));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.iv_default).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_default).getVisibility());

        row(list, 0).findViewById(R.id.tv_delete).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.btn_submit).performClick();
        Stub.waitFor("deleted", () -> count(list) == 1);
        assertEquals("二", Stub.text(row(list, 0), R.id.tv_name));
        assertEquals(1, ((List<?>) call("addressList").get("addressList")).size());
    }
}
