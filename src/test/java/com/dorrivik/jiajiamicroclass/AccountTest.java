package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import com.dorrivik.jiajiamicroclass.activity.AddBankActivity;
import com.dorrivik.jiajiamicroclass.activity.CustomerActivity;
import com.dorrivik.jiajiamicroclass.activity.QuestionActivity;
import com.dorrivik.jiajiamicroclass.activity.UpdateNameActivity;
import com.dorrivik.jiajiamicroclass.activity.UpdatePwdActivity;
import com.dorrivik.jiajiamicroclass.utils.BankCheck;
import com.dorrivik.jiajiamicroclass.utils.Md5Util;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab and the account: profile, settings, feedback, customer service, wallet, bank cards, collections. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String CARD = "6222021234567894";
    private StubServer server;
    private Account account;
    private Application app;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        account = server.area(Account.class);
        app = RuntimeEnvironment.getApplication();
        user = Stub.login();
    }

    @Test
    public void nameChangeIsSaved() throws Exception {
        Activity name = Stub.start(new Intent(app, UpdateNameActivity.class).putExtra("name", user.name));
        Stub.type(name, R.id.et_name, "小明");
        Stub.click(name, R.id.tv_right);
        Stub.waitFor("name saved", name::isFinishing);
        assertEquals("小明", user.name);
        assertEquals("小明", shadowOf(name).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndTwoEqualNewOnes() throws Exception {
        user.pwd = Md5Util.md5Encode("old123");
        Activity pwd = Stub.start(new Intent(app, UpdatePwdActivity.class));
        Stub.type(pwd, R.id.et_old_pwd, "wrong1");
        Stub.type(pwd, R.id.et_new_pwd1, "new123");
        Stub.type(pwd, R.id.et_new_pwd2, "new124");
        Stub.click(pwd, R.id.btn_submit);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        Stub.type(pwd, R.id.et_new_pwd2, "new123");
        Stub.click(pwd, R.id.btn_submit);
        Stub.waitForToast("原密码错误");
        assertEquals(Md5Util.md5Encode("old123"), user.pwd);
        Stub.type(pwd, R.id.et_old_pwd, "old123");
        Stub.click(pwd, R.id.btn_submit);
        Stub.waitFor("password saved", pwd::isFinishing);
        assertEquals(Md5Util.md5Encode("new123"), user.pwd);
        assertEquals("new123", SPUtils.get(app, "pwd", ""));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        Activity question = Stub.start(new Intent(app, QuestionActivity.class));
        Stub.type(question, R.id.et_question, "   ");
        Stub.click(question, R.id.btn_submit);
        assertEquals("请输入你的吐槽", ShadowToast.getTextOfLatestToast());
        Stub.type(question, R.id.et_question, "视频能否下载？");
        Stub.click(question, R.id.btn_submit);
        Stub.waitFor("feedback", question::isFinishing);
        String[] last = account.feedbacks.get(account.feedbacks.size() - 1);
        assertEquals(user.uid + " 视频能否下载？", last[0] + " " + last[1]);
    }

    @Test
    public void customerServiceCallsAfterTheConfirmation() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Activity customer = Stub.start(new Intent(app, CustomerActivity.class)
                .putExtra("phone", "4000123456").putExtra("email", "service@example.com"));
        assertEquals("4000123456", Stub.text(customer.getWindow().getDecorView(), R.id.tv_phone));
        assertEquals("service@example.com", Stub.text(customer.getWindow().getDecorView(), R.id.tv_email));
        Stub.click(customer, R.id.lin_phone);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("4000123456", Stub.text(pop.getContentView(), R.id.tv_phone));
        pop.getContentView().findViewById(R.id.btn_submit).performClick();
        Intent call = shadowOf(customer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000123456", call.getDataString());
    }

    @Test
    public void bankCheckIsLuhnAndKnowsBanksByPrefix() {
        assertTrue(BankCheck.checkBankCard(CARD));
        assertFalse(BankCheck.checkBankCard("6222021234567890"));
        assertFalse(BankCheck.checkBankCard("62220212345a7894"));
        assertEquals("中国工商银行", BankCheck.getNameOfBank("622202"));
        assertEquals("", BankCheck.getNameOfBank("999999"));
    }

    @Test
    public void addBankFillsTheBankAndRefusesAWrongNumber() throws Exception {
        Activity add = Stub.start(new Intent(app, AddBankActivity.class));
        Stub.type(add, R.id.et_bank_num, "622202");
        assertEquals("中国工商银行", Stub.text(add.getWindow().getDecorView(), R.id.et_bank_name));
        Stub.type(add, R.id.et_bank_num, "6222021234567890");
        assertEquals("6222 0212 3456 7890", Stub.text(add.getWindow().getDecorView(), R.id.et_bank_num));
        Stub.type(add, R.id.et_name, "张三");
        Stub.click(add, R.id.iv_add_bank);
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        Stub.type(add, R.id.et_bank_num, CARD);
        Stub.click(add, R.id.iv_add_bank);
        Stub.waitFor("card added", add::isFinishing);
        Account.Card card = account.cards(user).get(0);
        assertEquals("中国工商银行 " + CARD + " 张三 0", card.bankCardName + " " + card.bankCardNum + " " + card.name + " " + card.isDefult);
    }
}
