/*
 * Robolectric tests that drive the membership purchase, wallet top-up, poverty-certification form
 * and agreement-page screens against the stub server, then check both the views and the server's
 * records. Each test logs in through Stub, opens an activity, clicks and types into its views, and
 * waits for asynchronous loads before asserting. A non-wallet payment never succeeds by itself
 * here: answerPaid marks the server's last membership order paid and then hands the activity the
 * billing SDK's success result. setUp gives the app the server's host through a system property,
 * so the web pages the app loads come from that server, as assertPage confirms.
 */
package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrivik.jiajiamicroclass.activity.AgreementActivity;
import com.dorrivik.jiajiamicroclass.activity.AutherPoorActivity;
import com.dorrivik.jiajiamicroclass.activity.MainActivity;
import com.dorrivik.jiajiamicroclass.activity.PayActivity;
import com.dorrivik.jiajiamicroclass.activity.PayRuleActivity;
import com.dorrivik.jiajiamicroclass.activity.RechargeActivity;
import com.dorrivik.jiajiamicroclass.activity.RegisterActivity;
import com.dorrivik.jiajiamicroclass.activity.SettingActivity;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.dorrivik.jiajiamicroclass.view.MyWebView;
import com.pingplusplus.android.Pingpp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.time.LocalDate;
import java.util.stream.Collectors;

