/*
 * Runs the app's start screens under Robolectric against the in-process stub server, which `Stub`
 * starts once per JVM. Each test drives views, then opens whatever activity the current screen
 * started last through `Stub.next`. Server replies arrive on other threads, so steps that reach
 * the server end in `Stub.waitFor` or `Stub.waitForToast`, which poll the main looper. The
 * server's `users` and `smsCodes` maps outlive a single test, so every account uses a fresh number
 * from `Stub.newPhone`.
 */
package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dorrivik.jiajiamicroclass.activity.GuidActivity;
import com.dorrivik.jiajiamicroclass.activity.LoginActivity;
import com.dorrivik.jiajiamicroclass.activity.MainActivity;
import com.dorrivik.jiajiamicroclass.activity.RegisterActivity;
import com.dorrivik.jiajiamicroclass.activity.UpdateSchoolActivity;
import com.dorrivik.jiajiamicroclass.utils.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher -> guide -> register -> log in -> main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The same instance serves every test, so accounts from earlier tests stay in `users`.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // This must run before any activity exists, because it sets the system properties that
        // hold the addresses the app reads.
        server = Stub.server();
    }

    @Test
    public void guideDotsFollowThePageAndEnterOpensLogin() throws Exception {
        // `launch` resolves the manifest's launcher intent, so this checks that the guide is the
        // entry screen.
        Activity guide = Stub.launch();
        assertTrue(guide instanceof GuidActivity);
        ViewPager pager = guide.findViewById(R.id.view_guid);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.tv_enter).getVisibility());
        // Idling runs whatever the page change posted to the main looper before the dots are read.
        pager.setCurrentItem(1);
        Stub.idle();
        // On page 1 the second dot turns red and the first goes back to normal.
        assertEquals(R.drawable.dot_red, dot(guide, R.id.iv2));
        assertEquals(R.drawable.dot_normal, dot(guide, R.id.iv1));
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.tv_enter).getVisibility());
        pager.setCurrentItem(2);
        Stub.idle();
        // Page 2 is the last of the 3 pages, and only there does the enter button show.
        assertEquals(R.drawable.dot_red, dot(guide, R.id.iv3));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_enter).getVisibility());
        Stub.click(guide, R.id.tv_enter);
        assertTrue(Stub.next(guide) instanceof LoginActivity);
        // The guide finishes itself after opening the login screen.
        assertTrue(guide.isFinishing());
    }

    /**
     * Works only when the `ImageView` drawable was set from a resource id, because the shadow
     * reports that id.
     */
    private static int dot(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void registerWithTheSmsCodeCreatesTheAccount() throws Exception {
        Activity guide = Stub.launch();
        Stub.click(guide, R.id.tv_skip);
        Activity login = Stub.next(guide);
        Stub.click(login, R.id.tv_register);
        Activity register = Stub.next(login);
        String phone = Stub.newPhone();
        Stub.type(register, R.id.et_phone, phone);
        Stub.click(register, R.id.tv_get_code);
        // The code is read only after the toast appears, so the server has recorded it before
        // `smsCodes.get(phone)` runs; reading earlier could give null.
        Stub.waitForToast("验证码已发送");
        Stub.type(register, R.id.et_code, server.smsCodes.get(phone));
        Stub.type(register, R.id.et_pwd, "secret1");
        Stub.click(register, R.id.btn_next);
        Activity school = Stub.next(register);
        assertTrue(school instanceof UpdateSchoolActivity);

        Stub.click(school, R.id.lin_province);
        Stub.waitFor("address picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Spinners are found depth first, in the order the picker adds them: 0 is province, 1 is
        // city and 2 is county.
        Spinner province = Stub.find(picker.getWindow().getDecorView(), Spinner.class, 0);
        assertEquals("河南", province.getSelectedItem().toString());
        Spinner county = Stub.find(picker.getWindow().getDecorView(), Spinner.class, 2);
        // County index 2 of the preselected city is expected to be 金水区, as the stored address
        // shows.
        county.setSelection(2);
        Stub.idle();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.idle();
        assertEquals("郑州", Stub.text(school.getWindow().getDecorView(), R.id.tv_city));
        Stub.type(school, R.id.et_school, "第一中学");
        Stub.click(school, R.id.btn_submit);
        // The school screen finishing is the sign that the server created the account.
        Stub.waitFor("account", () -> school.isFinishing());

        // `users` is keyed by uid and holds other tests' accounts, so the lookup filters on the
        // new phone; `get()` throws if none matches.
        User user = server.users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().get();
        // The server holds the MD5 of the password, not the text typed.
        assertEquals(Md5Util.md5Encode("secret1"), user.pwd);
        assertEquals("河南/郑州/金水区/第一中学", user.sheng + "/" + user.shi + "/" + user.qu + "/" + user.school);
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerRefusesAWrongCodeAndEmptyFields() throws Exception {
        Activity register = Stub.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // The fields are checked in the order phone, code, password, and each toast names the
        // first one missing.
        Stub.click(register, R.id.btn_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        String phone = Stub.newPhone();
        Stub.type(register, R.id.et_phone, phone);
        Stub.click(register, R.id.btn_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        Stub.click(register, R.id.tv_get_code);
        Stub.waitForToast("验证码已发送");
        String sent = server.smsCodes.get(phone);
        // The wrong code always differs from the sent one: if "123456" was sent, "654321" is
        // typed.
        Stub.type(register, R.id.et_code, sent.equals("123456") ? "654321" : "123456");
        Stub.type(register, R.id.et_pwd, "secret1");
        Stub.click(register, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        Stub.type(register, R.id.et_code, sent);
        Stub.type(register, R.id.et_pwd, "");
        Stub.click(register, R.id.btn_next);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // None of the four refusals opened another screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registeringATakenPhoneIsRefused() throws Exception {
        // The freshly made account owns this phone, so registering it again must fail.
        User taken = Stub.login();
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), UpdateSchoolActivity.class);
        intent.putExtra("type", 1).putExtra("phone", taken.phone).putExtra("pwd", "x");
        Activity school = Stub.start(intent);
        Stub.type(school, R.id.et_school, "学校");
        Stub.click(school, R.id.btn_submit);
        // With no province filled in, the screen refuses before anything is sent.
        assertEquals("请选择省市县", ShadowToast.getTextOfLatestToast());
        // Setting the province text directly is enough to pass the screen's own check, so the
        // request reaches the server.
        Stub.type(school, R.id.tv_province, "河南");
        Stub.click(school, R.id.btn_submit);
        Stub.waitForToast("该手机号已注册");
        assertTrue(!school.isFinishing());
    }

    @Test
    public void logInOpensTheMainScreenAndAWrongPasswordIsRefused() throws Exception {
        User user = Stub.login();
        // `Stub.login` leaves the password empty, so the server copy is set to the MD5 of "right1"
        // for the comparison.
        user.pwd = Md5Util.md5Encode("right1");
        Activity login = Stub.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
        Stub.type(login, R.id.et_phone, user.phone);
        Stub.type(login, R.id.et_pwd, "wrong1");
        Stub.click(login, R.id.btn_login);
        Stub.waitForToast("密码错误");
        Stub.type(login, R.id.et_pwd, "right1");
        Stub.click(login, R.id.btn_login);
        // Only after the login screen finishes has it started the main screen that `next` opens.
        Stub.waitFor("main screen", login::isFinishing);
        Activity main = Stub.next(login);
        assertTrue(main instanceof MainActivity);
        assertEquals("首页", Stub.text(main.getWindow().getDecorView(), R.id.tv_tab_home));
        assertEquals("我的", Stub.text(main.getWindow().getDecorView(), R.id.tv_tab_my));
    }
}
