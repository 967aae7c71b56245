package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorrivik.jiajiamicroclass.activity.AgreementActivity;
import com.dorrivik.jiajiamicroclass.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership (PayRule -> Pay -> Recharge), poverty certification, the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        System.setProperty("jiajia.pages", server.base().substring("http://".length()));
    }

    @Test
    public void agreementPagesShowTheServersPages() throws Exception {
        String[][] pages = {{"注册协议", "aboutus", "1"}, {"公告", "toubu", "1"}, {"积分规则", "aboutus", "4"},
                {"关于我们", "aboutus", "2"}, {"贫困说明", "aboutus", "3"}};
        for (int type = 0; type < pages.length; type++) {
            Activity page = Stub.start(new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                    .putExtra("type", type));
            assertEquals(pages[type][0], Stub.text(page.getWindow().getDecorView(), R.id.tv_title));
            assertPage(page, pages[type][1], pages[type][2], pages[type][0]);
        }
    }

    /** The page's address on the stub server, and what the server serves there for that id. */
    private void assertPage(Activity page, String path, String id, String heading) throws Exception {
        WebView web = ((MyWebView) page.findViewById(R.id.webView)).getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.base() + "/education/" + path + "/disPlayDetail?id=" + id, url);
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            html.write(b);
        }
        in.close();
        assertTrue(html.toString("UTF-8").contains("<div id=\"p" + id + "\" style=\"display:none\"><h3>" + heading + "</h3>"));
    }
}
