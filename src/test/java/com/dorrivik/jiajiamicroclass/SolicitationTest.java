/*
 * Tests the solicitation tab of MainActivity against the stub server: the first feed page and
 * banner, paging, refresh, and opening articles and banners in SolicitationDetailActivity, whose
 * WebView loads a page served by the stub. setUp logs in before each test, and openTab waits for a
 * full first page. inTab, loadMore and tapBanner then act on this tab's own pull layout and
 * banner.
 */
package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorrivik.jiajiamicroclass.activity.MainActivity;
import com.dorrivik.jiajiamicroclass.activity.SolicitationDetailActivity;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.Solicitation;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 征集 tab: banner, paged article feed, article pages. */
@RunWith(RobolectricTestRunner.class)
public class SolicitationTest {

    /**
     * The stub server for each test; base() builds the expected article URLs and area() gives its
     * solicitation data.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        Stub.login();
    }

    /** Logged in, the main screen with the 征集 tab open and its first page shown. */
    private Activity openTab() throws Exception {
        Activity main = Stub.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Stub.click(main, R.id.tv_tab_solicitation);
        RecyclerView feed = main.findViewById(R.id.recycler_solicitation);
        // The adapter must exist and the first page must show exactly PAGE_SIZE rows.
        Stub.waitFor("first page", () -> feed.getAdapter() != null && feed.getChildCount() == Solicitation.PAGE_SIZE);
        return main;
    }

    /** A view of the 征集 tab's pull layout (the home tab uses the same ids). */
    private static <T extends View> T inTab(Activity main, int id) {
        // Finds xbanner first and climbs three parents to this tab's container, so the header and
        // footer ids resolve here and not in the home tab.
        return ((View) main.findViewById(R.id.xbanner).getParent().getParent().getParent()).findViewById(id);
    }

    private static void loadMore(Activity main, int rows) {
        ExpandFooterView footer = inTab(main, R.id.footerView);
        footer.startLoad();
        RecyclerView feed = main.findViewById(R.id.recycler_solicitation);
        // Waits for the item count and also for the footer to leave LOADING, so the next pull is
        // not started while one is running.
        Stub.waitFor(rows + " rows", () -> feed.getAdapter().getItemCount() == rows && footer.getType() != BaseFooterView.LOADING);
    }

    /** Taps the banner's page and returns the detail screen it opened. */
    private static SolicitationDetailActivity tapBanner(Activity main, int position) throws Exception {
        View banner = main.findViewById(R.id.xbanner);
        // Selects the pager page first, then clicks the ImageView whose content description starts
        // with position + 1 and a slash, for example 2/ for position 1.
        Stub.find(banner, ViewPager.class, 0).setCurrentItem(position);
        Stub.idle();
        for (int i = 0; ; i++) {
            ImageView page = Stub.find(banner, ImageView.class, i);
            if (page.getContentDescription().toString().startsWith((position + 1) + "/")) {
                page.performClick();
                break;
            }
        }
        return (SolicitationDetailActivity) Stub.next(main);
    }

    private static String loadedUrl(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.web_solicitation)).getLastLoadedUrl();
    }

    @Test
    public void feedPagesRefreshesAndOpensArticlesAndBanners() throws Exception {
        Activity main = openTab();
        RecyclerView feed = main.findViewById(R.id.recycler_solicitation);
        View first = feed.getChildAt(0);
        assertEquals("微课作品征集", Stub.text(first, R.id.tv_title));
        assertEquals("面向全体教师征集原创微课作品，每节五到十分钟。", Stub.text(first, R.id.tv_content));
        assertEquals("2018-06-01发布", Stub.text(first, R.id.tv_time));
        View banner = main.findViewById(R.id.xbanner);
        assertEquals(3, Stub.find(banner, ViewPager.class, 0).getAdapter().getCount());

        // One more page brings the feed to 8 items.
        loadMore(main, 8);
        feed.getChildAt(6).performClick();
        Activity article = Stub.next(main);
        assertEquals("数学趣题征集", Stub.text(article.getWindow().getDecorView(), R.id.tv_title));
        String url = loadedUrl(article);
        assertEquals(server.base() + "/educationService/solicitation/7.html", url);
        // Fetches the article over HTTP from the stub server and checks its body text.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                page.write(buffer, 0, n);
            }
            assertTrue(page.toString("UTF-8").contains("请附上解答过程。"));
        }

        ExpandFooterView footer = inTab(main, R.id.footerView);
        // A further load finds nothing more: a toast appears and the count stays at 8.
        footer.startLoad();
        Stub.waitForToast("数据全部加载");
        assertEquals(8, feed.getAdapter().getItemCount());

        ((ExpandHeaderView) inTab(main, R.id.headerView)).startRefresh();
        // A refresh returns the feed to the first page alone.
        Stub.waitFor("page 1 again", () -> feed.getAdapter().getItemCount() == Solicitation.PAGE_SIZE);

        // Banner position 1 opens article 2.
        SolicitationDetailActivity detail = tapBanner(main, 1);
        assertEquals("暑期读书笔记征集", Stub.text(detail.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(server.base() + "/educationService/solicitation/2.html", loadedUrl(detail));
    }

    @Test
    public void bannerTapsFollowTheBannersShownAfterALaterPage() throws Exception {
        Activity main = openTab();
        Solicitation area = server.area(Solicitation.class);
        List<Map<String, Object>> shown = new ArrayList<>(area.banners);
        // area.banners is the server's own list, so it is restored in place in finally.
        try {
            // The banners change on the server before the next page is fetched.
            Collections.reverse(area.banners);
            loadMore(main, 8);
            // The tap opens shown.get(0)'s URL, which is the first banner as displayed before the
            // reversal.
            assertEquals(shown.get(0).get("zhengJiUrl"), loadedUrl(tapBanner(main, 0)));
        } finally {
            area.banners.clear();
            area.banners.addAll(shown);
        }
    }

    @Test
    public void aRefusedPageStopsTheSpinnerAndAGarbledOneToasts() throws Exception {
        Activity main = openTab();
        ExpandFooterView footer = inTab(main, R.id.footerView);
        ExpandHeaderView header = inTab(main, R.id.headerView);
        // Stub.refusedPullsStop checks that refused header and footer pulls of getSolication end
        // their spinners.
        Stub.refusedPullsStop(header, footer, "getSolication", true);
        Stub.networkToastOnHtmlReply(() -> header.startRefresh());
    }
}
