/*
 * Tests the my-evaluations screen, where tab 0 lists received goods still waiting for a review and
 * tab 1 lists the reviews written. receive builds that state through the stub server's own actions
 * (create order, add address, pay from the wallet, ship, confirm receipt), so lines reach the
 * waiting list the way a real order would. run calls an action directly and fails the test unless
 * the result is "0". list switches the pager before reading a tab, and refresh pulls a tab and
 * waits for its row count.
 */
package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;

import com.dorrivik.jiajiamicroclass.activity.GoEvaluateActivity;
import com.dorrivik.jiajiamicroclass.activity.MyEvaluateActivity;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Evaluations;
import server.Orders;
import server.Shop;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My evaluations: the received goods waiting for a review, writing one, the reviews written. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationsTest {

    /**
     * The stub server, used for direct action calls and for its Orders, Shop and Evaluations
     * areas.
     */
    private StubServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        user = Stub.login();
    }

    /**
     * fields are read as name/value pairs after uid, so an odd count throws
     * ArrayIndexOutOfBoundsException. The assertion message carries resultNote, so a refusal shows
     * the server's reason.
     */
    private Map<String, Object> run(String action, String... fields) throws Exception {
        StubServer.Req req = server.new Req();
        req.params.put("uid", user.uid);
        for (int i = 0; i < fields.length; i += 2) {
            req.params.put(fields[i], fields[i + 1]);
        }
        Map<String, Object> reply = server.actions.get(action).run(req);
        assertEquals(action + ": " + reply.get("resultNote"), "0", reply.get("result"));
        return reply;
    }

    /** An order of these products (ids "c" + title), paid from the wallet, shipped and received. */
    private void receive(String... titles) throws Exception {
        // Each title becomes one line costing 1.00 with quantity 1, so the payment amount is
        // titles.length + ".00"; two titles pay "2.00".
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String title : titles) {
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("commodityid", "c" + title);
            line.put("commodityTitle", title);
            line.put("commodityIcon", server.base() + "/img/" + title + ".png");
            line.put("commodityFirstParam", "红色");
            line.put("commoditySecondParam", "L");
            line.put("commodityNewPrice", "1.00");
            line.put("commodityBuyNum", "1");
            lines.add(line);
        }
        Orders orders = server.area(Orders.class);
        String orderId = (String) orders.createOrder(user, lines).get("orderId");
        // The order is paid to the default address, so one must exist before paying.
        run("addAddress", "name", "张三", "phoneNum", user.phone, "region", "河南 郑州 金水区", "dateilsAdd", "一号", "isDefult", "0");
        run("getCommodityCharge", "orderId", orderId, "receiverAddressId", (String) orders.defaultAddress(user).get("addId"),
                "channel", "wallet", "orderPayAmount", titles.length + ".00");
        // Shipping is done on the area itself, as no action is called for it; receipt is then
        // confirmed by action.
        orders.ship(orderId);
        run("confirmShopOrder", "orderId", orderId);
    }

    private static RecyclerView list(Activity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.viewpager_evaluate);
        // Idling after switching lets the page be built before its first RecyclerView is looked
        // up.
        pager.setCurrentItem(tab);
        Stub.idle();
        return Stub.find(pager.getChildAt(tab), RecyclerView.class, 0);
    }

    private static void refresh(Activity screen, int tab, int rows) {
        RecyclerView list = list(screen, tab);
        View page = (View) list.getParent();
        ExpandHeaderView header = page.findViewById(R.id.headerView);
        header.startRefresh();
        // Counts laid-out children, not adapter items, and waits until the header has also left
        // REFRESHING.
        Stub.waitFor(rows + " rows", () -> header.getType() != BaseHeaderView.REFRESHING && list.getChildCount() == rows);
    }

    private static Activity open() throws Exception {
        Activity screen = Stub.start(new Intent(RuntimeEnvironment.getApplication(), MyEvaluateActivity.class));
        // Returns only once the waiting tab has items, so it needs at least one received good.
        Stub.waitFor("waiting goods", () -> list(screen, 0).getAdapter().getItemCount() > 0);
        return screen;
    }

    @Test
    public void writeAReviewWithStarsTextAndPhotos() throws Exception {
        receive("钢笔", "书包");
        Stub.picture("a.png", Color.RED);
        Stub.picture("b.png", Color.GREEN);
        Activity screen = open();
        RecyclerView waiting = list(screen, 0);
        assertEquals(2, waiting.getChildCount());
        // Of the two goods, 书包 is listed first and 钢笔 second.
        assertEquals("书包", Stub.text(waiting.getChildAt(0), R.id.tv_commodity_title));
        assertEquals("钢笔", Stub.text(waiting.getChildAt(1), R.id.tv_commodity_title));
        waiting.getChildAt(1).findViewById(R.id.tv_go_evaluate).performClick();
        Activity write = Stub.next(screen);
        assertTrue(write instanceof GoEvaluateActivity);

        Stub.click(write, R.id.tv_right);
        // Submitting with no text is refused.
        assertEquals("评价不能为空", ShadowToast.getTextOfLatestToast());
        ((RatingBar) write.findViewById(R.id.rc_rate)).setRating(3.5f);
        // The spaces around the text are gone in the stored review.
        Stub.type(write, R.id.edit_evaluate_dec, "  写字很顺滑  ");
        RecyclerView grid = write.findViewById(R.id.recycler_evaluate);
        // The first grid cell opens a picker dialog; the two pictures made above are checked and
        // confirmed, after which the grid holds 3 items.
        grid.getChildAt(0).performClick();
        Stub.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(picker.getListView().getChildAt(0), 0, 0);
        picker.getListView().performItemClick(picker.getListView().getChildAt(1), 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        Stub.click(write, R.id.tv_right);
        Stub.waitForToast("评价成功");
        assertTrue(write.isFinishing());

        // After the review, 1 good waits on tab 0 and 1 review shows on tab 1.
        refresh(screen, 0, 1);
        assertEquals("书包", Stub.text(list(screen, 0).getChildAt(0), R.id.tv_commodity_title));
        refresh(screen, 1, 1);
        View reviewed = list(screen, 1).getChildAt(0);
        assertEquals("钢笔", Stub.text(reviewed, R.id.tv_commodity_title));
        // A reviewed row hides its review button.
        assertEquals(View.GONE, reviewed.findViewById(R.id.tv_go_evaluate).getVisibility());
        View comment = ((GridView) reviewed.findViewById(R.id.grid_comment)).getChildAt(0);
        assertEquals("写字很顺滑", Stub.text(comment, R.id.text_home_content));
        assertEquals(user.name, Stub.text(comment, R.id.text_home_name));
        assertEquals(3.5f, ((RatingBar) comment.findViewById(R.id.rab_opinion_star)).getRating(), 0.01);
        GridView photos = comment.findViewById(R.id.text_home_picture);
        assertEquals(2, photos.getAdapter().getCount());
        // The photos load from the server as they were uploaded.
        assertEquals(Color.RED, Stub.colour(photos.getChildAt(0).findViewById(R.id.img)));
        assertEquals(Color.GREEN, Stub.colour(photos.getChildAt(1).findViewById(R.id.img)));

        // The product's reviews, as the shop shows them.
        List<Map<String, Object>> reviews = server.area(Shop.class).reviews("c钢笔");
        assertEquals(1, reviews.size());
        // The shop shows the spec as the two parameters joined by a space.
        assertEquals("红色 L", reviews.get(0).get("shopGuiGe"));
    }

    @Test
    public void aReviewedProductIsRefusedAgainAndARefreshToNoneClearsTheList() throws Exception {
        receive("尺子");
        Activity screen = open();
        RecyclerView waiting = list(screen, 0);
        View row = waiting.getChildAt(0);
        // The same row is reviewed twice; the second attempt is refused by the server, which keeps
        // 1 review.
        for (String text : new String[]{"好用", "再评"}) {
            row.findViewById(R.id.tv_go_evaluate).performClick();
            Activity write = Stub.next(screen);
            Stub.type(write, R.id.edit_evaluate_dec, text);
            Stub.click(write, R.id.tv_right);
            Stub.waitForToast(text.equals("好用") ? "评价成功" : "该商品不能评价");
        }
        // Refreshing when nothing waits leaves the adapter empty rather than keeping the old row.
        refresh(screen, 0, 0);
        assertEquals(0, waiting.getAdapter().getItemCount());
        assertEquals(1, server.area(Evaluations.class).reviewsOf("c尺子").size());
    }

    @Test
    public void waitingGoodsComeTenAPage() throws Exception {
        // PAGE_SIZE + 1 goods: the first page holds PAGE_SIZE, a load adds the last one, and a
        // further load only toasts.
        String[] titles = new String[Evaluations.PAGE_SIZE + 1];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "本子" + i;
        }
        receive(titles);
        Activity screen = open();
        RecyclerView waiting = list(screen, 0);
        assertEquals(Evaluations.PAGE_SIZE, waiting.getAdapter().getItemCount());
        ExpandFooterView footer = ((View) waiting.getParent()).findViewById(R.id.footerView);
        footer.startLoad();
        Stub.waitFor("page 2", () -> waiting.getAdapter().getItemCount() == titles.length && footer.getType() != BaseFooterView.LOADING);
        footer.startLoad();
        Stub.waitForToast("数据全部加载");
        assertFalse(footer.getType() == BaseFooterView.LOADING);
    }

    @Test
    public void aRefusedRefreshOrLoadMoreStopsItsPullAndTheNextLoadAsksTheSamePage() throws Exception {
        // 2·PAGE_SIZE + 2 goods; reviewing the first PAGE_SIZE + 1 leaves PAGE_SIZE + 1 on each
        // tab, one more than the first page.
        String[] titles = new String[2 * Evaluations.PAGE_SIZE + 2];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "笔" + i;
        }
        receive(titles);
        for (Map<String, Object> line : server.area(Evaluations.class).waiting(user).subList(0, Evaluations.PAGE_SIZE + 1)) {
            run("goEvaluate", "commentId", (String) line.get("lineId"), "commentContent", "好", "commentScore", "5");
        }
        Activity screen = open();
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView rows = list(screen, tab);
            Stub.waitFor("page 1", () -> rows.getAdapter().getItemCount() == Evaluations.PAGE_SIZE);
            View page = (View) rows.getParent();
            ExpandHeaderView header = page.findViewById(R.id.headerView);
            ExpandFooterView footer = page.findViewById(R.id.footerView);
            // Closing the handle stops the forced failure, so the loads after the block succeed.
            try (AutoCloseable off = Stub.failing("getMyCommodityComment")) {
                ShadowToast.reset();
                header.startRefresh();
                Stub.waitForToast("服务器繁忙");
                // A refused refresh or load must stop its pull.
                assertFalse(header.getType() == BaseHeaderView.REFRESHING);
                ShadowToast.reset();
                footer.startLoad();
                Stub.waitForToast("服务器繁忙");
                assertFalse(footer.getType() == BaseFooterView.LOADING);
            }
            // After the refused load, the next one still fetches page 2, so the one extra row
            // arrives with none skipped.
            footer.startLoad();
            Stub.waitFor("page 2", () -> rows.getAdapter().getItemCount() == Evaluations.PAGE_SIZE + 1
                    && footer.getType() != BaseFooterView.LOADING);
            Stub.networkToastOnHtmlReply(() -> header.startRefresh());
        }
    }
}
