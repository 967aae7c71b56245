/*
 * Drives the shop screens under Robolectric against an in-process stub server, and checks both
 * what the screens show and what the server's Shop and Orders areas record. Each test logs in and
 * opens a screen, either by tapping through MainActivity or by starting it with the extras the app
 * passes. It then waits through Stub for replies before asserting. The helpers share the server
 * and shop fields set in setUp. run calls server actions directly to seed or inspect state;
 * failedPullsEnd and the finally blocks swap an action and put the original back; expect, row,
 * text and tap read or click list rows that are rebuilt after each change.
 */
package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.dorrivik.jiajiamicroclass.activity.BrowseRecordsActivity;
import com.dorrivik.jiajiamicroclass.activity.CommodityDecActivity;
import com.dorrivik.jiajiamicroclass.activity.CommodityTypeActivity;
import com.dorrivik.jiajiamicroclass.activity.MainActivity;
import com.dorrivik.jiajiamicroclass.activity.MyAllCommentActivity;
import com.dorrivik.jiajiamicroclass.activity.NowBuyActivity;
import com.dorrivik.jiajiamicroclass.activity.RedPackageActivity;
import com.dorrivik.jiajiamicroclass.activity.ShopCartActivity;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.Orders;
import server.Shop;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop: categories and sorts, search, product detail and reviews, browse history, red packets, cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * A new stub server from Stub.server() for each test; its actions map is what failedPullsEnd
     * and the review test replace for a while and then restore.
     */
    private StubServer server;
    /**
     * The shop data area of that server, read after UI steps to check carts, collections, browse
     * records and cart counts.
     */
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        shop = server.area(Shop.class);
    }

    @Test
    public void aCategoryListsItsProductsInFiveSorts() throws Exception {
        Stub.login();
        Activity main = shopTab();
        ListView first = main.findViewById(R.id.first_list);
        ListView second = main.findViewById(R.id.second_list);
        // Row 1 of the first-level menu is read and clicked first, so the later click on row 0
        // tests switching back between categories.
        assertEquals("图书", Stub.text(first.getChildAt(1), R.id.tv_first_type));
        first.performItemClick(first.getChildAt(1), 1, 1);
        Stub.idle();
        assertEquals(1, second.getAdapter().getCount());
        assertEquals("教辅", Stub.text(second.getChildAt(0), R.id.text_second_type));
        first.performItemClick(first.getChildAt(0), 0, 0);
        Stub.idle();
        assertEquals("书写工具", Stub.text(second.getChildAt(0), R.id.text_second_type));
        // Each second-level row holds a GridView of leaf types; its first cell opens the type
        // screen titled with that type.
        GridView pens = Stub.find(second.getChildAt(0), GridView.class, 0);
        pens.performItemClick(pens.getChildAt(0), 0, 0);
        Activity type = Stub.next(main);
        assertEquals("钢笔", Stub.text(type.getWindow().getDecorView(), R.id.tv_title));
        expect(type, R.id.recycler_type, "学生钢笔", "练字钢笔套装", "钢笔墨囊", "速干钢笔");
        // Each sort button reorders the same four products; expect waits until the grid shows
        // exactly the new order.
        Stub.click(type, R.id.ll_commodity_hot);
        expect(type, R.id.recycler_type, "钢笔墨囊", "学生钢笔", "练字钢笔套装", "速干钢笔");
        Stub.click(type, R.id.ll_commodity_newest);
        expect(type, R.id.recycler_type, "速干钢笔", "练字钢笔套装", "学生钢笔", "钢笔墨囊");
        Stub.click(type, R.id.ll_commodity_price);
        expect(type, R.id.recycler_type, "钢笔墨囊", "速干钢笔", "学生钢笔", "练字钢笔套装");
        // A second click on the price sort gives the exact reverse of the first price order.
        Stub.click(type, R.id.ll_commodity_price);
        expect(type, R.id.recycler_type, "练字钢笔套装", "学生钢笔", "速干钢笔", "钢笔墨囊");
        // Returning to the recommend sort restores the first order, so no sort leaves a stale list
        // behind.
        Stub.click(type, R.id.ll_commodity_recommend);
        expect(type, R.id.recycler_type, "学生钢笔", "练字钢笔套装", "钢笔墨囊", "速干钢笔");
        // Row 2 in the recommend order is 钢笔墨囊, so the detail must report that product's sales.
        row(type, R.id.recycler_type, 2).performClick();
        Activity detail = Stub.next(type);
        assertTrue(detail instanceof CommodityDecActivity);
        Stub.waitFor("detail", () -> text(detail, R.id.tv_dec_sales).equals("已售900件"));
    }

    @Test
    public void searchShowsTheMatchesAndRefusesAnEmptyKey() throws Exception {
        Stub.login();
        Activity main = shopTab();
        // With the key field still empty, the search is refused with a toast and no activity is
        // started.
        Stub.click(main, R.id.im_class_search);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        Stub.type(main, R.id.class_a_key_edt_search, "钢笔");
        Stub.click(main, R.id.im_class_search);
        Activity search = Stub.next(main);
        expect(search, R.id.recycler_search_shop, "学生钢笔", "练字钢笔套装", "钢笔墨囊", "速干钢笔");
        // A single space counts as an empty name on the search screen as well.
        Stub.type(search, R.id.et_search_search_shop, " ");
        Stub.click(search, R.id.tv_right_search_shop);
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        Stub.type(search, R.id.et_search_search_shop, "铅笔");
        Stub.click(search, R.id.tv_right_search_shop);
        expect(search, R.id.recycler_search_shop, "HB铅笔");
        Stub.type(search, R.id.et_search_search_shop, "橡皮");
        Stub.click(search, R.id.tv_right_search_shop);
        // A key with no matches must clear the grid to zero rows rather than keep the earlier
        // pencil result.
        expect(search, R.id.recycler_search_shop);
        Stub.type(search, R.id.et_search_search_shop, "钢笔");
        Stub.click(search, R.id.tv_right_search_shop);
        expect(search, R.id.recycler_search_shop, "学生钢笔", "练字钢笔套装", "钢笔墨囊", "速干钢笔");
        Stub.networkToastOnHtmlReply(() -> Stub.click(search, R.id.tv_right_search_shop));
        // While SearchShop fails, a new key must leave the grid empty and not keep the four pen
        // results shown above.
        try (AutoCloseable off = Stub.failing("SearchShop")) {
            Stub.type(search, R.id.et_search_search_shop, "铅笔");
            Stub.click(search, R.id.tv_right_search_shop);
            expect(search, R.id.recycler_search_shop);
        }
    }

    @Test
    public void aFailedCategoryPageEndsItsPullAndAFailedSortLeavesNoOldProducts() throws Exception {
        Stub.login();
        // Started directly with the extras the type grid passes, which skips the menu screens.
        Activity type = Stub.start(new Intent(RuntimeEnvironment.getApplication(), CommodityTypeActivity.class)
                .putExtra("menuName", "钢笔").putExtra("menuId", "11"));
        expect(type, R.id.recycler_type, "学生钢笔", "练字钢笔套装", "钢笔墨囊", "速干钢笔");
        Stub.networkToastOnHtmlReply(() -> Stub.click(type, R.id.ll_commodity_newest));
        failedPullsEnd(type, "ShoppingWithTypeAction", R.id.headerView_type, R.id.footerView_type);
        // A failed sort request must still empty the grid, so the four earlier products are not
        // left showing under the new sort.
        try (AutoCloseable off = Stub.failing("ShoppingWithTypeAction")) {
            Stub.click(type, R.id.ll_commodity_hot);
            expect(type, R.id.recycler_type);
        }
    }

    @Test
    public void allReviewsEndAFailedPullAndShowAnEmptyPage() throws Exception {
        Stub.login();
        Activity all = Stub.start(new Intent(RuntimeEnvironment.getApplication(), MyAllCommentActivity.class)
                .putExtra("commodityId", "101"));
        RecyclerView reviews = all.findViewById(R.id.recycler_all_comment);
        // Product 101 has three reviews on the stub, so its first page fills three rows.
        Stub.waitFor("reviews", () -> reviews.getChildCount() == 3);
        failedPullsEnd(all, "getAllCmment", R.id.headerView_all_comment, R.id.footerView_all_comment);
        // Map.put returns the action it replaces; it is kept in real and put back in finally.
        StubServer.Action real = server.actions.put("getAllCmment",
                req -> StubServer.ok("", "totalPage", 1, "commentList", new ArrayList<>()));
        try {
            ((BaseHeaderView) all.findViewById(R.id.headerView_all_comment)).startRefresh();
            // A one-page reply with an empty list must clear the three rows shown before.
            Stub.waitFor("no reviews", () -> reviews.getChildCount() == 0);
        } finally {
            server.actions.put("getAllCmment", real);
        }
        Stub.networkToastOnHtmlReply(() ->
                ((BaseHeaderView) all.findViewById(R.id.headerView_all_comment)).startRefresh());
    }

    @Test
    public void detailShowsTheProductAndItsReviewsAddsToTheCartAndCollects() throws Exception {
        User user = Stub.login();
        Activity main = shopTab();
        Stub.type(main, R.id.class_a_key_edt_search, "学生");
        Stub.click(main, R.id.im_class_search);
        Activity search = Stub.next(main);
        expect(search, R.id.recycler_search_shop, "学生钢笔");
        row(search, R.id.recycler_search_shop, 0).performClick();
        Activity detail = Stub.next(search);
        // Waiting on the sales text lets the product reply arrive before title, price and review
        // count are read.
        Stub.waitFor("detail", () -> text(detail, R.id.tv_dec_sales).equals("已售320件"));
        assertEquals("学生钢笔", text(detail, R.id.tv_dec_title));
        assertEquals("￥25.80", text(detail, R.id.tv_dec_price));
        assertEquals("商品评价（3）", text(detail, R.id.tv_dec_comment_num));
        ListView list = detail.findViewById(R.id.list_commodity_dec);
        // Three rows, written as 1 + 2: the detail lists two of the three counted reviews plus one
        // other row, while the all-reviews screen below shows all three.
        assertEquals(1 + 2, list.getAdapter().getCount());
        Stub.click(detail, R.id.tv_dec_all_comment);
        Activity all = Stub.next(detail);
        assertTrue(all instanceof MyAllCommentActivity);
        RecyclerView reviews = all.findViewById(R.id.recycler_all_comment);
        Stub.waitFor("reviews", () -> reviews.getAdapter().getItemCount() == 3);

        // The detail is still alive under the all-reviews screen, so its buttons are clicked
        // directly.
        Stub.click(detail, R.id.tv_dec_add_cart);
        Stub.waitForToast("加入购物车成功");
        // The badge on the main screen, still alive behind search and detail, must show 1 after
        // the add.
        Stub.waitFor("badge", () -> text(main, R.id.tv_shopping_cart_num).equals("1"));
        // No option was picked, so the cart line carries 黑色 as its first parameter.
        assertEquals("黑色", shop.carts.get(user.uid).get(0).commodityFirstParam);

        // Collecting toggles: the first click adds 101 to the user's collection, the second
        // removes it, and the button text follows each time.
        Stub.click(detail, R.id.tv_dec_collection);
        Stub.waitForToast("收藏成功");
        assertEquals("已收藏", text(detail, R.id.tv_dec_collection));
        assertEquals(Collections.singletonList("101"), shop.collections.get(user.uid));
        Stub.click(detail, R.id.tv_dec_collection);
        Stub.waitForToast("已取消收藏");
        assertEquals("收藏", text(detail, R.id.tv_dec_collection));
        assertTrue(shop.collections.get(user.uid).isEmpty());
    }

    @Test
    public void aReviewWrittenByABuyerComesFirstOnTheDetail() throws Exception {
        User user = Stub.login();
        // Builds a finished order for product 201 through server actions alone: create the order,
        // add a default address, pay from the wallet, ship, confirm, then review.
        String orderId = (String) run("getOrderId", "uid", user.uid, "commoditys", "[{commodityid:'201',"
                + "commodityFirstParam:'七年级',commoditySecondParam:'下册',commodityBuyNum:'1'}]").get("orderId");
        run("addAddress", "uid", user.uid, "name", "张三", "phoneNum", user.phone, "region", "河南", "dateilsAdd", "一号", "isDefult", "0");
        Orders orders = server.area(Orders.class);
        run("getCommodityCharge", "uid", user.uid, "orderId", orderId, "channel", "wallet", "orderPayAmount", "18.00",
                "receiverAddressId", (String) orders.defaultAddress(user).get("addId"));
        orders.ship(orderId);
        run("confirmShopOrder", "uid", user.uid, "orderId", orderId);
        assertEquals("0", run("goEvaluate", "uid", user.uid, "commentId", orderId + "-0", "commentContent", "答案很详细",
                "commentScore", "4").get("result"));
        Activity detail = detail("201");
        assertEquals("商品评价（2）", text(detail, R.id.tv_dec_comment_num));
        ListView list = detail.findViewById(R.id.list_commodity_dec);
        // Adapter position 1 is the first review row, and it must be the buyer's review, carrying
        // its order's params 七年级 下册.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("答案很详细", Stub.text(first, R.id.tv_comment_content));
        assertEquals("七年级 下册", Stub.text(first, R.id.tv_comment_params));
    }

    @Test
    public void addingToTheCartStopsAtTheProductsLimit() throws Exception {
        User user = Stub.login();
        Activity detail = detail("104");
        // Three adds of 104 each succeed, with cartNum going 1, 2, 3; ShadowToast.reset keeps an
        // earlier success toast from satisfying the next wait.
        for (int i = 1; i <= 3; i++) {
            ShadowToast.reset();
            Stub.click(detail, R.id.tv_dec_add_cart);
            Stub.waitForToast("加入购物车成功");
            assertEquals(String.valueOf(i), shop.cartNum(user.uid));
        }
        // The fourth add is refused and the count stays at 3.
        Stub.click(detail, R.id.tv_dec_add_cart);
        Stub.waitForToast("您的可购买数量已达上限");
        assertEquals("3", shop.cartNum(user.uid));
        // The server refuses the same way: an order for 4 pieces of 104 and a direct add of 101 in
        // 红色 明尖 both return result 1.
        assertEquals("1", run("getOrderId", "uid", user.uid, "commoditys",
                "[{commodityid:'104',commodityFirstParam:'灰色',commoditySecondParam:'细尖',commodityBuyNum:'4'}]").get("result"));
        assertEquals("1", run("addShoppingCart", "uid", user.uid, "commodityId", "101",
                "commodityFirstParam", "红色", "commoditySecondParam", "明尖").get("result"));
    }

    @Test
    public void browseHistoryListsViewedProductsAndDeletesOne() throws Exception {
        User user = Stub.login();
        // Viewed 201 and then 101; the history lists 101's 学生钢笔 first, so the newest view is on
        // top.
        detail("201");
        detail("101");
        Activity history = Stub.start(new Intent(RuntimeEnvironment.getApplication(), BrowseRecordsActivity.class));
        expect(history, R.id.recycler_browse_records, "学生钢笔", "数学同步练习册");
        // Delete icons stay hidden until tv_right switches the screen into edit mode, whose label
        // then reads 取消.
        assertEquals(View.GONE, row(history, R.id.recycler_browse_records, 0).findViewById(R.id.iv_delete_item).getVisibility());
        Stub.click(history, R.id.tv_right);
        assertEquals("取消", text(history, R.id.tv_right));
        View delete = row(history, R.id.recycler_browse_records, 0).findViewById(R.id.iv_delete_item);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Stub.waitForToast("删除浏览记录成功");
        expect(history, R.id.recycler_browse_records, "数学同步练习册");
        // Only 201 remains in the server's browse record for this user.
        assertEquals(Collections.singletonList("201"), shop.browsed.get(user.uid));
        // Clearing the record on the server and then refreshing must empty the list.
        shop.browsed.get(user.uid).clear();
        ((ExpandHeaderView) history.findViewById(R.id.headerView_browse_records)).startRefresh();
        expect(history, R.id.recycler_browse_records);
        Stub.networkToastOnHtmlReply(() ->
                ((ExpandHeaderView) history.findViewById(R.id.headerView_browse_records)).startRefresh());
    }

    @Test
    public void theShopTabStopsWaitingForCartChangesWhenItsScreenGoes() throws Exception {
        Stub.login();
        // Built through an ActivityController so the test can recreate and destroy the same
        // screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Stub.click(main.get(), R.id.tv_tab_shop);
        Intent change = new Intent("com.dorrivik.jiajiamicroclass.shop.change");
        // Once the shop tab is shown, exactly one receiver is registered for the cart-change
        // broadcast.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
        // Under HTML replies, both recreating the screen and sending a cart-change broadcast must
        // end in the network failure toast.
        try (AutoCloseable off = Stub.htmlReplies()) {
            main.recreate();
            Stub.waitForToast("网络连接失败，请稍后再试");
            ShadowToast.reset();
            RuntimeEnvironment.getApplication().sendBroadcast(change);
            Stub.waitForToast("网络连接失败，请稍后再试");
        }
        // Recreating must not leave a second receiver behind.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
        main.pause().stop().destroy();
        // Destroying the screen removes the receiver.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
    }

    @Test
    public void aClaimedRedPacketLeavesTheListAndBecomesACoupon() throws Exception {
        User user = Stub.login();
        Activity main = shopTab();
        Stub.click(main, R.id.iv_shop_red_package);
        Activity red = Stub.next(main);
        RecyclerView packets = red.findViewById(R.id.recycler_red_package);
        Stub.waitFor("packets", () -> packets.getChildCount() == 3);
        // Row 1 is the packet claimed below; its minimum-spend text identifies it.
        assertEquals("满100使用", Stub.text(packets.getChildAt(1), R.id.text_item_red_package_securities_all_price));
        Stub.networkToastOnHtmlReply(() -> packets.getChildAt(1).performClick());
        // After the attempt that met an HTML reply, a real tap claims the packet and the list
        // drops from 3 rows to 2.
        packets.getChildAt(1).performClick();
        Stub.waitForToast("领取成功！");
        Stub.waitFor("claimed", () -> packets.getChildCount() == 2);
        // The claimed packet 502 is now the user's first coupon, cannot be claimed again, and is
        // gone from the packet list, which leaves 2.
        List<?> coupons = (List<?>) run("getCouponInfo", "uid", user.uid).get("securitiesList");
        assertEquals("502", ((Map<?, ?>) coupons.get(0)).get("securitiesid"));
        assertEquals("该红包已领取", run("getRedEnvelopes", "uid", user.uid, "securitiesid", "502").get("resultNote"));
        assertEquals(2, ((List<?>) run("getRedPackage", "uid", user.uid).get("securitiesList")).size());
    }

    @Test
    public void twoQuickClaimsTakeTheirOwnPacketsAndPullsEndOnFailedOrEmptyPages() throws Exception {
        User user = Stub.login();
        Activity red = Stub.start(new Intent(RuntimeEnvironment.getApplication(), RedPackageActivity.class));
        RecyclerView packets = red.findViewById(R.id.recycler_red_package);
        Stub.waitFor("packets", () -> packets.getChildCount() == 3);
        failedPullsEnd(red, "getRedPackage", R.id.headerView_red_package, R.id.footerView_red_package);
        packets.getChildAt(0).performClick();
        // Waits at most 1000 × 10 ms, about 10 s, for the main looper to stop being idle, then
        // taps row 1 before that queued work runs.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10); // the first claim's reply is in but not yet shown
        }
        packets.getChildAt(1).performClick();
        // Both quick claims land, so of three packets one is left.
        Stub.waitFor("claims", () -> packets.getChildCount() == 1);
        assertEquals("满0使用", Stub.text(packets.getChildAt(0), R.id.text_item_red_package_securities_all_price));
        // Claims the last packet, 503, straight on the server, so the refresh below gets an empty
        // page.
        run("getRedEnvelopes", "uid", user.uid, "securitiesid", "503");
        ((BaseHeaderView) red.findViewById(R.id.headerView_red_package)).startRefresh();
        Stub.waitFor("no packets", () -> packets.getChildCount() == 0);
        Stub.networkToastOnHtmlReply(() ->
                ((BaseHeaderView) red.findViewById(R.id.headerView_red_package)).startRefresh());
    }

    @Test
    public void theCartTotalsTheChosenLinesExactlyWithinEachLimit() throws Exception {
        User user = Stub.login();
        // 103 is added three times and 104 once: the badge reads 4, and the cart lists 104 (速干钢笔),
        // the later-added product, first.
        add(user, "103", "黑色", "单支", 3);
        add(user, "104", "灰色", "细尖", 1);
        Activity main = shopTab();
        assertEquals("4", text(main, R.id.tv_shopping_cart_num));
        Stub.click(main, R.id.rl_shop_cart);
        Activity cart = Stub.next(main);
        ListView lines = cart.findViewById(R.id.list_shop_cart);
        Stub.waitFor("lines", () -> lines.getChildCount() == 2);
        assertEquals("速干钢笔", Stub.text(lines.getChildAt(0), R.id.tv_item_shop_cart_title));
        assertEquals("3", Stub.text(lines.getChildAt(1), R.id.tv_item_shop_cart_num));
        tap(lines, 1, R.id.ck_item_shop_cart);
        assertEquals("0.3", text(cart, R.id.text_shop_cart_total_price));
        tap(lines, 0, R.id.ck_item_shop_cart);
        assertEquals("0.5", text(cart, R.id.text_shop_cart_total_price));
        // Choosing every line also ticks the select-all box.
        assertTrue(((CheckBox) cart.findViewById(R.id.ck_shop_cart_select)).isChecked());
        tap(lines, 0, R.id.tv_item_shop_cart_add);
        tap(lines, 0, R.id.tv_item_shop_cart_add);
        assertEquals("0.9", text(cart, R.id.text_shop_cart_total_price));
        // A third add hits 104's limit of 3, so a toast appears and the count stays at 3.
        tap(lines, 0, R.id.tv_item_shop_cart_add);
        assertEquals("您的可购买数量已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("3", Stub.text(lines.getChildAt(0), R.id.tv_item_shop_cart_num));
        for (int i = 0; i < 3; i++) {
            tap(lines, 1, R.id.tv_item_shop_cart_reduce);
        }
        assertEquals("1", Stub.text(lines.getChildAt(1), R.id.tv_item_shop_cart_num));
        assertEquals("0.7", text(cart, R.id.text_shop_cart_total_price));
        // Unticking select-all drops the total to 0.0; ticking it again restores 0.7 and a delete
        // count of 2.
        Stub.click(cart, R.id.ck_shop_cart_select);
        assertEquals("0.0", text(cart, R.id.text_shop_cart_total_price));
        Stub.click(cart, R.id.ck_shop_cart_select);
        assertEquals("删除（2）", text(cart, R.id.tv_shop_cart_delete));
        assertEquals("0.7", text(cart, R.id.text_shop_cart_total_price));
    }

    @Test
    public void deletingChosenLinesReloadsTheCartAndItsTotal() throws Exception {
        User user = Stub.login();
        add(user, "101", "黑色", "明尖", 1);
        add(user, "105", "12支装", "HB", 2);
        Activity cart = cart();
        ListView lines = cart.findViewById(R.id.list_shop_cart);
        // tv_right reveals the delete bar.
        Stub.click(cart, R.id.tv_right);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_shop_cart_delete).getVisibility());
        // With nothing chosen, delete is refused with a toast.
        Stub.click(cart, R.id.tv_shop_cart_delete);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        tap(lines, 0, R.id.ck_item_shop_cart);
        tap(lines, 1, R.id.ck_item_shop_cart);
        Stub.click(cart, R.id.ck_shop_cart_select);
        Stub.click(cart, R.id.ck_shop_cart_select);
        tap(lines, 1, R.id.ck_item_shop_cart);
        assertEquals("删除（1）", text(cart, R.id.tv_shop_cart_delete));
        Stub.click(cart, R.id.tv_shop_cart_delete);
        Stub.waitForToast("删除成功");
        // After the delete the cart reloads to one line with the counter back at 0, and the server
        // keeps one piece, the 101 line.
        Stub.waitFor("reload", () -> lines.getChildCount() == 1 && text(cart, R.id.tv_shop_cart_delete).equals("删除（0）"));
        assertEquals("0.0", text(cart, R.id.text_shop_cart_total_price));
        assertEquals("学生钢笔", Stub.text(lines.getChildAt(0), R.id.tv_item_shop_cart_title));
        assertEquals("1", shop.cartNum(user.uid));
        // Deleting every line must also untick select-all.
        Stub.click(cart, R.id.tv_right);
        Stub.click(cart, R.id.ck_shop_cart_select);
        Stub.click(cart, R.id.tv_shop_cart_delete);
        Stub.waitFor("empty cart", () -> lines.getChildCount() == 0);
        assertTrue(!((CheckBox) cart.findViewById(R.id.ck_shop_cart_select)).isChecked());
        Stub.networkToastOnHtmlReply(() ->
                ((BaseHeaderView) cart.findViewById(R.id.shop_cart_headerView)).startRefresh());
    }

    @Test
    public void payingNowMakesTheOrderOfTheChosenLinesAndOpensCheckout() throws Exception {
        User user = Stub.login();
        add(user, "101", "黑色", "明尖", 2);
        add(user, "105", "12支装", "HB", 1);
        Activity cart = cart();
        ListView lines = cart.findViewById(R.id.list_shop_cart);
        // Paying with nothing chosen is refused with a toast.
        Stub.click(cart, R.id.tv_shop_cart_now_pay);
        assertEquals("未选中任何商品!", ShadowToast.getTextOfLatestToast());
        tap(lines, 1, R.id.ck_item_shop_cart);
        tap(lines, 1, R.id.tv_item_shop_cart_add);
        Stub.networkToastOnHtmlReply(() -> Stub.click(cart, R.id.tv_shop_cart_now_pay));
        Stub.click(cart, R.id.tv_shop_cart_now_pay);
        Stub.waitFor("checkout", () -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(NowBuyActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(77.4, checkout.getDoubleExtra("totalPrice", 0), 0);
        assertEquals("100.00", checkout.getStringExtra("mMoney"));
        // One order with state 1 exists, and the ordered 101 line has left the cart, so only 105's
        // single piece remains.
        assertEquals(1, server.area(Orders.class).count(user, "1"));
        assertEquals("1", shop.cartNum(user.uid));
    }

    @Test
    public void buyingNowFromTheDetailMakesAnOrderOfOnePiece() throws Exception {
        User user = Stub.login();
        Activity detail = detail("202");
        // Buying on the detail of 202 makes an order for one piece at its price of 12.5, with a
        // non-empty order id.
        Stub.click(detail, R.id.tv_dec_buy);
        Stub.waitFor("checkout", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(NowBuyActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(12.5, checkout.getDoubleExtra("totalPrice", 0), 0);
        assertTrue(!checkout.getStringExtra("orderId").isEmpty());
        assertEquals(1, server.area(Orders.class).count(user, "1"));
    }

    /** Page one claims a second page, then the action fails: each pull ends, and the failed page is asked again. */
    private void failedPullsEnd(Activity screen, String action, int header, int footer) throws Exception {
        BaseHeaderView head = screen.findViewById(header);
        BaseFooterView foot = screen.findViewById(footer);
        // A synchronized list, because requests may be recorded off the test thread while the test
        // reads the list.
        List<String> pages = Collections.synchronizedList(new ArrayList<>());
        StubServer.Action real = server.actions.get(action);
        server.actions.put(action, req -> {
            pages.add(req.get("page"));
            // Only the first call reaches the real action and every later call fails; all replies
            // claim two pages, so the footer has a page 2 to ask for.
            Map<String, Object> reply = pages.size() == 1 ? real.run(req) : StubServer.fail("服务器繁忙");
            reply.put("totalPage", 2);
            return reply;
        });
        try {
            head.startRefresh();
            // Each pull must end back in NONE before the next one starts.
            Stub.waitFor("page one", () -> head.getType() == BaseHeaderView.NONE);
            ShadowToast.reset();
            head.startRefresh();
            Stub.waitForToast("服务器繁忙");
            Stub.waitFor("refresh ends", () -> head.getType() == BaseHeaderView.NONE);
            // Both loads ask for page 2, because a failed page does not advance the page number,
            // as the expected 1, 1, 2, 2 shows.
            for (int i = 0; i < 2; i++) {
                ShadowToast.reset();
                foot.startLoad();
                Stub.waitForToast("服务器繁忙");
                Stub.waitFor("load ends", () -> foot.getType() == BaseFooterView.NONE);
            }
            assertEquals(Arrays.asList("1", "1", "2", "2"), pages);
        } finally {
            server.actions.put(action, real);
        }
    }

    private Activity shopTab() throws Exception {
        Activity main = Stub.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Stub.click(main, R.id.tv_tab_shop);
        ListView first = main.findViewById(R.id.first_list);
        // Three first-level menu rows mean the shop tab's categories have arrived.
        Stub.waitFor("menus", () -> first.getChildCount() == 3);
        return main;
    }

    private Activity cart() throws Exception {
        Activity cart = Stub.start(new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity.class));
        ListView lines = cart.findViewById(R.id.list_shop_cart);
        // Every cart test seeds exactly two lines before opening the cart, so two rows mean it has
        // loaded.
        Stub.waitFor("lines", () -> lines.getChildCount() == 2);
        return cart;
    }

    private void add(User user, String id, String first, String second, int times) throws Exception {
        // Each call adds one piece, so times counts pieces, not lines.
        for (int i = 0; i < times; i++) {
            run("addShoppingCart", "uid", user.uid, "commodityId", id, "commodityFirstParam", first, "commoditySecondParam", second);
        }
    }

    /** Clicks the view of that cart line (rows are rebuilt after each change). */
    private static void tap(ListView lines, int row, int id) {
        lines.getChildAt(row).findViewById(id).performClick();
        // Idles so the row rebuild and total update finish before the next getChildAt call.
        Stub.idle();
    }

    private Map<String, Object> run(String action, String... fields) throws Exception {
        // Calls a server action in-process, without HTTP and without the app.
        StubServer.Req req = server.new Req();
        // Fields come as name, value pairs; the i + 1 bound drops a trailing name that has no
        // value.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            req.params.put(fields[i], fields[i + 1]);
        }
        try {
            return server.actions.get(action).run(req);
        } catch (IllegalStateException | IllegalArgumentException e) {
            return StubServer.fail(e.getMessage());
        }
    }

    /** The detail of that product, opened as the product grids open it, once loaded. */
    private Activity detail(String id) throws Exception {
        Shop.Commodity c = shop.commodity(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDecActivity.class);
        intent.putExtra("commodityId", id).putExtra("commodityIcon", c.commodityIcon)
                .putExtra("commodityTitle", c.commodityTitle).putExtra("commodityPrice", c.commodityNewPrice);
        Activity detail = Stub.start(intent);
        // Waits for the product's own sales text, built as 已售 plus c.sales plus 件.
        Stub.waitFor("detail", () -> text(detail, R.id.tv_dec_sales).equals("已售" + c.sales + "件"));
        return detail;
    }

    private static String text(Activity activity, int id) {
        return Stub.text(activity.getWindow().getDecorView(), id);
    }

    private static View row(Activity activity, int recyclerId, int index) {
        // getChildAt returns a laid-out child, so index counts rows currently shown.
        return ((RecyclerView) activity.findViewById(recyclerId)).getChildAt(index);
    }

    /** Waits until the product grid shows exactly these titles. */
    private static void expect(Activity activity, int recyclerId, String... titles) {
        RecyclerView grid = activity.findViewById(recyclerId);
        Stub.waitFor(Arrays.toString(titles), () -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                shown.add(Stub.text(grid.getChildAt(i), R.id.text_more_grid_shop_name));
            }
            // Both the shown titles and the adapter count must match, so extra unshown items fail
            // the check, and with no titles the grid must be empty.
            return shown.equals(Arrays.asList(titles)) && grid.getAdapter().getItemCount() == titles.length;
        });
    }
}