import server.Membership;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership (PayRule -> Pay -> Recharge), poverty certification, the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    /**
     * Assigned in setUp before each test and used by setUp, answerPaid and the agreement-page
     * checks.
     */
    private StubServer server;
    private Membership membership;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        // The membership part of the stub server: tests read its orders and applications maps and
        // call paid on it.
        membership = server.area(Membership.class);
        System.setProperty("jiajia.pages", server.base().substring("http://".length()));
    }

    /** PayRule as the user opens it, once the prices and the user's state are shown. */
    private static Activity payRule() throws Exception {
        Activity rule = Stub.start(new Intent(RuntimeEnvironment.getApplication(), PayRuleActivity.class));
        // Prices and the user's state arrive asynchronously, so the helper waits until the fourth
        // price has its "¥" prefix and the name is non-empty; returning earlier would let tests
        // read placeholder text.
        Stub.waitFor("prices", () -> Stub.text(rule.getWindow().getDecorView(), R.id.tv_money4).startsWith("¥"));
        Stub.waitFor("user", () -> !Stub.text(rule.getWindow().getDecorView(), R.id.tv_name).isEmpty());
        return rule;
    }

    private static String text(Activity activity, int id) {
        return Stub.text(activity.getWindow().getDecorView(), id);
    }

    /** What only a test may do: the billing stand-in's answer made "success" (and its paid notice sent). */
    private void answerPaid(Activity activity) throws Exception {
        // reduce((a, b) -> b) keeps the last key the orders map iterates over, which the test
        // takes to be the order just created; get() throws if there is no order at all.
        membership.paid(membership.orders.keySet().stream().reduce((a, b) -> b).get());
        // onActivityResult is protected, so reflection with setAccessible is needed to call it
        // from the test, using the billing SDK's request code, RESULT_OK and a "pay_result" of
        // "success".
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        // Runs the work the result handler posted, so callers can assert on finishing, toasts and
        // stored values right away.
        Stub.idle();
    }

    @Test
    public void buyMembershipFromTheWalletMakesTheUserVipAndASecondOneRunsOn() throws Exception {
        User user = Stub.login();
        Activity rule = payRule();
        assertEquals("测试用户", text(rule, R.id.tv_name));
        assertEquals("暂无付费", text(rule, R.id.tv_pay_type));
        // The four plans in view order; the default plan costs ¥30 and the second plan ¥80.
        assertEquals("¥30/¥80/¥150/¥280", text(rule, R.id.tv_money1) + "/" + text(rule, R.id.tv_money2) + "/"
                + text(rule, R.id.tv_money3) + "/" + text(rule, R.id.tv_money4));
        // rel2 selects the second plan, which is why the pay screen then shows 80.
        Stub.click(rule, R.id.rel2);
        Stub.click(rule, R.id.btn_submit);
        // peekNextStartedActivity only inspects the intent without consuming it, so Stub.next can
        // still open the pay screen afterwards.
        Intent go = shadowOf(rule).peekNextStartedActivity();
        // The pay screen's RESULT_OK reaches the screen that opened PayRule (the video's GO_PAY).
        assertTrue((go.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        Activity pay = Stub.next(rule);
        assertEquals("80", text(pay, R.id.tv_money));
        // The logged-in user starts with a wallet of 100.00.
        assertEquals("100.00元", text(pay, R.id.tv_balance));
        Stub.click(pay, R.id.iv_go_pay);
        Stub.waitForToast("支付成功");
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // A default of "1" is passed so that a missing key fails the check; "0" is what the
        // purchase stores.
        assertEquals("0", SPUtils.get(pay, "vip", "1"));
        // The ¥80 plan adds three months from today and takes 80 from the wallet: 100.00 - 80 =
        // 20.00.
        String until = LocalDate.now().plusMonths(3).toString();
        assertEquals(until + "/20.00", user.vipUntil + "/" + user.money);

        // With 50.00 the default ¥30 plan leaves 20.00 again, and its one month is added to the
        // existing end date rather than to today.
        user.money = new BigDecimal("50.00");
        rule = payRule();
        assertEquals("您已付费，至" + until + "内所有微课均可点播", text(rule, R.id.tv_pay_type));
        Stub.click(rule, R.id.btn_submit);
        Activity second = Stub.next(rule);
        Stub.click(second, R.id.iv_go_pay);
        Stub.waitFor("paid", second::isFinishing);
        assertEquals(LocalDate.parse(until).plusMonths(1) + "/20.00", user.vipUntil + "/" + user.money);
    }

    @Test
    public void aSmallWalletIsRefusedAndBillingAnswersUnpaidUnlessATestSaysPaid() throws Exception {
        User user = Stub.login();
        // 10.00 is below the cheapest plan of ¥30, so the wallet payment is refused.
        user.money = new BigDecimal("10.00");
        Activity rule = payRule();
        Stub.click(rule, R.id.btn_submit);
        Activity pay = Stub.next(rule);
        assertEquals("30", text(pay, R.id.tv_money));
        Stub.click(pay, R.id.iv_go_pay);
        Stub.waitForToast("余额不足，请先充值");
        assertTrue(pay.findViewById(R.id.iv_go_pay).isEnabled());
        Stub.click(pay, R.id.rel_wx_pay);
        Stub.click(pay, R.id.iv_go_pay);
        Stub.waitForToast("支付失败");
        assertFalse(pay.isFinishing());
        assertTrue(pay.findViewById(R.id.iv_go_pay).isEnabled());
        assertEquals("/10.00", user.vipUntil + "/" + user.money);

        // After the forced paid answer the user is VIP, but the wallet keeps its 10.00 because the
        // payment did not come from it.
        answerPaid(pay);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("0", SPUtils.get(pay, "vip", "1"));
        assertTrue(Membership.isVip(user));
        assertEquals("10.00", user.money.toString());
    }

    @Test
    public void topUpFromThePayScreen() throws Exception {
        User user = Stub.login();
        Activity rule = payRule();
        Stub.click(rule, R.id.btn_submit);
        Activity pay = Stub.next(rule);
        // Recharge is started for a result; its intent is kept so the result can be replayed to
        // the pay screen at the end.
        Stub.click(pay, R.id.tv_purchase);
        Intent toRecharge = shadowOf(pay).peekNextStartedActivityForResult().intent;
        Activity recharge = Stub.next(pay);
        assertTrue(recharge instanceof RechargeActivity);
        Stub.click(recharge, R.id.btn_submit);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // A zero amount is refused just like an empty one.
        Stub.type(recharge, R.id.et_money, "0");
        Stub.click(recharge, R.id.btn_submit);
        Stub.waitForToast("请输入正确的充值金额");
        Stub.type(recharge, R.id.et_money, "50");
        Stub.click(recharge, R.id.rel_alipay);
        Stub.click(recharge, R.id.btn_submit);
        Stub.waitForToast("支付失败");
        assertFalse(recharge.isFinishing());
        assertEquals("100.00", user.money.toString());

        // The forced paid answer credits the 50 top-up: 100.00 + 50 = 150.00, both on the server
        // and in the stored "balance".
        answerPaid(recharge);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
        assertEquals("150.00", user.money.toString());
        assertEquals("150.00", SPUtils.get(recharge, "balance", ""));
        // Robolectric does not route a child's result to its parent by itself, so the result is
        // replayed here; the pay screen then shows the new balance.
        shadowOf(pay).receiveResult(toRecharge, shadowOf(recharge).getResultCode(), null);
        assertEquals("150.00元", text(pay, R.id.tv_balance));
    }

    /** Two pictures in the device's pictures folder, for the picker. */
    private static void pictures() throws Exception {
        // Under Robolectric this folder lives in the test sandbox; mkdirs creates it if it is
        // missing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String name : new String[]{"proof1.png", "proof2.png"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            // Each file's bytes are just its name, so the submitted photos can later be turned
            // back into strings and compared with the file names.
            out.write(name.getBytes("UTF-8"));
            out.close();
        }
    }

    @Test
    public void povertyCertificationGoesToReview() throws Exception {
        User user = Stub.login();
        Activity rule = payRule();
        // Before any application, the title-bar action offers certification.
        assertEquals("认证贫困用户", text(rule, R.id.tv_right));
        Stub.click(rule, R.id.tv_right);
        Activity poor = Stub.next(rule);
        assertTrue(poor instanceof AutherPoorActivity);
        Stub.type(poor, R.id.et_name, "张三");
        Stub.type(poor, R.id.et_sex, "男");
        Stub.type(poor, R.id.et_age, "40");
        Stub.type(poor, R.id.et_phone, "13900000000");
        Stub.type(poor, R.id.et_address, "河南郑州");
        Stub.type(poor, R.id.et_explain, "家中四口人，收入微薄");
        pictures();
        RecyclerView grid = poor.findViewById(R.id.recycler_poor);
        // Tapping the first grid cell opens the picture picker dialog.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Stub.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        // Checks both pictures in the multi-choice list before confirming.
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.idle();
        // The grid has three cells while the form sends two photos, so one cell is not a picture.
        assertEquals(3, grid.getAdapter().getItemCount());
        Stub.click(poor, R.id.btn_submit);
        Stub.waitForToast("提交成功，请等待审核");
        assertTrue(poor.isFinishing());
        Membership.Application form = membership.applications.get(user.uid);
        // The sex typed as "男" is sent as "0".
        assertEquals("张三/0/40/13900000000/河南郑州/家中四口人，收入微薄/2", form.name + "/" + form.sex + "/" + form.age
                + "/" + form.phone + "/" + form.address + "/" + form.situation + "/" + form.photos.size());
        assertEquals("[proof1.png, proof2.png]", form.photos.stream().map(String::new).sorted().collect(Collectors.toList()).toString());
        // An authationType of "3" is the state the PayRule screen then shows as 审核中.
        assertEquals("3", user.authationType);

        Activity again = payRule();
        Stub.waitFor("state", () -> text(again, R.id.tv_right).equals("审核中"));
        Stub.click(again, R.id.tv_right);
        assertEquals("审核中", ShadowToast.getTextOfLatestToast());
        // During review, tapping the action only shows a toast and opens no screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void povertyFormRefusesMissingFieldsInOrderAndCountsTheSituation() throws Exception {
        User user = Stub.login();
        Activity poor = Stub.start(new Intent(RuntimeEnvironment.getApplication(), AutherPoorActivity.class));
        // Each step names the field to fill (empty means none), the text to type and the toast
        // expected on submit, so the order of the steps is the order of the form's checks; "男士" is
        // refused while " 女 " with surrounding spaces is accepted.
        String[][] steps = {{"", "", "请输入用户名"}, {"et_name", "张三", "请输入性别"}, {"et_sex", "男士", "请输入正确的性别"},
                {"et_sex", " 女 ", "请输入年龄"}, {"et_age", "40", "请输入电话"}, {"et_phone", "13900000000", "请输入居住地"},
                {"et_address", "河南", "请输入家庭贫困情况"}, {"et_explain", "困难", "请添加图片说明"}};
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                // Turns the id's name into its resource id at run time.
                Stub.type(poor, poor.getResources().getIdentifier(step[0], "id", poor.getPackageName()), step[1]);
            }
            Stub.click(poor, R.id.btn_submit);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(poor.isFinishing());
        // Nothing reached the server, and the user's certification state stays "0".
        assertNull(membership.applications.get(user.uid));
        assertEquals("0", user.authationType);

        EditText explain = poor.findViewById(R.id.et_explain);
        explain.setText("家中四口人");
        // Inserting "共有" into "家中四口人" gives 家中共有四口人, seven characters, so the counter follows
        // edits and not only setText.
        explain.getText().insert(2, "共有");
        assertEquals("7/200", text(poor, R.id.tv_number));
    }

    @Test
    public void agreementPagesShowTheServersPages() throws Exception {
        Stub.login();
        Activity poor = Stub.start(new Intent(RuntimeEnvironment.getApplication(), AutherPoorActivity.class));
        Stub.click(poor, R.id.tv_right);
        Activity explanation = Stub.next(poor);
        assertEquals("贫困说明", text(explanation, R.id.tv_title));
        // The poverty explanation is the aboutus page with id 3.
        assertPage(explanation, "aboutus", "3", "贫困说明");

        // 注册协议 from the register screen's link, 公告 from the home tab's icon, 关于我们 from the settings.
        Class<?>[] screens = {RegisterActivity.class, MainActivity.class, SettingActivity.class};
        int[] links = {R.id.tv_agreement, R.id.iv_icon, R.id.tv_about};
        String[][] pages = {{"注册协议", "aboutus", "1"}, {"公告", "toubu", "1"}, {"关于我们", "aboutus", "2"}};
        for (int i = 0; i < pages.length; i++) {
            Activity from = Stub.start(new Intent(RuntimeEnvironment.getApplication(), screens[i]));
            Stub.click(from, links[i]);
            Activity page = Stub.next(from);
            assertEquals(pages[i][0], text(page, R.id.tv_title));
            assertPage(page, pages[i][1], pages[i][2], pages[i][0]);
        }
        // The points rules: the page the points mall hands over.
        Activity rules = Stub.start(new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                .putExtra("type", 2).putExtra("url", server.base() + "/educationService/integralRule.html"));
        assertEquals("积分规则", text(rules, R.id.tv_title));
        assertEquals(server.base() + "/educationService/integralRule.html",
                shadowOf(((MyWebView) rules.findViewById(R.id.webView)).getWebView()).getLastLoadedUrl());
    }

    /** The page's address on the stub server, and what the server serves there for that id. */
    private void assertPage(Activity page, String path, String id, String heading) throws Exception {
        // Checks the address the web view last loaded, then fetches that address itself to confirm
        // the server serves the right section there.
        WebView web = ((MyWebView) page.findViewById(R.id.webView)).getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.base() + "/education/" + path + "/disPlayDetail?id=" + id, url);
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        // Reads byte by byte until read() returns -1, then decodes as UTF-8 so the Chinese heading
        // compares correctly.
        for (int b = in.read(); b >= 0; b = in.read()) {
            html.write(b);
        }
        in.close();
        // The page holds a hidden div with id "p" plus the page id and the heading as its h3.
        assertTrue(html.toString("UTF-8").contains("<div id=\"p" + id + "\" style=\"display:none\"><h3>" + heading + "</h3>"));
    }
}
