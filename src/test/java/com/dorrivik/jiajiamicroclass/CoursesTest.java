/*
 * Drives the app's course screens under Robolectric against an in-process stub server. Each test
 * logs a user in, starts an activity by Intent, waits on conditions over its views, then checks
 * what the screen binds and what the stub's Courses area now holds: likes, collections and watch
 * records. The helpers home, page, row, count and clickItem read lists the way the app's adapters
 * bind them, so a test need not lay the views out. setUp runs before every test and refetches the
 * area and the user. Tests that swap a server action put the saved one back afterwards.
 */
package com.dorrivik.jiajiamicroclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.activity.ClassifyActivity;
import com.dorrivik.jiajiamicroclass.activity.CommentListActivity;
import com.dorrivik.jiajiamicroclass.activity.MainActivity;
import com.dorrivik.jiajiamicroclass.activity.MoreVideoActivity;
import com.dorrivik.jiajiamicroclass.activity.MyApplication;
import com.dorrivik.jiajiamicroclass.activity.RecodeActivity;
import com.dorrivik.jiajiamicroclass.activity.SearchActivity;
import com.dorrivik.jiajiamicroclass.activity.TeacherActivity;
import com.dorrivik.jiajiamicroclass.activity.VideoDetailActivity;
import com.dorrivik.jiajiamicroclass.activity.WriteActivity;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.superplayer.library.SuperPlayer;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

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

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import server.Courses;
import server.StubServer;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: home tabs, 微课 categories, search, video detail, comments, watching, watch records. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    /**
     * The stub's Courses area; tests seed and read likes, collections, watch records and video
     * rows here directly, without going through the app.
     */
    private Courses courses;
    /**
     * The logged-in user; its uid keys the per-user collection and record maps, and its integral
     * is read after a video is finished.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        courses = Stub.server().area(Courses.class);
        user = Stub.login();
    }

    /**
     * The tab layout gets its three tabs only once the home reply has been bound, so waiting for
     * them means home data has loaded.
     */
    private Activity home() throws Exception {
        Activity main = Stub.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TabLayout tabs = main.findViewById(R.id.tab_home);
        Stub.waitFor("home tabs", () -> tabs.getTabCount() == 3);
        return main;
    }

    /**
     * Returns the root view of the fragment the pager's adapter gives for that position.
     */
    private static View page(Activity main, int tab) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView();
    }

    /** Row pos of a list as the screen binds it. */
    @SuppressWarnings("unchecked")
    private static View row(View list, int pos) {
        // Creates a fresh holder of the row's own view type and binds it, so the row matches what
        // the adapter shows even though nothing was laid out.
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(pos));
            adapter.onBindViewHolder(holder, pos);
            return holder.itemView;
        }
        // A null convertView makes the adapter build a new row on every call.
        return ((AbsListView) list).getAdapter().getView(pos, null, (AbsListView) list);
    }

    /**
     * -1 while no adapter is set yet, so a wait for a count of 0 or more keeps polling instead of
     * throwing.
     */
    private static int count(View list) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? -1 : adapter.getItemCount();
        }
        return ((AbsListView) list).getAdapter() == null ? -1 : ((AbsListView) list).getAdapter().getCount();
    }

    /**
     * pos is passed as both position and id. The idle step lets anything the click posted run
     * before the caller looks for the started activity or dialog.
     */
    private static void clickItem(AbsListView list, int pos) {
        list.performItemClick(row(list, pos), pos, pos);
        Stub.idle();
    }

    private Activity video(String id) throws Exception {
        Activity detail = Stub.start(new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", id));
        // A non-empty title is the sign the video's details have been bound.
        Stub.waitFor("video " + id, () -> !Stub.text(detail.getWindow().getDecorView(), R.id.tv_title).isEmpty());
        return detail;
    }

    @Test
    public void homeTabsListTheirVideosPageByPage() throws Exception {
        Activity main = home();
        TabLayout tabs = main.findViewById(R.id.tab_home);
        assertEquals("名师课堂", tabs.getTabAt(0).getText());
        assertEquals("微课", tabs.getTabAt(1).getText());
        assertEquals("家庭教育", tabs.getTabAt(2).getText());
        assertTrue(Stub.text(main.getWindow().getDecorView(), R.id.tv_lamp).startsWith("欢迎来到嘉嘉微课堂"));

        View page = page(main, 0);
        RecyclerView list = page.findViewById(R.id.recycler_home);
        // The first page holds 6 rows.
        Stub.waitFor("first page", () -> count(list) == 6);
        // counts of five digits or more are shown in 万, cut not rounded
        assertEquals("分数的初步认识", Stub.text(row(list, 0), R.id.tv_title));
        assertEquals("12万次", Stub.text(row(list, 0), R.id.tv_play));
        assertEquals("9999次", Stub.text(row(list, 2), R.id.tv_play));
        assertEquals("8次", Stub.text(row(list, 2), R.id.tv_zan));
        assertEquals("1万次", Stub.text(row(list, 3), R.id.tv_play));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.iv_vip).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_vip).getVisibility());

        ExpandFooterView footer = page.findViewById(R.id.footerView);
        footer.startLoad();
        // One load from the footer adds 2 more rows, for 8.
        Stub.waitFor("second page", () -> count(list) == 8);
        footer.startLoad();
        // A further load finds nothing left and only toasts.
        Stub.waitForToast("数据全部加载");
        ExpandHeaderView header = page.findViewById(R.id.headerView);
        header.startRefresh();
        // A refresh replaces the list with the first page again, back to 6.
        Stub.waitFor("refreshed", () -> count(list) == 6);

        // The freshly bound row carries the adapter's click listener, so clicking it opens the
        // second video, id 102.
        row(list, 1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("id"));
    }

    @Test
    public void homeAsksAgainOnResumeAfterAFailedReply() throws Exception {
        // put hands back the action it replaces, which is kept so it can be restored once the
        // failure toast has shown.
        StubServer.Action action = Stub.server().actions.put("getHomeDate", req -> StubServer.fail("服务器维护中"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Stub.waitForToast("服务器维护中");
        Stub.server().actions.put("getHomeDate", action);
        // The tabs only appear if resuming sends the home request again after the failed reply.
        main.pause().resume();
        TabLayout tabs = main.get().findViewById(R.id.tab_home);
        Stub.waitFor("home tabs", () -> tabs.getTabCount() == 3);
    }

    @Test
    public void leavingHomeBeforeItsReplyCrashesNothing() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        AtomicBoolean asked = new AtomicBoolean();
        StubServer.Action action = Stub.server().actions.get("getHomeDate");
        // The replacement marks that the request arrived, then blocks the server thread on the
        // latch, so the reply can only come after the activity is destroyed.
        Stub.server().actions.put("getHomeDate", req -> {
            asked.set(true);
            left.await();
            return action.run(req);
        });
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Stub.waitFor("the home request", asked::get);
            // Tears the activity down while its request is still waiting.
            main.pause().stop().destroy();
        } finally {
            // Releasing the latch and restoring the action happen even if the wait fails, so a
            // blocked server thread and the swapped action never reach the next test.
            left.countDown();
            Stub.server().actions.put("getHomeDate", action);
        }
        // Once no thread is inside Api, the reply has been handled. The idle step then runs
        // whatever it posted against the destroyed activity, and the test fails if that throws.
        Stub.waitFor("the reply", CoursesTest::nothingAsked);
        Stub.idle();
    }

    /** No request of the app is still waiting for its reply. */
    private static boolean nothingAsked() {
        // Scans every live thread's stack. The prefix match also catches nested and anonymous
        // classes such as Api$1.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(Api.class.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Stub.refusedPullsStop on the screen's own pull views. */
    private static void refusedPullsStop(View screen, String action, boolean more) throws Exception {
        // Finds the header and footer by their shared ids, so the same call works on a fragment
        // page or on an activity's decor view.
        Stub.refusedPullsStop(screen.findViewById(R.id.headerView), screen.findViewById(R.id.footerView), action, more);
    }

    /** An HTML page in place of the reply: a refresh shows the network failure, nothing crashes. */
    private static void garbledRefreshToasts(View screen) throws Exception {
        // Clears earlier toasts, so only a toast from this refresh can satisfy the check.
        ShadowToast.reset();
        Stub.networkToastOnHtmlReply(() -> ((ExpandHeaderView) screen.findViewById(R.id.headerView)).startRefresh());
    }

    @Test
    public void homeCategoryAndSearchListsSurviveARefusedOrGarbledPage() throws Exception {
        Activity main = home();
        View page = page(main, 0);
        Stub.waitFor("first page", () -> count(page.findViewById(R.id.recycler_home)) == 6);
        refusedPullsStop(page, "getClassify", true);
        garbledRefreshToasts(page);

        // Tab 1 holds the sub-category grid; position 1 is 数学 and opens a ClassifyActivity.
        AbsListView types = page(main, 1).findViewById(R.id.grid_home_type);
        Stub.waitFor("sub-categories", () -> count(types) == 3);
        clickItem(types, 1);
        Activity classify = Stub.next(main);
        Stub.waitFor("数学 videos", () -> count(classify.findViewById(R.id.recycler_classify)) == 2);
        refusedPullsStop(classify.getWindow().getDecorView(), "getClassifyVideo", false);
        garbledRefreshToasts(classify.getWindow().getDecorView());

        // The search icon on the home screen opens the search screen.
        Stub.click(main, R.id.iv_search);
        Activity search = Stub.next(main);
        Stub.type(search, R.id.et_search, "赵静");
        Stub.click(search, R.id.tv_right);
        Stub.waitFor("first matches", () -> count(search.findViewById(R.id.recycler_search)) == 6);
        refusedPullsStop(search.getWindow().getDecorView(), "search", true);
        garbledRefreshToasts(search.getWindow().getDecorView());
    }

    @Test
    public void moreVideosAndCommentsSurviveARefusedOrGarbledPage() throws Exception {
        Activity more = Stub.start(new Intent(RuntimeEnvironment.getApplication(), MoreVideoActivity.class).putExtra("id", "101"));
        Stub.waitFor("more videos", () -> count(more.findViewById(R.id.grid_more_video)) == 6);
        refusedPullsStop(more.getWindow().getDecorView(), "moreCourse", true);
        garbledRefreshToasts(more.getWindow().getDecorView());

        Activity comments = Stub.start(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("id", "101"));
        Stub.waitFor("comments", () -> count(comments.findViewById(R.id.recycler_comment)) == 2);
        refusedPullsStop(comments.getWindow().getDecorView(), "allComment", false);
        garbledRefreshToasts(comments.getWindow().getDecorView());
    }

    @Test
    public void weiKeTabOpensACategoryThatThePopupSwitches() throws Exception {
        Activity main = home();
        View page = page(main, 1);
        AbsListView types = page.findViewById(R.id.grid_home_type);
        AbsListView hot = page.findViewById(R.id.grid_home_video);
        Stub.waitFor("sub-categories", () -> count(types) == 3);
        // pull2 must be visible on the 微课 tab.
        assertEquals(View.VISIBLE, page.findViewById(R.id.pull2).getVisibility());
        assertEquals("数学", Stub.text(row(types, 1), R.id.tv_name));
        // The hot grid is already bound when the categories are, so it is read without waiting.
        assertEquals(6, count(hot));
        assertEquals("凑十法", Stub.text(row(hot, 0), R.id.tv_name));

        clickItem(hot, 0);
        // The first hot video opens detail with id 204.
        assertEquals("204", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        clickItem(types, 1);
        Activity classify = Stub.next(main);
        assertTrue(classify instanceof ClassifyActivity);
        RecyclerView list = classify.findViewById(R.id.recycler_classify);
        Stub.waitFor("数学 videos", () -> count(list) == 2);
        assertEquals("凑十法", Stub.text(row(list, 0), R.id.tv_title));
        // The category button shows its name with ∧ while the popup is closed.
        assertEquals("数学∧", Stub.text(classify.getWindow().getDecorView(), R.id.tv_right));

        Stub.click(classify, R.id.tv_right);
        // Opening the popup flips the arrow to ∨.
        assertEquals("数学∨", Stub.text(classify.getWindow().getDecorView(), R.id.tv_right));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Choosing entry 0 (语文) reloads the list with 3 videos, closes the popup and turns the
        // arrow back to ∧.
        clickItem((ListView) pop.getContentView().findViewById(R.id.list_classify), 0);
        Stub.waitFor("语文 videos", () -> count(list) == 3);
        assertFalse(pop.isShowing());
        assertEquals("语文∧", Stub.text(classify.getWindow().getDecorView(), R.id.tv_right));
        assertEquals("拼音声调", Stub.text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void searchFindsVideosByNameOrTeacherAndRefusesAnEmptyKeyword() throws Exception {
        Activity main = home();
        Stub.click(main, R.id.iv_search);
        Activity search = Stub.next(main);
        assertTrue(search instanceof SearchActivity);
        // An empty keyword is refused with a toast and no request.
        Stub.click(search, R.id.tv_right);
        assertEquals("请输入视频关键词", ShadowToast.getTextOfLatestToast());
        // The spaces around the name don't stop the match; the 4 results are also shown as a
        // number in tv_number.
        Stub.type(search, R.id.et_search, " 王芳 ");
        Stub.click(search, R.id.tv_right);
        RecyclerView list = search.findViewById(R.id.recycler_search);
        Stub.waitFor("matches", () -> count(list) == 4);
        assertEquals("4", Stub.text(search.getWindow().getDecorView(), R.id.tv_number));
        assertEquals("王芳、李明、赵静", Stub.text(row(list, 0), R.id.tv_name));
        // A new keyword replaces the earlier matches rather than adding to them: 2 rows, not 6.
        Stub.type(search, R.id.et_search, "乘法");
        Stub.click(search, R.id.tv_right);
        Stub.waitFor("new matches", () -> count(list) == 2);
        assertEquals("两位数乘法", Stub.text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void videoDetailLikesCollectsSharesAndLeadsToTeachersAndMoreVideos() throws Exception {
        Activity detail = video("101");
        View root = detail.getWindow().getDecorView();
        assertEquals("王芳、李明、赵静", Stub.text(root, R.id.tv_name));
        // Header counts: 2 comments, and 7 videos in this lesson, while the grid binds 4 of them.
        assertEquals("评论（2）", Stub.text(root, R.id.tv_comment_count));
        assertEquals("本段微课（7个）", Stub.text(root, R.id.tv_video_count));
        assertEquals(4, count(root.findViewById(R.id.grid_video)));
        assertEquals("老师讲得很清楚，听懂了。", Stub.text(row(root.findViewById(R.id.recycler_comment), 1), R.id.tv_content));
        // the cover is as wide as the screen; turned back upright, the player keeps the date in its title
        assertEquals(MyApplication.getWidth(), detail.findViewById(R.id.iv_video_bg).getLayoutParams().width);
        // The configuration passed is the current, upright one.
        detail.onConfigurationChanged(detail.getResources().getConfiguration());
        assertEquals("发布时间：2018-03-01", Stub.text(root, R.id.view_super_player_title));

        Stub.click(detail, R.id.tv_zan);
        Stub.waitForToast("点赞成功");
        // After a like, the icon is the red one and the server row's zanNum reads 13.
        assertEquals(R.mipmap.video_red_zan, resId(((TextView) detail.findViewById(R.id.tv_zan)).getCompoundDrawables()[0]));
        assertEquals("13", courses.row(courses.videos.get("101")).get("zanNum"));
        Stub.click(detail, R.id.tv_zan);
        // A second click is refused; the toast is read right after the click, without waiting for
        // a reply.
        assertEquals("您已点赞", ShadowToast.getTextOfLatestToast());

        Stub.click(detail, R.id.iv_collection);
        Stub.waitForToast("收藏成功");
        assertEquals("101", courses.collectionOf(user.uid).get(0));
        // In this test the player view's share-id button acts as the collect toggle, so clicking
        // it after collecting removes the video from the user's collection.
        Stub.click(detail, R.id.view_jky_player_iv_share);
        Stub.waitForToast("取消收藏成功");
        assertTrue(courses.collectionOf(user.uid).isEmpty());

        Stub.click(detail, R.id.iv_share);
        // Sharing opens an AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Stub.click(detail, R.id.tv_more_teacher);
        Activity teachers = Stub.next(detail);
        assertTrue(teachers instanceof TeacherActivity);
        RecyclerView teacherList = teachers.findViewById(R.id.recycler_teacher);
        // The teacher list has 3 rows, the same three names joined in tv_name above.
        assertEquals(3, count(teacherList));
        assertEquals("赵静", Stub.text(row(teacherList, 2), R.id.tv_name));

        Stub.click(detail, R.id.tv_more_video);
        Activity more = Stub.next(detail);
        assertTrue(more instanceof MoreVideoActivity);
        AbsListView grid = more.findViewById(R.id.grid_more_video);
        Stub.waitFor("more videos", () -> count(grid) == 6);
        ((ExpandFooterView) more.findViewById(R.id.footerView)).startLoad();
        Stub.waitFor("the last one", () -> count(grid) == 7);
        clickItem(grid, 6);
        assertEquals("108", shadowOf(more).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aWrittenCommentShowsInTheCommentList() throws Exception {
        Activity detail = video("105");
        Stub.click(detail, R.id.tv_more_comment);
        Activity comments = Stub.next(detail);
        assertTrue(comments instanceof CommentListActivity);
        RecyclerView list = comments.findViewById(R.id.recycler_comment);
        // Video 105 starts with no comments.
        Stub.waitFor("no comments", () -> count(list) == 0);

        Stub.click(comments, R.id.tv_right);
        // Robolectric only records the started Intent, so the writer is started here by hand from
        // it.
        Intent toWrite = shadowOf(comments).getNextStartedActivity();
        Activity write = Stub.start(toWrite);
        assertTrue(write instanceof WriteActivity);
        Stub.click(write, R.id.tv_right);
        // Empty content is refused with a toast.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        Stub.type(write, R.id.et_content, "讲得真好");
        Stub.click(write, R.id.tv_right);
        // Posting finishes the writer with RESULT_OK.
        Stub.waitFor("posted", write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // The result is fed back to the comment list by hand; only after it does the list reload
        // and show the new comment under the user's name.
        shadowOf(comments).receiveResult(toWrite, Activity.RESULT_OK, null);
        Stub.waitFor("the comment", () -> count(list) == 1);
        assertEquals("讲得真好", Stub.text(row(list, 0), R.id.tv_content));
        assertEquals(user.name, Stub.text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void finishingAVideoAddsPointsOnceAndAWatchRecord() throws Exception {
        Activity detail = video("102");
        SeekBar seek = detail.findViewById(R.id.view_super_player_seek);
        // Dragging the seek bar to its end counts as finishing the video.
        seek.setProgress(seek.getMax());
        // Finishing raises the integral to 510 and writes a record with share 100.
        Stub.waitFor("points", () -> user.integral == 510 && courses.recordsOf(user.uid).containsKey("102"));
        assertEquals(100, courses.recordsOf(user.uid).get("102").share);

        Activity again = video("102");
        SeekBar seek2 = again.findViewById(R.id.view_super_player_seek);
        seek2.setProgress(seek2.getMax());
        // Finishing the same video again toasts that its points were already taken and leaves the
        // integral at 510.
        Stub.waitForToast("该视频的积分已领取");
        assertEquals(510, user.integral);
    }

    @Test
    public void aTrialVideoStopsTimingTheTrialOnceLeft() throws Exception {
        ActivityController<VideoDetailActivity> trial = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "104")).setup();
        // Video 104 is a trial; entries under log tag "TAG" show its trial timer ticking.
        Stub.waitFor("the trial timed", () -> !ShadowLog.getLogsForTag("TAG").isEmpty());
        trial.get().finish();
        trial.pause().stop().destroy();
        // The first 1.5 s lets a tick already under way land before the log is cleared. The next 3
        // s must pass with no new entry.
        long settled = System.currentTimeMillis() + 1500;
        Stub.waitFor("the last tick", () -> System.currentTimeMillis() > settled);
        ShadowLog.clear();
        long end = System.currentTimeMillis() + 3000;
        Stub.waitFor("three seconds", () -> System.currentTimeMillis() > end);
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
    }

    @Test
    public void reopeningAVideoShowsTheLikeAndCollectionAndResumesWhereItStopped() throws Exception {
        // Seeds a like and a collection on the server before the screen opens, so its icons must
        // come from the reply.
        courses.likes.computeIfAbsent("106", k -> new java.util.HashSet<>()).add(user.uid);
        courses.collectionOf(user.uid).add("106");
        ActivityController<VideoDetailActivity> first = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "106")).setup();
        Stub.waitFor("video", () -> !Stub.text(first.get().getWindow().getDecorView(), R.id.tv_title).isEmpty());
        // Advances the main looper by 20 s of virtual time while the video plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Pausing sends the watch record, with time 20 and share 33.
        first.pause();
        Stub.waitFor("record", () -> courses.recordsOf(user.uid).containsKey("106"));
        assertEquals(20, courses.recordsOf(user.uid).get("106").time);
        assertEquals(33, courses.recordsOf(user.uid).get("106").share);

        Activity detail = video("106");
        // Reopening seeks to the recorded 20 s, i.e. 20000 ms.
        assertEquals(20000, ((SuperPlayer) detail.findViewById(R.id.super_player)).getCurrentPosition());
        // The icons show the seeded collection and like, and a like click is refused.
        assertEquals(R.mipmap.video_collection, resId(((ImageView) detail.findViewById(R.id.iv_collection)).getDrawable()));
        assertEquals(R.mipmap.video_red_zan, resId(((TextView) detail.findViewById(R.id.tv_zan)).getCompoundDrawables()[0]));
        Stub.click(detail, R.id.tv_zan);
        assertEquals("您已点赞", ShadowToast.getTextOfLatestToast());

        // a like counts once per user, also from a second screen opened before it
        Activity one = video("107");
        Activity two = video("107");
        Stub.click(one, R.id.tv_zan);
        Stub.waitForToast("点赞成功");
        ShadowToast.reset();
        Stub.click(two, R.id.tv_zan);
        Stub.waitForToast("您已点赞");
        assertEquals("3", courses.row(courses.videos.get("107")).get("zanNum"));
    }

    @Test
    public void watchRecordsOpenAVideoAndDeleteSelectedOrAll() throws Exception {
        // Seeds records as (time, share): share 100 reads as watched to the end; share 17 reads as
        // 17%.
        record("101", 0, 100);
        record("102", 30, 50);
        record("103", 10, 17);
        Activity main = home();
        Stub.click(main, R.id.iv_record);
        Activity records = Stub.next(main);
        assertTrue(records instanceof RecodeActivity);
        ListView list = records.findViewById(R.id.list_recode);
        Stub.waitFor("records", () -> count(list) == 3);
        assertEquals("您已观看完", Stub.text(row(list, 0), R.id.tv_recode));
        assertEquals("您已观看至：17%", Stub.text(row(list, 2), R.id.tv_recode));
        // Outside edit mode, row 1 opens video 102.
        clickItem(list, 1);
        assertEquals("102", shadowOf(records).getNextStartedActivity().getStringExtra("id"));

        // Edit mode turns the button into 取消 and shows the bottom bar.
        Stub.click(records, R.id.tv_right);
        assertEquals("取消", Stub.text(records.getWindow().getDecorView(), R.id.tv_right));
        assertEquals(View.VISIBLE, records.findViewById(R.id.lin_bottom).getVisibility());
        Stub.click(records, R.id.tv_delete);
        // Delete with nothing selected only toasts.
        assertEquals("请选择要取消的视频", ShadowToast.getTextOfLatestToast());
        clickItem(list, 1);
        // In edit mode a row click selects the row instead of opening the video.
        assertNull(shadowOf(records).getNextStartedActivity());
        Stub.click(records, R.id.tv_delete);
        // Deleting removes 102 on the server too and leaves edit mode, so the button reads 编辑
        // again.
        Stub.waitFor("one deleted", () -> count(list) == 2);
        assertFalse(courses.recordsOf(user.uid).containsKey("102"));
        assertEquals("编辑", Stub.text(records.getWindow().getDecorView(), R.id.tv_right));

        Stub.click(records, R.id.tv_right);
        // lin_select selects every row, so delete empties the list and the server map.
        Stub.click(records, R.id.lin_select);
        Stub.click(records, R.id.tv_delete);
        Stub.waitFor("all deleted", () -> count(list) == 0);
        assertTrue(courses.recordsOf(user.uid).isEmpty());
    }

    @Test
    public void watchRecordsInEditModeFollowALoadedPageAndARefresh() throws Exception {
        // Seeds 8 records (101 to 108), one more page than the 6 a page shows.
        for (int id = 101; id <= 108; id++) {
            record(String.valueOf(id), 10, 17);
        }
        Activity records = Stub.start(new Intent(RuntimeEnvironment.getApplication(), RecodeActivity.class));
        View root = records.getWindow().getDecorView();
        ListView list = records.findViewById(R.id.list_recode);
        Stub.waitFor("first page", () -> count(list) == 6);
        // a row of a page loaded in edit mode can be selected and deleted
        Stub.click(records, R.id.tv_right);
        ((ExpandFooterView) records.findViewById(R.id.footerView)).startLoad();
        Stub.waitFor("second page", () -> count(list) == 8);
        // Row 7 comes from the page loaded in edit mode; it is record 108.
        clickItem(list, 7);
        Stub.click(records, R.id.tv_delete);
        Stub.waitFor("deleted", () -> count(list) == 7);
        assertFalse(courses.recordsOf(user.uid).containsKey("108"));

        // a refresh in edit mode brings the list back in normal mode
        Stub.click(records, R.id.tv_right);
        // Selects row 0 in edit mode before the refresh.
        clickItem(list, 0);
        ExpandHeaderView header = records.findViewById(R.id.headerView);
        header.startRefresh();
        // The refresh is done once the header is back to NONE.
        Stub.waitFor("refreshed", () -> header.getType() == BaseHeaderView.NONE);
        assertEquals("编辑", Stub.text(root, R.id.tv_right));
        assertEquals(View.GONE, records.findViewById(R.id.lin_bottom).getVisibility());
        // After the refresh a row click opens the video again, here 102.
        clickItem(list, 1);
        assertEquals("102", shadowOf(records).getNextStartedActivity().getStringExtra("id"));

        // an error page in place of the list is told as a network failure
        Stub.networkToastOnHtmlReply(() -> header.startRefresh());
    }

    /**
     * Icons are compared by the resource id Robolectric recorded when the drawable was created.
     */
    private static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Writes a watch record straight into the stub; put replaces any earlier record of the same
     * video.
     */
    private void record(String videoId, int time, int share) {
        Courses.Record record = new Courses.Record();
        record.time = time;
        record.share = share;
        courses.recordsOf(user.uid).put(videoId, record);
    }
}
