package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dorrivik.jiajiamicroclass.activity.MyCouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import server.Orders;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;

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
}
