/*
 * Robolectric tests of the rules behind the task screens: home paging, reloads cut off by leaving
 * a screen, pull state after a failed refresh, the details button for each status, upload checks,
 * the countdown format and record status colours. To reach states the server would not easily
 * give, tests set private fields, call private methods by reflection, or build screens and
 * adapters from hand-made JSON. Shared helpers come from AppTest and TaskJobsTest. Toasts are read
 * in two ways: shown() reads without running the main looper, while toast() lets pending work
 * finish.
 */
package com.ixvitia.zhongbao.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixvitia.zhongbao.Adapter.RvTaskRecorAdapter;
import com.ixvitia.zhongbao.AppTest;
import com.ixvitia.zhongbao.Bean.ReceiveByTmid;
import com.ixvitia.zhongbao.Bean.TaskDetail;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Fragment.HomePageFragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.PullLoadMoreRecyclerView.PullLoadMoreListener;
import com.ixvitia.zhongbao.home.LoginActivity;
import com.ixvitia.zhongbao.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.ixvitia.zhongbao.Activity.TaskJobsTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskRulesTest extends AppTest {

    /**
     * Gives the resource id the background drawable was created from, so tests can compare it with
     * R.drawable ids such as bg_corner_blue_bg and bg_corner_grey.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The toast shown so far, read without running the main looper. */
    static String shown() {
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing toasts means the next call returns only a toast shown after this one, and null
        // if there is none.
        ShadowToast.reset();
        return text;
    }

    /**
     * Runs the main looper tasks that fall due within the given time, moving the clock on with
     * them.
     */
    static void later(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Home pages its tasks: with a page size of 2, a refresh and a load more each bring a full
     * page, and the third call brings none and turns loading off.
     */
    @Test
    public void homeLoadsMoreUntilAPageComesBackShort() {
        MainActivity main = start(MainActivity.class);
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = list(home.getView(), 5);
        Object pull = home.getView().findViewById(R.id.pulloadmore);
        assertFalse("4 live tasks fill less than a page of 10", get(pull, "pushRefreshEnable"));
        set(home, "pageSize", 2);
        // refresh: page 1 full; load more: page 2 full; load more: page 3 empty, the end
        Runnable[] steps = {home::onRefresh, home::onLoadMore, home::onLoadMore};
        // Row counts include the header row: 2 tasks plus header make 3, 4 plus header make 5, and
        // the empty third page leaves 5.
        int[] rows = {3, 5, 5};
        // pushRefreshEnable stays true only while the last page came back full.
        boolean[] more = {true, true, false};
        for (int i = 0; i < 3; i++) {
            // Each step is followed by 2 s of clock, because the loads run only after a delay.
            steps[i].run();
            later(Duration.ofSeconds(2));
            int step = i;
            waitFor(() -> list.getAdapter().getItemCount() == rows[step] && more[step] == (boolean) get(pull, "pushRefreshEnable"));
        }
    }

    /** The task hall's three tabs and the home page, each with its list made, on a main screen left open. */
    static List<Fragment> lists(ActivityController<MainActivity> main) {
        ViewPager pager = main.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(1); // the tabs beside it are made too
        // Clicking the home tab brings the home page back so that a HomePageFragment sits in the
        // fragment manager, next to the three hall tabs already made.
        click(main.get(), R.id.txt_home_page);
        settle();
        List<Fragment> lists = new ArrayList<>();
        for (int tab = 0; tab < 3; tab++) {
            lists.add(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab));
        }
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) {
                lists.add(f);
            }
        }
        return lists;
    }

    /**
     * Returns the controller rather than the activity so tests can pause, stop and destroy the
     * screen.
     */
    static ActivityController<MainActivity> taskHall() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)).setup();
    }

    /**
     * Refreshes and loads more on all four lists, then destroys the screen before the delayed
     * reloads fall due; the test passes if the 3 s of clock that follow throw nothing.
     */
    @Test
    public void listsLeftWithinTheReloadDelayDropTheReload() {
        ActivityController<MainActivity> main = taskHall();
        for (Fragment list : lists(main)) {
            ((PullLoadMoreListener) list).onRefresh();
            ((PullLoadMoreListener) list).onLoadMore();
        }
        settle();
        main.pause().stop().destroy();
        later(Duration.ofSeconds(3));
    }

    /**
     * After going offline, each list refreshes in turn and must end with its pull layout still
     * enabled and no longer spinning; the fragment's class name in the message tells which list
     * failed.
     */
    @Test
    public void listsStayPullableAfterAFailedRefresh() {
        List<Fragment> lists = lists(taskHall());
        offline();
        for (Fragment list : lists) {
            ((PullLoadMoreListener) list).onRefresh();
            later(Duration.ofSeconds(2));
            settle();
            SwipeRefreshLayout pull = pull(list.getView());
            assertTrue(list.getClass().getSimpleName(), pull.isEnabled());
            assertFalse(list.getClass().getSimpleName(), pull.isRefreshing());
        }
    }

    /**
     * One details screen is reloaded by pause and resume after each change to the member's
     * receive, and its button is checked each time.
     */
    @Test
    public void detailsButtonFollowsEachReload() {
        User user = logInNewMember();
        ActivityController<TaskDetailsActivity> screen = Robolectric.buildActivity(TaskDetailsActivity.class,
                task(TaskDetailsActivity.class, 3)).setup();
        TextView button = screen.get().findViewById(R.id.txt_addTask);
        settle();
        assertTrue(button.hasOnClickListeners()); // not taken yet: it applies
        // The receive id from handIn is kept for the audit below.
        int tRid = handIn(user, 3);
        screen.pause().resume(); // back on the screen: it reloads
        settle();
        assertFalse(button.hasOnClickListeners()); // in audit: greyed, does nothing
        // Audit status "3" is the pass in this flow, after which the button turns blue and
        // tappable again.
        audit(tRid, "3");
        screen.pause().resume();
        settle();
        assertEquals(R.drawable.bg_corner_blue_bg, background(button)); // passed: it may be taken again
        assertTrue(button.hasOnClickListeners());

        // an expired task still shows what it was
        TaskDetailsActivity expired = start(TaskDetailsActivity.class, task(TaskDetailsActivity.class, 5));
        // Task 5 is expired, yet the screen still loads and shows its name.
        waitFor(() -> "任务已失效".equals(text(expired, R.id.txt_addTask)));
        assertEquals("春节签到活动", text(expired, R.id.txt_taskName));
    }

    /** The details screen as it shows a task of the given status and this member's receive status. */
    static TaskDetailsActivity details(String taskStatus, String memberTaskStatus, int left) {
        // Any taskId will do: the screen's "taskDetail" is replaced below and initData redraws
        // from it.
        TaskDetailsActivity details = start(TaskDetailsActivity.class, task(TaskDetailsActivity.class, 999));
        set(details, "taskDetail", GsonHelper.getGson().fromJson(String.format(Locale.ROOT, "{task:{taskStatus:'%s',availableTaskNum:%d},"
                + "memberTaskStatus:'%s',memberTaskStatusName:'已过期'}", taskStatus, left, memberTaskStatus), TaskDetail.class));
        // Gson's fromJson parses leniently, so the single quotes and bare names above are
        // accepted.
        details.initData();
        // Toasts from opening the screen are dropped so that later checks see only what a click
        // shows.
        ShadowToast.reset();
        return details;
    }

    /**
     * For status 4 the label comes from memberTaskStatusName, which details sets to "已过期".
     */
    @Test
    public void detailsButtonFollowsTheMemberTaskStatus() {
        // task status, member status, label, whether it is open (blue, tappable) or greyed
        String[][] cases = {{"0", "0", "任务已失效", ""}, {"1", "0", "立刻申请任务", "open"}, {"1", "1", "立即上传资料", "open"},
                {"1", "2", "立刻申请任务", ""}, {"1", "3", "立刻申请任务", "open"}, {"1", "4", "已过期", ""},
                {"1", "5", "立即上传资料", "open"}, {"1", "6", "审核失败", ""}};
        for (String[] c : cases) {
            TextView button = details(c[0], c[1], 5).findViewById(R.id.txt_addTask);
            // A non-empty fourth entry marks the case as open, meaning a blue background and a
            // click listener.
            boolean open = !c[3].isEmpty();
            assertEquals(c[2], button.getText().toString());
            // The member status serves as the message, so a failing assert names the case.
            assertEquals(c[1], open ? R.drawable.bg_corner_blue_bg : R.drawable.bg_corner_grey, background(button));
            assertEquals(c[1], open, button.hasOnClickListeners());
        }
        // With no member logged in, applying from an open button leads to login.
        TaskDetailsActivity guest = details("1", "0", 5);
        click(guest, R.id.txt_addTask);
        assertEquals(LoginActivity.class.getName(), nextScreen(guest));

        logInDemo();
        // With 0 copies left, a logged-in member's apply shows only the toast.
        click(details("1", "0", 0), R.id.txt_addTask);
        assertEquals("该任务已做完", shown());
        TaskDetailsActivity underway = details("1", "5", 5);
        click(underway, R.id.txt_addTask);
        // Status "5" counts as underway, and the button opens the upload screen.
        assertEquals(DataUploadActivity.class.getName(), nextScreen(underway));
    }

    static void typeRow(ListView rows, int i, String text) {
        ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.edt_value)).setText(text);
    }

    /**
     * An upload is refused while a picture is still sending, and then refused for each empty text
     * or missing picture, before the submission goes through.
     */
    @Test
    public void uploadChecksBeforeSendingAndSendsEachFieldUnderItsKey() throws Exception {
        apply(logInNewMember(), 3); // texts 31 and 32, picture 33
        // Task 3 asks for two text fields.
        DataUploadActivity upload = TaskJobsTest.openUpload(3, 2);
        ListView texts = upload.findViewById(R.id.list_View);
        typeRow(texts, 0, "Q-1");
        TaskJobsTest.pickPicture(upload);
        // not waitFor: running the main looper would let the upload finish and unlock the screen
        for (long end = System.currentTimeMillis() + 10000; (int) get(upload, "flag") != 0; Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        click(upload, R.id.txt_upload);
        // Both submitting and going back are refused while the picture is still uploading.
        assertEquals("正在上传图片,请稍后重试", shown());
        click(upload, R.id.txt_back);
        assertEquals("正在上传图片,请稍后", shown());
        // toast() runs the looper, which lets the picture upload finish.
        assertEquals("图片上传完成", toast());

        click(upload, R.id.txt_upload);
        assertEquals("请完善文字资料", toast());
        typeRow(texts, 1, "张三");
        // Removing the only picture leaves the texts complete but the picture slot empty.
        row(upload.findViewById(R.id.mRecycleView), 0).findViewById(R.id.img_close).performClick();
        click(upload, R.id.txt_upload);
        assertEquals("请完善图片信息", toast());

        // the stand-in takes the submission, and the screen shows its popup, only with the texts
        // under "31" and "32" and the picture under "image_33"
        TaskJobsTest.pickPicture(upload);
        // Only with both texts and a picture filled in does the submit reach the confirmation
        // popup.
        assertEquals("图片上传完成", toast());
        click(upload, R.id.txt_upload);
        popup();
    }

    @Test
    public void countDownSplitsHoursMinutesSeconds() throws Exception {
        // without a stored user nothing loads, so no countdown of the page's own runs
        DataUploadActivity upload = start(DataUploadActivity.class, task(DataUploadActivity.class, 1));
        // setCountDown is private, so it is reached by reflection.
        Method setCountDown = DataUploadActivity.class.getDeclaredMethod("setCountDown", long.class);
        setCountDown.setAccessible(true);
        ShadowChoreographer.setPaused(true); // else each redraw moves the clock on and the timer runs out at once
        // 3601 splits into 1 h, 0 min and 1 s with no zero padding; 2 s later 3599 gives 0, 59 and
        // 59.
        setCountDown.invoke(upload, 3601L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 :0 :1", text(upload, R.id.txt_time));
        later(Duration.ofSeconds(2));
        assertEquals("0 :59 :59", text(upload, R.id.txt_time));
    }

    @Test
    public void taskRecordStatusesHaveTheirColours() {
        Context app = RuntimeEnvironment.getApplication();
        // Seven receives with statuses 1 to 7, built from lenient JSON; every other field is left
        // unset.
        List<ReceiveByTmid> receives = GsonHelper.getGson().fromJson("[{memberTaskStatus:'1'},{memberTaskStatus:'2'},"
                + "{memberTaskStatus:'3'},{memberTaskStatus:'4'},{memberTaskStatus:'5'},{memberTaskStatus:'6'},{memberTaskStatus:'7'}]",
                new TypeToken<List<ReceiveByTmid>>() {
                }.getType());
        // The adapter is tried on a bare RecyclerView made here, without any screen.
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new RvTaskRecorAdapter(app, receives));
        for (int i = 0; i < receives.size(); i++) {
            View row = row(list, i);
            int status = i + 1;
            // Only statuses 1 and 5 get the blue background; all the rest are grey.
            boolean blue = status == 1 || status == 5;
            assertEquals("status " + status, blue ? R.drawable.bg_corner_blue_bg : R.drawable.bg_corner_grey,
                    background(row.findViewById(R.id.txt_TaskStatus)));
            // only a failed audit (6) shows its reason
            assertEquals(status == 6 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ll_visibility).getVisibility());
        }
    }
}
