/*
 * Robolectric tests drive the 我的 tab of MainActivity and the screens it opens: profile, password,
 * settings, customer service, wallet, bank cards and collections. They run against a StubServer
 * from Stub. Each test first changes the server's User or Account areas directly, then clicks and
 * types in real activities. It uses Stub.waitFor for replies that arrive later and asserts on both
 * the views and the server's data. The my and open helpers reach the tab and the screen an entry
 * starts. back hands a finished screen's result to its opener, and bankNumSent wraps a server
 * action to capture what the app sent.
 */
package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorrivik.jiajiamicroclass.activity.AddressManagerActivity;
import com.dorrivik.jiajiamicroclass.activity.AgreementActivity;
import com.dorrivik.jiajiamicroclass.activity.AutherPoorActivity;
import com.dorrivik.jiajiamicroclass.activity.BrowseRecordsActivity;
import com.dorrivik.jiajiamicroclass.activity.CustomerActivity;
import com.dorrivik.jiajiamicroclass.activity.IntegralActivity;
import com.dorrivik.jiajiamicroclass.activity.LoginActivity;
import com.dorrivik.jiajiamicroclass.activity.MainActivity;
import com.dorrivik.jiajiamicroclass.activity.MyCollectionActivity;
import com.dorrivik.jiajiamicroclass.activity.MyCouponActivity;
import com.dorrivik.jiajiamicroclass.activity.MyEvaluateActivity;
import com.dorrivik.jiajiamicroclass.activity.MyOrderActivity;
import com.dorrivik.jiajiamicroclass.activity.PayRuleActivity;
import com.dorrivik.jiajiamicroclass.activity.PersonActivity;
import com.dorrivik.jiajiamicroclass.activity.RechargeActivity;
import com.dorrivik.jiajiamicroclass.activity.RecodeActivity;
import com.dorrivik.jiajiamicroclass.activity.SettingActivity;
import com.dorrivik.jiajiamicroclass.activity.UpdatePwdActivity;
import com.dorrivik.jiajiamicroclass.activity.VideoDetailActivity;
import com.dorrivik.jiajiamicroclass.activity.WalletActivity;
import com.dorrivik.jiajiamicroclass.fragment.MyFragment;
import com.dorrivik.jiajiamicroclass.utils.BankCheck;
import com.dorrivik.jiajiamicroclass.utils.Md5Util;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Account;
import server.Courses;
import server.Orders;
import server.Shop;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab and the account: profile, settings, feedback, customer service, wallet, bank cards, collections. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A 16-digit number that BankCheck accepts; its first six digits name 中国工商银行, and its last
     * four appear as 尾号7894 in the withdrawal detail.
     */
    private static final String CARD = "6222021234567894";
    /**
     * The fields are set anew in setUp before every test, so a test's changes to the user or
     * account do not reach the next test through these references.
     */
    private StubServer server;
    private Account account;
    private Application app;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        account = server.area(Account.class);
        app = RuntimeEnvironment.getApplication();
        // The user the app is logged in as for the test; tests edit its fields to shape what the
        // server returns.
        user = Stub.login();
    }

    @Test
    public void myTabShowsTheProfileAndOpensEachEntry() throws Exception {
        // These are set before MainActivity is built, so the tab's first profile load already
        // returns them; authationType "3" is shown as 审核中.
        user.school = "第一中学";
        user.vipUntil = "2099-12-31";
        user.authationType = "3";
        // One order whose single line costs 10.00 with quantity 1. The wait-pay badge reads "1",
        // and the wait-send badge, with nothing in it, is hidden.
        Map<String, Object> line = new HashMap<>();
        line.put("commodityNewPrice", "10.00");
        line.put("commodityBuyNum", "1");
        server.area(Orders.class).createOrder(user, Collections.singletonList(line));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        View my = my(main);
        // The balance 100.00 and integral 500 are not set here, so they come from the stub user's
        // starting values.
        assertEquals("第一中学 审核中 2099-12-31到期 100.00 500", Stub.text(my, R.id.tv_school) + " " + Stub.text(my, R.id.tv_poor)
                + " " + Stub.text(my, R.id.tv_time) + " " + Stub.text(my, R.id.tv_money) + " " + Stub.text(my, R.id.tv_integral));
        assertEquals("1", Stub.text(my, R.id.tv_wait_pay_number));
        assertEquals(View.GONE, my.findViewById(R.id.tv_wait_send_number).getVisibility());
        // The tab also stores the balance in preferences under "balance".
        assertEquals("100.00", SPUtils.get(app, "balance", ""));
        // While under review, tapping the status only toasts and starts no screen.
        my.findViewById(R.id.tv_poor).performClick();
        assertEquals("审核中", ShadowToast.getTextOfLatestToast());

        // Parallel to screens: clicking entries[i] must start screens[i]. The all-orders and
        // wait-refund entries both open MyOrderActivity and differ only in the "index" extra.
        int[] entries = {R.id.iv_header, R.id.lin_watch, R.id.lin_wallet, R.id.lin_integral, R.id.tv_mine_all_order,
                R.id.ll_mine_wait_refund, R.id.ll_mine_wait_evaluate, R.id.tv_coupon, R.id.tv_record, R.id.tv_collection,
                R.id.tv_customer, R.id.tv_browse_records, R.id.tv_setting};
        Class<?>[] screens = {PersonActivity.class, PayRuleActivity.class, WalletActivity.class, IntegralActivity.class,
                MyOrderActivity.class, MyOrderActivity.class, MyEvaluateActivity.class, MyCouponActivity.class,
                RecodeActivity.class, MyCollectionActivity.class, CustomerActivity.class, BrowseRecordsActivity.class,
                SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            my.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // alone; a click that starts nothing gives null and fails at the next line.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // i == 2 is the wallet, which gets the balance; i == 3 is the integral screen; i == 5
            // is wait-refund, which asks MyOrderActivity for index 4.
            if (i == 2) {
                assertEquals("100.00", intent.getStringExtra("balance"));
            } else if (i == 3) {
                assertEquals("500", intent.getStringExtra("integral"));
            } else if (i == 5) {
                assertEquals(4, intent.getIntExtra("index", 0));
            }
        }

        // Pausing and resuming must fetch the profile again. After that the status reads the
        // failure text, and tapping it now opens AutherPoorActivity instead of toasting.
        user.authationType = "4";
        controller.pause().resume();
        Stub.waitFor("profile again", () -> "审核失败，请再次认证".equals(Stub.text(my, R.id.tv_poor)));
        my.findViewById(R.id.tv_poor).performClick();
        assertEquals(AutherPoorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileChangesAvatarNameAndSchool() throws Exception {
        // The phone goes into preferences before the screen opens; the tv_phone check below
        // expects this same value.
        SPUtils.put(app, "phone", user.phone);
        // The province is seeded because the school editor shows it (河南) next to the school field.
        user.sheng = "河南";
        user.school = "第一中学";
        Activity person = open(R.id.iv_header);
        assertEquals("测试用户", text(person, R.id.tv_name));
        assertEquals(user.phone, text(person, R.id.tv_phone));
        // The phone row cannot be edited; it only toasts.
        Stub.click(person, R.id.rel_phone);
        assertEquals("手机号不可更改", ShadowToast.getTextOfLatestToast());

        // Prepares a blue picture for the picker; the colour check on the tab's avatar further
        // down depends on it being blue.
        Stub.picture("me.png", Color.BLUE);
        // Kept to prove the upload replaced the icon address rather than leaving it as it was.
        String icon = user.icon;
        Stub.click(person, R.id.rel_icon);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chooses the first item of the picker list and confirms with the positive button.
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.waitForToast("头像修改成功");
        assertFalse(icon.equals(user.icon));
        // The 我的 tab loads the new address: the blue picture that was picked, not a placeholder.
        ImageView head = my(Stub.start(new Intent(app, MainActivity.class))).findViewById(R.id.iv_header);
        int shown = Stub.colour(head);
        // The pixel must be nearly pure blue: blue above 240, red and green below 16. Its hex
        // value is the failure message.
        assertTrue(Integer.toHexString(shown), Color.blue(shown) > 240 && Color.red(shown) < 16 && Color.green(shown) < 16);

        Stub.click(person, R.id.lin_name);
        Activity name = Stub.next(person);
        assertEquals("测试用户", text(name, R.id.et_name));
        Stub.type(name, R.id.et_name, "小明");
        Stub.click(name, R.id.tv_right);
        // Saving finishes the name screen; back then delivers its result so the profile screen
        // shows the new name, which is checked on both the screen and the server user.
        Stub.waitFor("name saved", name::isFinishing);
        back(person, name);
        assertEquals("小明", text(person, R.id.tv_name));
        assertEquals("小明", user.name);

        Stub.click(person, R.id.lin_school);
        Activity school = Stub.next(person);
        assertEquals("河南", text(school, R.id.tv_province));
        Stub.type(school, R.id.et_school, "第二中学");
        Stub.click(school, R.id.tv_right);
        Stub.waitFor("school saved", school::isFinishing);
        back(person, school);
        assertEquals("第二中学", text(person, R.id.tv_school));
        assertEquals("第二中学", user.school);

        Stub.click(person, R.id.lin_pwd);
        assertTrue(Stub.next(person) instanceof UpdatePwdActivity);
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndTwoEqualNewOnes() throws Exception {
        // The server keeps the password as its Md5Util hash, so it is compared against md5Encode
        // of the plain text.
        user.pwd = Md5Util.md5Encode("old123");
        Activity pwd = Stub.start(new Intent(app, UpdatePwdActivity.class));
        Stub.type(pwd, R.id.et_old_pwd, "wrong1");
        Stub.type(pwd, R.id.et_new_pwd1, "new123");
        Stub.type(pwd, R.id.et_new_pwd2, "new124");
        Stub.click(pwd, R.id.btn_submit);
        // The mismatch toast is read at once with no waiting, unlike the wrong-old-password toast
        // below, which comes with the server's reply.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        Stub.type(pwd, R.id.et_new_pwd2, "new123");
        Stub.click(pwd, R.id.btn_submit);
        Stub.waitForToast("原密码错误");
        // A rejected change must leave the stored hash unchanged.
        assertEquals(Md5Util.md5Encode("old123"), user.pwd);
        Stub.type(pwd, R.id.et_old_pwd, "old123");
        Stub.click(pwd, R.id.btn_submit);
        Stub.waitFor("password saved", pwd::isFinishing);
        assertEquals(Md5Util.md5Encode("new123"), user.pwd);
        // After success the plain new password is also saved in preferences under "pwd".
        assertEquals("new123", SPUtils.get(app, "pwd", ""));
    }

    @Test
    public void settingsOpenTheirScreensSendFeedbackAndLogOut() throws Exception {
        Activity main = Stub.start(new Intent(app, MainActivity.class));
        my(main).findViewById(R.id.tv_setting).performClick();
        Activity setting = Stub.next(main);
        Stub.click(setting, R.id.tv_address);
        assertTrue(Stub.next(setting) instanceof AddressManagerActivity);
        Stub.click(setting, R.id.tv_cache);
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        Stub.click(setting, R.id.tv_about);
        Intent about = shadowOf(setting).getNextStartedActivity();
        // The about entry opens AgreementActivity with type 3.
        assertEquals(AgreementActivity.class.getName() + " 3", about.getComponent().getClassName() + " " + about.getIntExtra("type", 0));

        Stub.click(setting, R.id.tv_question);
        Activity question = Stub.next(setting);
        // Text of spaces only counts as empty and is refused with a toast.
        Stub.type(question, R.id.et_question, "   ");
        Stub.click(question, R.id.btn_submit);
        assertEquals("请输入你的吐槽", ShadowToast.getTextOfLatestToast());
        Stub.type(question, R.id.et_question, "视频能否下载？");
        Stub.click(question, R.id.btn_submit);
        Stub.waitFor("feedback", question::isFinishing);
        // The stub stores each feedback as an array of uid then text; the newest is the last
        // element.
        String[] last = account.feedbacks.get(account.feedbacks.size() - 1);
        assertEquals(user.uid + " 视频能否下载？", last[0] + " " + last[1]);

        // The settings screen's submit button logs out: both screens finish, "isLogin" becomes
        // false and LoginActivity starts. The default true makes a missing key fail the check.
        Stub.click(setting, R.id.btn_submit);
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertEquals(false, SPUtils.get(app, "isLogin", true));
        assertTrue(Stub.next(setting) instanceof LoginActivity);
    }

    @Test
    public void customerServiceCallsAfterTheConfirmation() throws Exception {
        // With CALL_PHONE granted, confirming the popup starts the call directly.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Activity customer = open(R.id.tv_customer);
        String phone = text(customer, R.id.tv_phone);
        // The phone must be at least seven digits or dashes, and the email must contain an @.
        assertTrue(phone.matches("[0-9-]{7,}") && text(customer, R.id.tv_email).contains("@"));
        Stub.click(customer, R.id.lin_phone);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals(phone, Stub.text(pop.getContentView(), R.id.tv_phone));
        pop.getContentView().findViewById(R.id.btn_submit).performClick();
        Intent call = shadowOf(customer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());

        // Refused with "don't ask again": the request shows no dialog and is denied at once.
        shadowOf(app).denyPermissions(android.Manifest.permission.CALL_PHONE);
        pop.getContentView().findViewById(R.id.btn_submit).performClick();
        // The permissions the screen just asked for are reused so the simulated answer matches
        // that request.
        String[] asked = shadowOf(customer).getLastRequestedPermission().requestedPermissions;
        // Drops any intent the click started, so the next read sees only what follows the denial.
        shadowOf(customer).getNextStartedActivity();
        // Answers request code 1 with a denial; the screen then opens its own app-details settings
        // page.
        customer.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(customer).getNextStartedActivity();
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void aFailedProfileReplyLeavesTheEntriesAskingAgain() throws Exception {
        // Stub.failing returns an AutoCloseable for getUserInfo; try-with-resources closes it at
        // the end of the block.
        try (AutoCloseable off = Stub.failing("getUserInfo")) {
            Activity main = Stub.start(new Intent(app, MainActivity.class));
            Stub.click(main, R.id.tv_tab_my);
            // The tab logs the server's 服务器繁忙 reply under the tag "ssss", which is the only sign
            // the reply arrived.
            Stub.waitFor("profile reply", () -> ShadowLog.getLogsForTag("ssss").stream().anyMatch(l -> l.msg.contains("服务器繁忙")));
            // With no profile loaded, the status entry only toasts 数据获取失败 and starts nothing.
            main.findViewById(R.id.tv_poor).performClick();
            assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void bankCheckIsLuhnAndKnowsBanksByPrefix() {
        assertTrue(BankCheck.checkBankCard(CARD));
        // The same number with its last digit changed fails the Luhn check, and a letter among the
        // digits is refused.
        assertFalse(BankCheck.checkBankCard("6222021234567890"));
        assertFalse(BankCheck.checkBankCard("62220212345a7894"));
        assertEquals("中国工商银行", BankCheck.getNameOfBank("622202"));
        // An unknown prefix gives an empty name, not null.
        assertEquals("", BankCheck.getNameOfBank("999999"));
    }

    @Test
    public void bankCardsAreAddedEditedMadeDefaultDeletedAndPicked() throws Exception {
        Activity wallet = open(R.id.lin_wallet);
        Stub.click(wallet, R.id.tv_bank);
        Activity banks = Stub.next(wallet);
        ListView list = banks.findViewById(R.id.list_bank);
        // The adapter is set even for an empty list, so this waits for the first reply rather than
        // for rows.
        Stub.waitFor("cards", () -> list.getAdapter() != null);
        Stub.click(banks, R.id.tv_right);
        Activity add = Stub.next(banks);
        // Six digits are enough for the bank name field to fill itself from the prefix.
        Stub.type(add, R.id.et_bank_num, "622202");
        assertEquals("中国工商银行", text(add, R.id.et_bank_name));
        Stub.type(add, R.id.et_bank_num, "6222021234567890");
        // The field regroups the digits in fours with spaces as they are typed.
        assertEquals("6222 0212 3456 7890", text(add, R.id.et_bank_num));
        Stub.type(add, R.id.et_name, "张三");
        Stub.click(add, R.id.iv_add_bank);
        // The typed number fails the Luhn check, so adding is refused locally with a toast.
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        Stub.type(add, R.id.et_bank_num, CARD);
        // The field shows the number with spaces, but the number sent to addBank must be the plain
        // digits of CARD.
        assertEquals("the number goes without its grouping spaces", CARD, bankNumSent("addBank", () -> {
            Stub.click(add, R.id.iv_add_bank);
            Stub.waitFor("card added", add::isFinishing);
        }));
        back(banks, add);
        Stub.waitFor("list reloaded", () -> list.getAdapter().getCount() == 1);
        Account.Card first = account.cards(user).get(0);
        // The app's convention is that isDefult "0" marks the default card; the first card a user
        // adds becomes the default.
        assertEquals("中国工商银行 " + CARD + " 张三 0", first.bankCardName + " " + first.bankCardNum + " " + first.name + " " + first.isDefult);
        // The list masks the number and shows only its last three digits.
        assertEquals("****  ****  ****  894", Stub.text(row(list, 0), R.id.tv_bank_num));

        // Adds 10 cards straight on the server, 11 in all. A refresh shows 10 and loading more
        // shows 11, which gives a page size of 10.
        for (int i = 0; i < 10; i++) {
            card("6228480000111127", "李四");
        }
        ((ExpandHeaderView) banks.findViewById(R.id.headerView)).startRefresh();
        Stub.waitFor("first page", () -> list.getAdapter().getCount() == 10);
        ((ExpandFooterView) banks.findViewById(R.id.footerView)).startLoad();
        Stub.waitFor("second page", () -> list.getAdapter().getCount() == 11);

        row(list, 0).findViewById(R.id.tv_editor).performClick();
        Activity edit = Stub.next(banks);
        assertEquals("张三", text(edit, R.id.et_name));
        Stub.type(edit, R.id.et_name, "张小三");
        // The number is typed with its grouping spaces; the update request must still carry the
        // plain digits.
        Stub.type(edit, R.id.et_bank_num, "6222 0212 3456 7894");
        assertEquals(CARD, bankNumSent("updateBank", () -> {
            Stub.click(edit, R.id.btn_submit);
            Stub.waitFor("card saved", edit::isFinishing);
        }));
        back(banks, edit);
        Stub.waitFor("list reloaded from page 1", () -> "张小三".equals(Stub.text(row(list, 0), R.id.tv_name)));
        // Returning from the editor reloads from page 1, so the list holds 10 rows again, not 11.
        assertEquals(10, list.getAdapter().getCount());

        // Selecting row 1 makes that card the default ("0") and turns the first card back to "1".
        row(list, 1).findViewById(R.id.iv_select).performClick();
        Stub.waitFor("default card", () -> "0".equals(account.cards(user).get(1).isDefult));
        assertEquals("1", first.isDefult);
        row(list, 2).findViewById(R.id.tv_delete).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_submit).performClick();
        // Confirming the popup deletes the row-2 card on the server, leaving 10 of 11.
        Stub.waitFor("card deleted", () -> account.cards(user).size() == 10);

        // Opened from the wallet, tapping a card picks it: the list finishes and the wallet shows
        // that card's bank.
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(banks.isFinishing());
        back(wallet, banks);
        assertEquals("中国工商银行", text(wallet, R.id.tv_bank));
    }

    @Test
    public void walletWithdrawsToACardAndShowsTheLedger() throws Exception {
        card(CARD, "张三");
        Activity wallet = open(R.id.lin_wallet);
        ListView ledger = wallet.findViewById(R.id.list_balance);
        // The stub's ledger starts with one entry, 账户入账.
        Stub.waitFor("ledger", () -> ledger.getAdapter().getCount() == 1);
        assertEquals("账户入账", Stub.text(row(ledger, 0), R.id.tv_content));
        Stub.type(wallet, R.id.et_money, "50");
        Stub.click(wallet, R.id.btn_cash);
        // Withdrawing before a card is picked is refused locally.
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        Stub.click(wallet, R.id.tv_bank);
        Activity banks = Stub.next(wallet);
        ListView list = banks.findViewById(R.id.list_bank);
        Stub.waitFor("cards", () -> list.getAdapter() != null);
        list.performItemClick(row(list, 0), 0, 0);
        back(wallet, banks);
        // 150 exceeds the 100.00 starting balance, so the server answers 余额不足.
        Stub.type(wallet, R.id.et_money, "150");
        Stub.click(wallet, R.id.btn_cash);
        Stub.waitForToast("余额不足");
        Stub.type(wallet, R.id.et_money, "50");
        Stub.click(wallet, R.id.btn_cash);
        Stub.waitFor("ledger", () -> ledger.getAdapter().getCount() == 2);
        Activity apply = Stub.next(wallet);
        // Withdrawing 50.00 costs a fee of 0.05 (0.1%), leaving 49.95 to arrive.
        assertEquals("¥50.00 ¥0.05 ¥49.95", text(apply, R.id.tv_money) + " " + text(apply, R.id.tv_price) + " " + text(apply, R.id.tv_real_money));
        // The server balance drops from 100.00 to 50.00, and the wallet and the newest ledger row
        // (first, as -50.00) agree.
        assertEquals("50.00", user.money.toPlainString());
        assertEquals("50.00", text(wallet, R.id.tv_money));
        assertEquals("-50.00", Stub.text(row(ledger, 0), R.id.tv_money));
        ledger.performItemClick(row(ledger, 0), 0, 0);
        Activity detail = Stub.next(wallet);
        // The detail names the bank and the last four digits of CARD.
        assertEquals("支出详情 提现至中国工商银行(尾号7894) ¥50.00", text(detail, R.id.tv_title) + " "
                + text(detail, R.id.tv_recharge) + " " + text(detail, R.id.tv_surplus));

        Stub.click(wallet, R.id.btn_recharge);
        Activity recharge = Stub.next(wallet);
        assertTrue(recharge instanceof RechargeActivity);
        // The server balance is raised by 20 before the recharge screen returns RESULT_OK. The
        // wallet then showing 70.00 proves it reloads the balance on that result.
        user.money = user.money.add(new BigDecimal("20"));
        back(wallet, recharge, Activity.RESULT_OK);
        Stub.waitFor("balance", () -> "70.00".equals(text(wallet, R.id.tv_money)));
    }

    @Test
    public void collectionsListVideosAndProductsAndRemoveThem() throws Exception {
        Courses courses = server.area(Courses.class);
        // The first two videos in the map's key order are put in the user's collection, and one
        // product in the shop collection.
        List<String> videoIds = new ArrayList<>(courses.videos.keySet()).subList(0, 2);
        courses.collectionOf(user.uid).addAll(videoIds);
        Shop shop = server.area(Shop.class);
        String productId = shop.commoditys.keySet().iterator().next();
        Shop.list(shop.collections, user.uid).add(productId);

        Activity collection = open(R.id.tv_collection);
        ListView videos = collection.findViewById(R.id.list_collection);
        Stub.waitFor("videos", () -> videos.getAdapter() != null && videos.getAdapter().getCount() == 2);
        assertEquals(courses.videos.get(videoIds.get(0)).videoName, Stub.text(row(videos, 0), R.id.tv_name));
        videos.performItemClick(row(videos, 0), 0, 0);
        Intent play = shadowOf(collection).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName() + " " + videoIds.get(0), play.getComponent().getClassName() + " " + play.getStringExtra("id"));

        // In edit mode the bottom bar shows, and tapping a row selects it instead of opening the
        // video.
        Stub.click(collection, R.id.tv_right);
        assertEquals(View.VISIBLE, collection.findViewById(R.id.lin_bottom).getVisibility());
        videos.performItemClick(row(videos, 1), 1, 1);
        assertNull(shadowOf(collection).getNextStartedActivity());
        // Deleting removes only the selected second video and leaves edit mode, so tapping a row
        // opens the video again.
        Stub.click(collection, R.id.tv_delete);
        Stub.waitFor("removed", () -> videos.getAdapter().getCount() == 1);
        assertEquals(videoIds.subList(0, 1), courses.collectionOf(user.uid));
        assertEquals("编辑", text(collection, R.id.tv_right));
        videos.performItemClick(row(videos, 0), 0, 0);
        assertEquals(videoIds.get(0), shadowOf(collection).getNextStartedActivity().getStringExtra("id"));

        Stub.click(collection, 1); // the screen gives its two tab labels the ids 0 and 1
        RecyclerView products = collection.findViewById(R.id.recycler_collection_shop);
        Stub.waitFor("products", () -> products.getAdapter().getItemCount() == 1);
        Stub.click(collection, R.id.tv_right);
        // A RecyclerView makes its view holders during layout; this measures and lays it out by
        // hand so findViewHolderForAdapterPosition has a holder.
        products.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 480, 800);
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete_item).performClick();
        Stub.waitFor("product removed", () -> products.getAdapter().getItemCount() == 0);
        // Deleting the product item empties the user's shop collection on the server.
        assertTrue(Shop.list(shop.collections, user.uid).isEmpty());
    }

    @Test
    public void collectionEditingStaysWithItsTabAndTheScreenLetsGoOfItsReceivers() throws Exception {
        Courses courses = server.area(Courses.class);
        List<String> videoIds = new ArrayList<>(courses.videos.keySet()).subList(0, 2);
        courses.collectionOf(user.uid).addAll(videoIds);
        ActivityController<MyCollectionActivity> controller;
        // The first load of the video list fails, and the failure lasts only for this block.
        try (AutoCloseable off = Stub.failing("collectionList")) {
            controller = Robolectric.buildActivity(MyCollectionActivity.class).setup();
            Stub.waitForToast("服务器繁忙");
        }
        Activity collection = controller.get();
        ListView videos = collection.findViewById(R.id.list_collection);
        Stub.click(collection, R.id.tv_right); // editing before the list ever loaded
        ((ExpandHeaderView) collection.findViewById(R.id.headerView)).startRefresh();
        Stub.waitFor("videos", () -> videos.getAdapter() != null && videos.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, collection.findViewById(R.id.lin_bottom).getVisibility());
        videos.performItemClick(row(videos, 0), 0, 0);
        assertNull(shadowOf(collection).getNextStartedActivity());

        Stub.click(collection, 1); // the shop tab: the video tab's editing ends
        assertEquals(View.GONE, collection.findViewById(R.id.lin_bottom).getVisibility());
        assertEquals("编辑", text(collection, R.id.tv_right));
        Stub.networkToastOnHtmlReply(() ->
                ((ExpandHeaderView) collection.findViewById(R.id.headerView_collection_shop)).startRefresh());
        // Editing on the shop tab also ends when the tab switches back to 0.
        Stub.click(collection, R.id.tv_right);
        assertEquals("取消", text(collection, R.id.tv_right));
        Stub.click(collection, 0);
        assertEquals("编辑", text(collection, R.id.tv_right));
        videos.performItemClick(row(videos, 0), 0, 0);
        assertEquals(videoIds.get(0), shadowOf(collection).getNextStartedActivity().getStringExtra("id"));

        // While the screen lives it holds receivers for the two change actions; after destroy none
        // remain.
        assertEquals(2, collectionReceivers());
        controller.pause().stop().destroy();
        assertEquals(0, collectionReceivers());
    }

    /**
     * Sums, over both actions, the receivers the application holds, whichever component registered
     * them.
     */
    private int collectionReceivers() {
        return shadowOf(app).getReceiversForIntent(new Intent("com.dorrivik.jiajiamicroclass.video.changed")).size()
                + shadowOf(app).getReceiversForIntent(new Intent("com.dorrivik.jiajiamicroclass.shop.changed")).size();
    }

    /** The 我的 tab of the main screen, once it shows the profile. */
    private View my(Activity main) {
        Stub.click(main, R.id.tv_tab_my);
        // A one-element array so the lambda below can read the view set inside the loop.
        View[] my = new View[1];
        // If several MyFragment instances exist, the last one found wins.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                my[0] = fragment.getView();
            }
        }
        // Waits until the tab shows the user's name, which means the profile reply has been
        // applied.
        Stub.waitFor("profile", () -> user.name.equals(Stub.text(my[0], R.id.tv_name)));
        return my[0];
    }

    /** The screen an entry of the 我的 tab opens. */
    private Activity open(int entry) throws Exception {
        // Each call builds a new MainActivity, so earlier screens do not share its state.
        Activity main = Stub.start(new Intent(app, MainActivity.class));
        my(main).findViewById(entry).performClick();
        return Stub.next(main);
    }

    /** The card number that the action receives while the step runs. */
    private String bankNumSent(String action, Runnable step) {
        String[] sent = new String[1];
        // The real action is kept so the wrapper can pass each request on to it and restore it
        // afterwards.
        StubServer.Action real = server.actions.get(action);
        server.actions.put(action, req -> {
            sent[0] = req.get("bankNum");
            return real.run(req);
        });
        // The finally block restores the real action even if the step fails. The result is null if
        // the action never ran during the step.
        try {
            step.run();
        } finally {
            server.actions.put(action, real);
        }
        return sent[0];
    }

    private void card(String number, String name) {
        Account.Card card = new Account.Card();
        // nanoTime keeps ids distinct when cards are added in a quick loop.
        card.cardId = "c" + System.nanoTime();
        // The bank name comes from the first six digits, as the app looks it up.
        card.bankCardName = BankCheck.getNameOfBank(number.substring(0, 6));
        card.bankCardNum = number;
        card.name = name;
        // The user's first card becomes the default ("0") and later ones "1", matching the app's
        // convention.
        card.isDefult = account.cards(user).isEmpty() ? "0" : "1";
        account.cards(user).add(card);
    }

    private static String text(Activity activity, int id) {
        return Stub.text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Builds a new row view from the adapter with no view to reuse, so it reflects current data,
     * and clicks on its children act on that position.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The screen that was opened for a result has finished: its result goes back to the opener. */
    private static void back(Activity opener, Activity opened) {
        // Uses the result code the opened screen set before finishing.
        back(opener, opened, shadowOf(opened).getResultCode());
    }

    private static void back(Activity opener, Activity opened, int resultCode) {
        // The opened screen's own intent identifies the request, so the opener's onActivityResult
        // gets the matching request code and the result intent.
        shadowOf(opener).receiveResult(opened.getIntent(), resultCode, shadowOf(opened).getResultIntent());
        Stub.idle();
    }
}
