package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.constant.Constants;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;
import server.User;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stub server in-process on a free loopback port with the app's settings pointed
 * at it, and the user's moves (launch, follow to the next screen, wait for a reply).
 */
public class Stub {

    private static StubServer server;
    private static int phones;

    /** The server; started once for the JVM, before the app reads its settings. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer();
            int port = server.start();
            System.setProperty("jiajia.server", "127.0.0.1:" + port);
            System.setProperty("jiajia.pages", "127.0.0.1:" + port);
            System.setProperty("jiajia.sms", server.base() + "/sms/send");
        }
        return server;
    }

    /** Until closed, the server answers that action with its failure result. */
    public static AutoCloseable failing(String action) throws Exception {
        StubServer s = server();
        StubServer.Action real = s.actions.put(action, req -> StubServer.fail("服务器繁忙"));
        return () -> s.actions.put(action, real);
    }

    /**
     * With the action failing, a load-more (where a next page exists) and a refresh stop their spinner,
     * and the next load-more asks for the failed page again.
     */
    public static void refusedPullsStop(BaseHeaderView header, BaseFooterView footer, String action, boolean more)
            throws Exception {
        if (more) {
            try (AutoCloseable off = failing(action)) {
                footer.startLoad();
                waitFor("load stopped", () -> footer.getType() != BaseFooterView.LOADING);
            }
            ShadowToast.reset();
            footer.startLoad();
            waitFor("the failed page again", () -> footer.getType() != BaseFooterView.LOADING);
            assertNull("the failed page is asked again", ShadowToast.getTextOfLatestToast());
        }
        try (AutoCloseable off = failing(action)) {
            header.startRefresh();
            waitFor("refresh stopped", () -> header.getType() != BaseHeaderView.REFRESHING);
        }
    }

    /** Until closed, the app's actions are answered with an HTML error page instead of JSON. */
    public static AutoCloseable htmlReplies() throws Exception {
        StubServer s = server();
        s.pages.put("/broken", "<html><body>502 Bad Gateway</body></html>");
        String real = Constants.BASE_URL;
        Constants.BASE_URL = s.base() + "/broken";
        return () -> Constants.BASE_URL = real;
    }

    /** With an HTML page in place of every reply, the step ends in the network failure toast. */
    public static void networkToastOnHtmlReply(Runnable step) throws Exception {
        try (AutoCloseable off = htmlReplies()) {
            step.run();
            waitForToast("网络连接失败，请稍后再试");
        }
    }

    public static String newPhone() {
        return String.valueOf(13800000000L + (++phones) + System.nanoTime() % 1000 * 1000);
    }

    /** A new account on the server, logged in on the device as LoginActivity would leave it. */
    public static User login() throws Exception {
        StubServer s = server();
        User user = new User();
        user.uid = String.valueOf(5000 + s.users.size());
        user.phone = newPhone();
        user.pwd = "";
        user.name = "测试用户";
        user.money = new BigDecimal("100.00");
        user.integral = 500;
        s.users.put(user.uid, user);
        SPUtils.put(RuntimeEnvironment.getApplication(), "uid", user.uid);
        Constants.setUrl(user.uid);
        return user;
    }

    /** The launcher activity of the manifest, created as the device would. */
    public static Activity launch() throws Exception {
        server();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the activity started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A solid square picture of that colour in the device's pictures folder, for the picker. */
    public static void picture(String name, int colour) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The colour in the middle of the picture that Picasso loads into the view (its batches wait on the clock). */
    public static int colour(ImageView view) {
        waitFor("picture", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return view.getDrawable() instanceof BitmapDrawable;
        });
        Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    /** Waits for the toast with this text. */
    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The index-th view (from 0) of the type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type, int index) {
        int[] seen = {0};
        return find(root, type, index, seen);
    }

    private static <T extends View> T find(View root, Class<T> type, int index, int[] seen) {
        if (type.isInstance(root) && seen[0]++ == index) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, index, seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
