package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dorrivik.jiajiamicroclass.activity.BrowseRecordsActivity;
import com.dorrivik.jiajiamicroclass.activity.CommodityDecActivity;
import com.dorrivik.jiajiamicroclass.activity.CommodityTypeActivity;
import com.dorrivik.jiajiamicroclass.activity.MyAllCommentActivity;
import com.dorrivik.jiajiamicroclass.activity.RedPackageActivity;
import com.dorrivik.jiajiamicroclass.activity.SearchShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.Shop;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop: categories and sorts, search, product detail and reviews, browse history, red packets, cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private StubServer server;
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        shop = server.area(Shop.class);
    }

    @Test
    public void aCategoryListsItsProductsInFiveSorts() throws Exception {
        Stub.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityTypeActivity.class);
        Activity type = Stub.start(intent.putExtra("menuId", "11").putExtra("menuName", "钢笔"));
        assertEquals("钢笔", Stub.text(type.getWindow().getDecorView(), R.id.tv_title));
        expect(type, R.id.recycler_type, "学生钢笔", "练字钢笔套装", "钢笔墨囊", "速干钢笔");
        Stub.click(type, R.id.ll_commodity_hot);
        expect(type, R.id.recycler_type, "钢笔墨囊", "学生钢笔", "练字钢笔套装", "速干钢笔");
        Stub.click(type, R.id.ll_commodity_newest);
        expect(type, R.id.recycler_type, "速干钢笔", "练字钢笔套装", "学生钢笔", "钢笔墨囊");
        Stub.click(type, R.id.ll_commodity_price);
        expect(type, R.id.recycler_type, "钢笔墨囊", "速干钢笔", "学生钢笔", "练字钢笔套装");
        Stub.click(type, R.id.ll_commodity_price);
        expect(type, R.id.recycler_type, "练字钢笔套装", "学生钢笔", "速干钢笔", "钢笔墨囊");
        Stub.click(type, R.id.ll_commodity_recommend);
        expect(type, R.id.recycler_type, "学生钢笔", "练字钢笔套装", "钢笔墨囊", "速干钢笔");
        row(type, R.id.recycler_type, 2).performClick();
        Activity detail = Stub.next(type);
        assertTrue(detail instanceof CommodityDecActivity);
        Stub.waitFor("detail", () -> text(detail, R.id.tv_dec_sales).equals("已售900件"));
    }

    @Test
    public void searchShowsTheMatchesAndRefusesAnEmptyKey() throws Exception {
        Stub.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchShopActivity.class);
        Activity search = Stub.start(intent.putExtra("searchKey", "钢笔"));
        expect(search, R.id.recycler_search_shop, "学生钢笔", "练字钢笔套装", "钢笔墨囊", "速干钢笔");
        Stub.type(search, R.id.et_search_search_shop, " ");
        Stub.click(search, R.id.tv_right_search_shop);
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        Stub.type(search, R.id.et_search_search_shop, "铅笔");
        Stub.click(search, R.id.tv_right_search_shop);
        expect(search, R.id.recycler_search_shop, "HB铅笔");
        Stub.type(search, R.id.et_search_search_shop, "橡皮");
        Stub.click(search, R.id.tv_right_search_shop);
        expect(search, R.id.recycler_search_shop);
    }

    @Test
    public void detailShowsTheProductAndItsReviewsAndCollectsIt() throws Exception {
        User user = Stub.login();
        Activity detail = detail("101");
        assertEquals("学生钢笔", text(detail, R.id.tv_dec_title));
        assertEquals("￥25.80", text(detail, R.id.tv_dec_price));
        assertEquals("商品评价（3）", text(detail, R.id.tv_dec_comment_num));
        ListView list = detail.findViewById(R.id.list_commodity_dec);
        assertEquals(1 + 2, list.getAdapter().getCount());
        Stub.click(detail, R.id.tv_dec_all_comment);
        Activity all = Stub.next(detail);
        assertTrue(all instanceof MyAllCommentActivity);
        RecyclerView reviews = all.findViewById(R.id.recycler_all_comment);
        Stub.waitFor("reviews", () -> reviews.getAdapter().getItemCount() == 3);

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
    public void addingToTheCartStopsAtTheProductsLimit() throws Exception {
        User user = Stub.login();
        Activity detail = detail("104");
        for (int i = 1; i <= 3; i++) {
            ShadowToast.reset();
            Stub.click(detail, R.id.tv_dec_add_cart);
            Stub.waitForToast("加入购物车成功");
            assertEquals(String.valueOf(i), shop.cartNum(user.uid));
        }
        Stub.click(detail, R.id.tv_dec_add_cart);
        Stub.waitForToast("您的可购买数量已达上限");
        assertEquals("3", shop.cartNum(user.uid));
        assertEquals("1", run("getOrderId", "uid", user.uid, "commoditys",
                "[{commodityid:'104',commodityFirstParam:'灰色',commoditySecondParam:'细尖',commodityBuyNum:'4'}]").get("result"));
        assertEquals("1", run("addShoppingCart", "uid", user.uid, "commodityId", "101",
                "commodityFirstParam", "红色", "commoditySecondParam", "明尖").get("result"));
    }

    @Test
    public void browseHistoryListsViewedProductsAndDeletesOne() throws Exception {
        User user = Stub.login();
        detail("201");
        detail("101");
        Activity history = Stub.start(new Intent(RuntimeEnvironment.getApplication(), BrowseRecordsActivity.class));
        expect(history, R.id.recycler_browse_records, "学生钢笔", "数学同步练习册");
        assertEquals(View.GONE, row(history, R.id.recycler_browse_records, 0).findViewById(R.id.iv_delete_item).getVisibility());
        Stub.click(history, R.id.tv_right);
        assertEquals("取消", text(history, R.id.tv_right));
        View delete = row(history, R.id.recycler_browse_records, 0).findViewById(R.id.iv_delete_item);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Stub.waitForToast("删除浏览记录成功");
        expect(history, R.id.recycler_browse_records, "数学同步练习册");
        assertEquals(Collections.singletonList("201"), shop.browsed.get(user.uid));
    }

    @Test
    public void aClaimedRedPacketLeavesTheListAndBecomesACoupon() throws Exception {
        User user = Stub.login();
        Activity red = Stub.start(new Intent(RuntimeEnvironment.getApplication(), RedPackageActivity.class));
        RecyclerView packets = red.findViewById(R.id.recycler_red_package);
        Stub.waitFor("packets", () -> packets.getChildCount() == 3);
        assertEquals("满100使用", Stub.text(packets.getChildAt(1), R.id.text_item_red_package_securities_all_price));
        packets.getChildAt(1).performClick();
        Stub.waitForToast("领取成功！");
        Stub.waitFor("claimed", () -> packets.getChildCount() == 2);
        List<?> coupons = (List<?>) run("getCouponInfo", "uid", user.uid).get("securitiesList");
        assertEquals("502", ((Map<?, ?>) coupons.get(0)).get("securitiesid"));
        assertEquals("该红包已领取", run("getRedEnvelopes", "uid", user.uid, "securitiesid", "502").get("resultNote"));
        assertEquals(2, ((List<?>) run("getRedPackage", "uid", user.uid).get("securitiesList")).size());
    }

    private Map<String, Object> run(String action, String... fields) throws Exception {
        StubServer.Req req = server.new Req();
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
        Stub.waitFor("detail", () -> text(detail, R.id.tv_dec_sales).equals("已售" + c.sales + "件"));
        return detail;
    }

    private static String text(Activity activity, int id) {
        return Stub.text(activity.getWindow().getDecorView(), id);
    }

    private static View row(Activity activity, int recyclerId, int index) {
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
            return shown.equals(Arrays.asList(titles)) && grid.getAdapter().getItemCount() == titles.length;
        });
    }
}
