/*
 * Drives the points mall screens under Robolectric against an in-process stub server, checking
 * both what the screens show and what the server holds. Each test logs in a user and seeds data
 * with direct server calls (call, addAddress). It then walks the UI from the main screen's 我的 tab
 * into the mall, a goods page, the exchange orders and the points ledger. The field request links
 * the helpers: openGoods stores the goods screen's start intent and back reads it, so back only
 * works after an openGoods call.
 */
package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrivik.jiajiamicroclass.activity.AddressManagerActivity;
import com.dorrivik.jiajiamicroclass.activity.EnlargeActivity;
import com.dorrivik.jiajiamicroclass.activity.ExchangeOrderActivity;
import com.dorrivik.jiajiamicroclass.activity.ExchangeOrderDetailActivity;
import com.dorrivik.jiajiamicroclass.activity.GoodsActivity;
import com.dorrivik.jiajiamicroclass.activity.IntegralActivity;
import com.dorrivik.jiajiamicroclass.activity.IntegralDetailActivity;
import com.dorrivik.jiajiamicroclass.activity.MainActivity;
import com.dorrivik.jiajiamicroclass.fragment.MyFragment;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.Orders;
import server.PointsMall;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points mall: goods and exchange, exchange orders, the points ledger. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {

    /**
     * Replaced before every test; call and addAddress send requests to it, and the tests read its
     * areas (Orders, PointsMall) directly.
     */
    private StubServer server;
    /**
     * Set by openGoods and read by back to send the goods screen's result to the mall; it stays
     * null until the first openGoods.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
    }

    @Test
    public void exchangeGoodsWithAnAddressLowersTheBalance() throws Exception {
        User user = Stub.login();
        addAddress(user, "张三", "0");
        addAddress(user, "李四", "1");
        Activity mall = openMall(user);
        GridView grid = mall.findViewById(R.id.grid_integral);
        // The balance starts at 500. Exchanging 2 items for 200 points brings it to 300, and one
        // more item at 30 brings it to 270.
        assertEquals("500", Stub.text(root(mall), R.id.tv_integral));
        // The first page shows 6 goods; loading the next page through the footer brings the grid
        // to 8.
        assertEquals(6, grid.getAdapter().getCount());
        ((BaseFooterView) mall.findViewById(R.id.footerView)).startLoad();
        Stub.waitFor("the next page", () -> grid.getAdapter().getCount() == 8);
        Stub.click(mall, R.id.tv_integral_rule);
        assertEquals(server.base() + "/educationService/integralRule.html",
                shadowOf(mall).getNextStartedActivity().getStringExtra("url"));

        Activity goods = openGoods(mall, 0);
        assertEquals("嘉嘉定制笔记本", Stub.text(root(goods), R.id.tv_name));
        assertEquals("20", Stub.text(root(goods), R.id.tv_stock));
        // The counter "1/3" matches the 3 pictures that the enlarge screen's pager holds.
        assertEquals("1/3", Stub.text(root(goods), R.id.tv_banner_number));
        Stub.find(goods.findViewById(R.id.xbanner), ImageView.class, 0).performClick();
        Activity enlarge = Stub.next(goods);
        assertTrue(enlarge instanceof EnlargeActivity);
        ViewPager pictures = enlarge.findViewById(R.id.viewpager_enlarge);
        assertEquals(3, pictures.getAdapter().getCount());
        Stub.find(pictures, ImageView.class, 0).performClick();
        // Tapping a picture closes the enlarge screen.
        assertTrue(enlarge.isFinishing());

        Stub.click(goods, R.id.iv_add);
        // The plus button raises the quantity from 1 to 2, so the exchange costs 2 × 100 = 200
        // points.
        assertEquals("2", Stub.text(root(goods), R.id.tv_number));
        Stub.click(goods, R.id.tv_go_charge);
        assertEquals("张三  13900000000", Stub.text(popup(), R.id.tv_name));
        // change the address through the address screen
        popup().findViewById(R.id.rel_address).performClick();
        // Captured before Stub.next consumes the start, because receiveResult needs the original
        // request intent to route the picked address back.
        ShadowActivity.IntentForResult pick = shadowOf(goods).peekNextStartedActivityForResult();
        Activity addresses = Stub.next(goods);
        assertTrue(addresses instanceof AddressManagerActivity);
        RecyclerView list = addresses.findViewById(R.id.recycler_address);
        Stub.waitFor("addresses", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric does not deliver activity results itself, so the address screen's result
        // code and intent are handed to the goods screen by hand.
        shadowOf(goods).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("李四  13900000000", Stub.text(popup(), R.id.tv_name));
        View confirm = popup();
        confirm.findViewById(R.id.btn_submit).performClick();
        // The success box is a new popup, so the wait compares references and ends only once the
        // confirm popup is replaced.
        Stub.waitFor("the success box", () -> popup() != confirm);
        assertEquals("消耗200积分", Stub.text(popup(), R.id.tv_money));
        popup().findViewById(R.id.btn_submit).performClick();
        // Only after the goods screen's result reaches the mall does the mall show the lowered
        // balance.
        back(mall, goods);
        assertEquals("300", Stub.text(root(mall), R.id.tv_integral));
        assertEquals(300, user.integral);

        // a second exchange counts from the new balance
        exchangeOne(mall, 6);
        assertEquals("270", Stub.text(root(mall), R.id.tv_integral));
        assertEquals(270, user.integral);
        // Both exchanges are listed. The list comes newest first, as the orders test shows, so
        // index 1 is the first exchange, which was sent to 李四.
        List<?> orders = (List<?>) call("exchangeList", user, "type", "1").get("orderList");
        assertEquals(2, orders.size());
        assertEquals("李四", call("getOrderDetail", user, "orderNum", ((Map<?, ?>) orders.get(1)).get("orderNum")).get("addName"));
    }

    @Test
    public void tooFewPointsOrSoldOutIsRefused() throws Exception {
        User user = Stub.login();
        addAddress(user, "张三", "0");
        // 120 points covers one item at 100 but not two.
        user.integral = 120;
        Activity mall = openMall(user);
        ((BaseFooterView) mall.findViewById(R.id.footerView)).startLoad();
        Stub.waitFor("the next page", () -> ((GridView) mall.findViewById(R.id.grid_integral)).getAdapter().getCount() == 8);
        // sold out: the dictionary has no stock
        Activity goods = openGoods(mall, 5);
        assertFalse(goods.findViewById(R.id.tv_go_charge).isEnabled());
        assertEquals("已售罄", Stub.text(root(goods), R.id.tv_go_charge));
        // 2 × 100 points with 120
        goods = openGoods(mall, 0);
        Stub.click(goods, R.id.iv_add);
        Stub.click(goods, R.id.tv_go_charge);
        popup().findViewById(R.id.btn_submit).performClick();
        // The refusal comes as a toast, and the balance stays at 120.
        Stub.waitForToast("积分不足");
        assertEquals(120, user.integral);

        // the server holds the same limits
        String addId = (String) server.area(Orders.class).defaultAddress(user).get("addId");
        assertEquals("积分不足", call("exchange", user, "goodsId", "1", "num", "2", "addId", addId).get("resultNote"));
        assertEquals("该商品已兑完", call("exchange", user, "goodsId", "6", "num", "1", "addId", addId).get("resultNote"));
        // The balance is raised so that the stock check, not the points check, refuses 4 of goods
        // 5.
        user.integral = 5000;
        assertEquals("库存不足", call("exchange", user, "goodsId", "5", "num", "4", "addId", addId).get("resultNote"));
        assertEquals("请选择地址", call("exchange", user, "goodsId", "1", "num", "1", "addId", "").get("resultNote"));
        assertEquals("至少兑换一件", call("exchange", user, "goodsId", "1", "num", "0", "addId", addId).get("resultNote"));
        // None of the refused calls took any points.
        assertEquals(5000, user.integral);
    }

    @Test
    public void exchangeOrdersByStateConfirmDeleteAndDetail() throws Exception {
        User user = Stub.login();
        String addId = addAddress(user, "张三", "0");
        // Three orders end up in three states: goods 2 waits for shipping, goods 7 is shipped
        // (进行中), and goods 8 is shipped and received (已完成).
        String waiting = (String) call("exchange", user, "goodsId", "2", "num", "1", "addId", addId).get("orderNum");
        String shipped = (String) call("exchange", user, "goodsId", "7", "num", "2", "addId", addId).get("orderNum");
        String done = (String) call("exchange", user, "goodsId", "8", "num", "1", "addId", addId).get("orderNum");
        PointsMall mall = server.area(PointsMall.class);
        mall.ship(shipped, "SF1001");
        mall.ship(done, "SF1002");
        call("confirmOrder", user, "orderNum", done);
        // a shipped order can't be deleted, one waiting for shipping can't be received
        assertEquals("1", call("deleteOrder", user, "orderNum", shipped).get("result"));
        assertEquals("1", call("confirmOrder", user, "orderNum", waiting).get("result"));

        Activity integral = openMall(user);
        // The title bar's right button opens the exchange orders screen.
        Stub.click(integral, R.id.tv_right);
        Activity orders = Stub.next(integral);
        assertTrue(orders instanceof ExchangeOrderActivity);
        TabLayout tabs = orders.findViewById(R.id.tab_order);
        assertEquals("待收货", tabs.getTabAt(2).getText().toString());
        // The 全部 tab must list all 3 orders before the rows are read.
        RecyclerView all = rows(orders, 0, 3);
        // newest first: 已完成 (删除), 进行中 (确认收货), 待发货 (no button)
        assertEquals("已完成", Stub.text(row(all, 0), R.id.tv_statue));
        assertEquals("删除", Stub.text(row(all, 0), R.id.tv_confirm));
        // Row 2 is the order waiting for shipping, which has no action button.
        assertEquals(View.GONE, row(all, 2).findViewById(R.id.rel_confirm).getVisibility());
        // delete the finished one: the rows move up and show their own buttons
        row(all, 0).findViewById(R.id.tv_confirm).performClick();
        popup().findViewById(R.id.btn_submit).performClick();
        Stub.waitFor("the row to go", () -> all.getAdapter().getItemCount() == 2);
        // Idling after the count drops lets the rows rebind, so row 0 shows the shipped order's
        // own button rather than the deleted one's.
        Stub.idle();
        assertEquals("进行中", Stub.text(row(all, 0), R.id.tv_statue));
        assertEquals("确认收货", Stub.text(row(all, 0), R.id.tv_confirm));
        assertEquals(View.VISIBLE, row(all, 0).findViewById(R.id.rel_confirm).getVisibility());
        assertEquals(View.GONE, row(all, 1).findViewById(R.id.rel_confirm).getVisibility());
        // The deleted order is gone on the server too, so its detail is refused.
        assertEquals("1", call("getOrderDetail", user, "orderNum", done).get("result"));

        // 待收货: confirm receipt
        RecyclerView receiving = rows(orders, 2, 1);
        row(receiving, 0).findViewById(R.id.tv_confirm).performClick();
        popup().findViewById(R.id.btn_submit).performClick();
        Stub.waitFor("the receipt", () -> "已完成".equals(Stub.text(row(receiving, 0), R.id.tv_statue)));
        assertEquals("删除", Stub.text(row(receiving, 0), R.id.tv_confirm));

        // the detail of the received order
        row(receiving, 0).performClick();
        Activity detail = Stub.next(orders);
        assertTrue(detail instanceof ExchangeOrderDetailActivity);
        Stub.waitFor("the detail", () -> !Stub.text(root(detail), R.id.tv_all_money).isEmpty());
        // Two of goods 7 at 30 points each give 60, and the tracking number is the one given to
        // this order by ship.
        assertEquals("60积分", Stub.text(root(detail), R.id.tv_all_money));
        assertEquals("x2", Stub.text(root(detail), R.id.tv_number));
        assertEquals("物流单号：SF1001", Stub.text(root(detail), R.id.tv_send_number));
        // The receive time shows because the order was confirmed just above.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_shou_time).getVisibility());
    }

    @Test
    public void ledgerByAllIncomeAndExpense() throws Exception {
        User user = Stub.login();
        String addId = addAddress(user, "张三", "0");
        // Watching video 101 adds 10 points and exchanging one goods 7 takes 30, so the balance is
        // 500 + 10 − 30 = 480.
        call("addPoint", user, "videoId", "101");
        call("exchange", user, "goodsId", "7", "num", "1", "addId", addId);
        Activity mall = openMall(user);
        Stub.click(mall, R.id.tv_watch_integral);
        Activity ledger = Stub.next(mall);
        assertTrue(ledger instanceof IntegralDetailActivity);
        assertEquals("480", Stub.text(root(ledger), R.id.tv_integral));
        ViewPager pager = ledger.findViewById(R.id.viewpager_integral);
        // The 全部 tab lists both entries newest first, so the −30 exchange is at index 0.
        ListView all = entries(ledger, pager, 0, 2);
        assertEquals("-30", Stub.text(all.getAdapter().getView(0, null, all), R.id.tv_integral));
        ListView income = entries(ledger, pager, 1, 1);
        View entry = income.getAdapter().getView(0, null, income);
        assertEquals("观看视频", Stub.text(entry, R.id.tv_content));
        assertEquals("+10", Stub.text(entry, R.id.tv_integral));
        ListView expense = entries(ledger, pager, 2, 1);
        assertEquals("兑换书签套装", Stub.text(expense.getAdapter().getView(0, null, expense), R.id.tv_content));
    }

    @Test
    public void failedRepliesEndThePullAndABrokenDetailShowsANote() throws Exception {
        User user = Stub.login();
        call("exchange", user, "goodsId", "2", "num", "1", "addId", addAddress(user, "张三", "0"));
        Activity mall = openMall(user);
        // Loading the next page fails first; the next load, outside the failing scope, then
        // reaches 8 goods.
        failedPull(root(mall), false, "integralList");
        ((BaseFooterView) mall.findViewById(R.id.footerView)).startLoad();
        Stub.waitFor("the page that failed", () -> ((GridView) mall.findViewById(R.id.grid_integral)).getAdapter().getCount() == 8);
        failedPull(root(mall), true, "integralList");
        Stub.click(mall, R.id.tv_watch_integral);
        Activity ledger = Stub.next(mall);
        ViewPager pager = ledger.findViewById(R.id.viewpager_integral);
        entries(ledger, pager, 0, 1);
        // The ledger's 全部 tab gets a refresh that fails.
        failedPull(pagerFragmentView(ledger, pager, 0), true, "integralDetail");

        Stub.click(mall, R.id.tv_right);
        Activity orders = Stub.next(mall);
        RecyclerView all = rows(orders, 0, 1);
        // The list's parent is the page that holds the pull header and footer.
        failedPull((View) all.getParent(), true, "exchangeList");
        // While this scope is open the detail reply can't be read, so the screen shows the
        // network-failure toast and leaves the total empty.
        try (AutoCloseable off = Stub.htmlReplies()) {
            row(all, 0).performClick();
            Activity detail = Stub.next(orders);
            Stub.waitForToast("网络连接失败，请稍后再试");
            assertEquals("", Stub.text(root(detail), R.id.tv_all_money));
        }
    }

    // ---- the user's moves

    /** A refresh or a load of the next page that the server fails: the pull ends and the note shows. */
    private static void failedPull(View page, boolean refresh, String action) throws Exception {
        // Both are looked up in the given page, which is either a whole window or a pager
        // fragment's view.
        BaseHeaderView header = page.findViewById(R.id.headerView);
        BaseFooterView footer = page.findViewById(R.id.footerView);
        // The failure is scoped by try-with-resources, so later requests to the same action
        // succeed again.
        try (AutoCloseable off = Stub.failing(action)) {
            if (refresh) {
                header.startRefresh();
            } else {
                footer.startLoad();
            }
            // Both views must be back to NONE, so the wait holds whichever pull was started until
            // it ends.
            Stub.waitFor("the pull to end", () -> header.getType() == BaseHeaderView.NONE
                    && footer.getType() == BaseFooterView.NONE);
        }
        // Read after the scope closes, this checks that the failed pull left 服务器繁忙 as the latest
        // toast.
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
    }


    /** The 我的 tab's points entry, once the tab shows the user's points. */
    private Activity openMall(User user) throws Exception {
        // The mall is reached the way a user reaches it, through the main screen.
        Activity main = Stub.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Stub.click(main, R.id.tv_tab_my);
        View my = null;
        // Keeps the view of the last MyFragment found. If none is attached, my stays null and the
        // wait below throws.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            my = fragment instanceof MyFragment ? fragment.getView() : my;
        }
        View tab = my;
        // The mall opens only after the tab shows the user's current points, so it is entered with
        // the balance loaded.
        Stub.waitFor("the points", () -> ("" + user.integral).equals(Stub.text(tab, R.id.tv_integral)));
        tab.findViewById(R.id.lin_integral).performClick();
        Activity mall = Stub.next(main);
        assertTrue(mall instanceof IntegralActivity);
        GridView grid = mall.findViewById(R.id.grid_integral);
        Stub.waitFor("the goods", () -> grid.getAdapter() != null);
        return mall;
    }

    private Activity openGoods(Activity mall, int position) throws Exception {
        GridView grid = mall.findViewById(R.id.grid_integral);
        // The item is clicked with no view and its position as the id.
        grid.performItemClick(null, position, position);
        // Stored in request before Stub.next so back can later return the goods screen's result to
        // the mall.
        request = shadowOf(mall).peekNextStartedActivityForResult();
        Activity goods = Stub.next(mall);
        assertTrue(goods instanceof GoodsActivity);
        Stub.waitFor("the good", () -> !Stub.text(root(goods), R.id.tv_name).isEmpty());
        return goods;
    }

    /**
     * Exchanges one item at the default quantity and closes the success box with cancel rather
     * than submit.
     */
    private void exchangeOne(Activity mall, int position) throws Exception {
        Activity goods = openGoods(mall, position);
        Stub.click(goods, R.id.tv_go_charge);
        View confirm = popup();
        confirm.findViewById(R.id.btn_submit).performClick();
        Stub.waitFor("the success box", () -> popup() != confirm);
        popup().findViewById(R.id.btn_cancel).performClick();
        back(mall, goods);
    }

    private void back(Activity to, Activity closed) {
        // Both closing paths must finish the goods screen before its result is forwarded.
        assertTrue(closed.isFinishing());
        shadowOf(to).receiveResult(request.intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        // Idling lets the mall act on the result, for example by reloading the balance it shows.
        Stub.idle();
    }

    private static RecyclerView rows(Activity orders, int tab, int count) {
        ((TabLayout) orders.findViewById(R.id.tab_order)).getTabAt(tab).select();
        Stub.idle();
        ViewPager pager = orders.findViewById(R.id.viewpager_order);
        RecyclerView list = pagerFragmentView(orders, pager, tab).findViewById(R.id.recycler_order);
        // Waits until the list has exactly count rows. A different count keeps waiting until
        // Stub.waitFor gives up.
        Stub.waitFor("tab " + tab, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // A second idle lets the filled adapter bind before rows are read.
        Stub.idle();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // tall enough for every row
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ListView entries(Activity ledger, ViewPager pager, int tab, int count) {
        // The same pattern as rows, but for the ledger's ListView pages: switch the page, idle,
        // then wait for exactly count entries.
        pager.setCurrentItem(tab);
        Stub.idle();
        ListView list = pagerFragmentView(ledger, pager, tab).findViewById(R.id.list_integral);
        Stub.waitFor("tab " + tab, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static View pagerFragmentView(Activity activity, ViewPager pager, int tab) {
        // The view comes from the fragment that the pager adapter returns for the tab.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static View popup() {
        // Each new popup replaces this one. The tests therefore re-read popup() after every step
        // and compare references to notice a replacement.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View root(Activity activity) {
        // The decor view covers the whole window, so text lookups reach every view the screen
        // shows.
        return activity.getWindow().getDecorView();
    }

    // ---- the server

    private String addAddress(User user, String name, String isDefult) throws Exception {
        // Every address gets the same phone and street. Only the name and the default flag vary,
        // and the popup text is checked against them.
        call("addAddress", user, "name", name, "phoneNum", "13900000000", "region", "河南省 郑州市 二七区",
                "dateilsAdd", "幸福路 1 号", "isDefult", isDefult);
        List<?> list = (List<?>) call("addressList", user).get("addressList");
        // The last entry of the address list is taken as the one just added.
        return (String) ((Map<?, ?>) list.get(list.size() - 1)).get("addId");
    }

    private Map<String, Object> call(String action, User user, Object... fields) throws Exception {
        // Every request carries the user's uid, followed by the given fields read as name/value
        // pairs.
        StubServer.Req req = server.new Req();
        req.params.put("uid", user.uid);
        // For example, ("goodsId", "1", "num", 2) gives goodsId=1 and num=2. String.valueOf turns
        // non-string values such as a map's orderNum into text, and an unpaired trailing name is
        // skipped.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            req.params.put((String) fields[i], String.valueOf(fields[i + 1]));
        }
        try {
            return server.actions.get(action).run(req);
        } catch (IllegalStateException | IllegalArgumentException e) {
            return StubServer.fail(e.getMessage());
        }
    }
}
