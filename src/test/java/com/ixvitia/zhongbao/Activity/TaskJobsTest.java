/*
 * Robolectric tests that drive the task screens through the member's path: home list, task hall
 * tabs, task details, applying for a copy, uploading proof and the task records. Each test opens
 * screens with AppTest helpers and reads views by id. It waits on the main looper or with waitFor
 * until loaded data shows, then follows the intents that clicks start by checking their class name
 * and extras. State carries from step to step within a test: a member logged in first, a task
 * applied for, handed in or audited, changes what later screens show. TaskRulesTest reuses the
 * static helpers here, such as task, openUpload and pickPicture.
 */
package com.ixvitia.zhongbao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitia.zhongbao.Activity.PersonalCenter.MyAssetsActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.TaskRecordActivity;
import com.ixvitia.zhongbao.AppTest;
import com.ixvitia.zhongbao.Bean.ImgUrl;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Fragment.HomePageFragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.home.LoginActivity;
import com.ixvitia.zhongbao.home.MainActivity;
import com.superluo.textbannerlibrary.TextBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskJobsTest extends AppTest {

    /**
     * Base64 text that pickPicture decodes and writes to a cache file, which is handed back to the
     * upload screen as the picked picture.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";

    /**
     * Every task screen here is opened with this intent; the int extra "taskId" picks the task,
     * and TaskRulesTest passes 999 to get a details screen whose data it then sets by hand.
     */
    static Intent task(Class<?> screen, int taskId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("taskId", taskId);
    }

    /**
     * Drops every non-digit from the label, so "剩12份" gives 12; a label with no digits leaves an
     * empty string, and parseInt throws NumberFormatException.
     */
    static int copiesLeft(View screen) {
        return Integer.parseInt(text(screen, R.id.txt_availableTaskNum).replaceAll("\\D", ""));
    }

    /** Picks a small picture the test wrote for image slot 0, through PhotoUtils' sheet and the album. */
    static void pickPicture(DataUploadActivity upload) throws IOException {
        // Slot 0's add button opens the choice sheet; the album item must then start a pick for
        // result, which is checked before it is answered.
        row(upload.findViewById(R.id.mRecycleView), 0).findViewById(R.id.img_add).performClick();
        sheetItem("从相册选择").performClick();
        // Robolectric keeps the started intent with its request code; replaying the same intent in
        // receiveResult lets the result reach onActivityResult under that code.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The bytes are written to a real file in the screen's cache dir so that the file Uri in
        // the result points at something readable.
        File png = new File(upload.getCacheDir(), "proof.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /**
     * Opens the upload page and waits for its text fields. Each redraw moves the clock on by a
     * frame, so the page's 2 h countdown, ticking every 1 ms, would crawl through every wait: a
     * 3 h frame ends it at once.
     */
    static DataUploadActivity openUpload(int taskId, int texts) {
        ShadowChoreographer.setFrameDelay(Duration.ofHours(3));
        DataUploadActivity upload = start(DataUploadActivity.class, task(DataUploadActivity.class, taskId));
        ListView rows = upload.findViewById(R.id.list_View);
        // The screen shows one row per text field the task asks for: task 1 has 1, task 3 has 2.
        waitFor(() -> rows.getAdapter().getCount() == texts);
        return upload;
    }

    static View page(ViewPager pager, int tab) {
        // Reads the fragment's view, so this is null for a page whose view is not made yet; names
        // selects the tab and idles first.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The task names a pager's tab lists, once its page is shown. */
    static String names(TabLayout tabs, ViewPager pager, int tab) {
        // Selecting the tab and idling the main looper lets the pager switch pages and the
        // fragment build its list before it is read.
        tabs.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(page(pager, tab));
        // The result is the tab title then every row's name in list order, for example "快速任务:
        // 下载注册阅读App 关注公众号并截图"; tests compare the whole string, so row order matters.
        StringBuilder names = new StringBuilder(tabs.getTabAt(tab).getText() + ":");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(" ").append(text(row(list, i), R.id.txt_taskName));
        }
        return names.toString();
    }

    /**
     * The balance is stored as "0" first, so the wait below can see the home screen replace the
     * stored user with freshly loaded data.
     */
    @Test
    public void homeListsTasksAndItsHeaderLeadsOn() {
        User user = logInDemo();
        user.setBalance("0");
        UserUtil.putUser(RuntimeEnvironment.getApplication(), user);
        MainActivity main = start(MainActivity.class);
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = list(home.getView(), 5);
        View empty = home.getView().findViewById(R.id.ll_alarm_none);
        assertEquals(View.GONE, empty.getVisibility());
        // Row 0 is the header with its buttons, and task rows start at row 1.
        assertEquals("下载注册阅读App", text(row(list, 1), R.id.txt_taskName));
        assertEquals("剩0份", text(row(list, 2), R.id.txt_sum));
        waitFor(() -> !"0".equals(UserUtil.getUser(main).getBalance()));

        View head = row(list, 0);
        head.findViewById(R.id.txt_withdrawal).performClick();
        Intent assets = nextStarted(main);
        assertEquals(MyAssetsActivity.class.getName(), assets.getComponent().getClassName());
        // The withdrawal button opens the assets screen with "type" 1.
        assertEquals(1, assets.getIntExtra("type", 0));
        head.findViewById(R.id.txt_youxi).performClick();
        // The game button passes the stored user's tId under "ID".
        assertEquals(user.gettId(), nextStarted(main).getIntExtra("ID", 0));
        head.findViewById(R.id.txt_taskhall).performClick();
        // The task hall button switches the main screen to its tab layout only once the looper has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_layout).isShown());
        // With the stored user cleared, the same header button leads to the login screen instead;
        // row 0 is looked up again rather than reusing the old view.
        UserUtil.cleanUser(main);
        row(list, 0).findViewById(R.id.txt_withdrawal).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
    }

    /**
     * "type" 1 opens the main screen on the task hall; tab 0 lists all four live tasks, while tabs
     * 1 and 2 each list two of them.
     */
    @Test
    public void taskHallTabsListTheirOwnTasks() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1));
        ViewPager pager = main.findViewById(R.id.viewpager);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        String[] expected = {"不限任务: 下载注册阅读App 关注公众号并截图 填写问卷调查 信用卡在线申请",
                "快速任务: 下载注册阅读App 关注公众号并截图", "高价任务: 填写问卷调查 信用卡在线申请"};
        for (int i = 0; i < 3; i++) {
            // The tab index is copied into an effectively final local for the lambda; each waitFor
            // round calls names again, reselecting the tab until its page has loaded.
            int tab = i;
            waitFor(() -> expected[tab].equals(names(tabs, pager, tab)));
        }
        // Row 1 of tab 2 is "信用卡在线申请", whose details open with taskId 4.
        row(list(page(pager, 2)), 1).findViewById(R.id.ll_all).performClick();
        Intent details = nextStarted(main);
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(4, details.getIntExtra("taskId", 0));
    }

    /**
     * No member is logged in here; the details of task 1 are checked along with its picture
     * preview, flow page and recommend banner.
     */
    @Test
    public void taskDetailsShowStepsPicturesFlowAndRecommends() {
        TaskDetailsActivity details = start(TaskDetailsActivity.class, task(TaskDetailsActivity.class, 1));
        waitFor(() -> "下载注册阅读App".equals(text(details, R.id.txt_taskName)));
        assertEquals("立刻申请任务", text(details, R.id.txt_addTask));
        ListView steps = details.findViewById(R.id.list_View);
        assertEquals(3, steps.getAdapter().getCount());
        // The step row is made straight from the adapter rather than read from a laid-out list.
        assertEquals("注册并阅读", text(steps.getAdapter().getView(1, null, steps), R.id.txt_taskStepName));

        RecyclerView pictures = details.findViewById(R.id.mRecycleView);
        assertEquals(1, pictures.getAdapter().getItemCount());
        row(pictures, 0).findViewById(R.id.image).performClick();
        // The started intent is only recorded, so the preview is started by hand to check the one
        // picture it pages through.
        PreviewPictureActivity preview = start(PreviewPictureActivity.class, nextStarted(details));
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());

        click(details, R.id.txt_Task_flow);
        TaskFlowActivity flow = start(TaskFlowActivity.class, nextStarted(details));
        assertTrue(shadowOf((WebView) flow.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("h5/goTaskDetail?taskId=1"));

        // the recommend banner: line 0 names task 3, line 1 a web page
        TextBannerView banner = details.findViewById(R.id.txt_banner);
        waitFor(() -> banner.getChildCount() == 3);
        assertTrue(banner.isShown());
        banner.setDisplayedChild(0); // the banner moves on every 3 s of the clock
        banner.performClick();
        waitFor(() -> "填写问卷调查".equals(text(details, R.id.txt_taskName)));
        banner.setDisplayedChild(1);
        banner.performClick();
        Intent page = nextStarted(details);
        assertEquals(DataBannerWebpageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("link").endsWith("h5/goIndex"));
    }

    /**
     * A new member applies for task 3: the label turns to the upload label, the upload screen
     * opens, and a second details screen shows one copy fewer.
     */
    @Test
    public void applyTakesACopyAndOpensUpload() {
        logInNewMember();
        TaskDetailsActivity details = start(TaskDetailsActivity.class, task(TaskDetailsActivity.class, 3));
        View screen = details.getWindow().getDecorView();
        waitFor(() -> "填写问卷调查".equals(text(screen, R.id.txt_taskName)));
        settle(); // the screen asks for the details twice on opening
        // The count is read after the screen settles, so it is not overwritten by the second load
        // once the apply has been made.
        int left = copiesLeft(screen);
        click(details, R.id.txt_addTask);
        assertEquals("任务领取成功", toast());
        assertEquals("立即上传资料", text(screen, R.id.txt_addTask));
        // The upload screen is only started once the main looper has run 100 ms further.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent upload = nextStarted(details);
        assertEquals(DataUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(3, upload.getIntExtra("taskId", 0));

        // A fresh details screen for task 3 confirms the taking was kept: one fewer copy left and
        // the upload label shown.
        View again = start(TaskDetailsActivity.class, task(TaskDetailsActivity.class, 3)).getWindow().getDecorView();
        waitFor(() -> "立即上传资料".equals(text(again, R.id.txt_addTask)));
        assertEquals(left - 1, copiesLeft(again));
    }

    @Test
    public void detailsApplyOnceLoggedInFromThem() {
        // The screen is built through a controller so it can be paused and resumed later, standing
        // for the return from the login screen.
        ActivityController<TaskDetailsActivity> screen = Robolectric.buildActivity(TaskDetailsActivity.class,
                task(TaskDetailsActivity.class, 3)).setup();
        TaskDetailsActivity details = screen.get();
        settle();
        // With no member logged in, applying leads to the login screen rather than taking a copy.
        click(details, R.id.txt_addTask);
        assertEquals(LoginActivity.class.getName(), nextScreen(details));
        logInNewMember();
        screen.pause().resume(); // back from the login screen
        settle();
        click(details, R.id.txt_addTask);
        assertEquals("任务领取成功", toast());
    }

    /**
     * A copy of task 1 is taken first, so the upload screen loads its single text field and
     * picture slot.
     */
    @Test
    public void uploadProofSendsTextsAndPicture() throws Exception {
        apply(logInNewMember(), 1);
        DataUploadActivity upload = openUpload(1, 1);
        assertTrue(text(upload, R.id.txt_availableTaskNum).matches("剩\\d+份"));
        ListView texts = upload.findViewById(R.id.list_View);
        ((TextView) texts.getAdapter().getView(0, null, texts).findViewById(R.id.edt_value)).setText("13900000000");

        pickPicture(upload);
        assertEquals("图片上传完成", toast());
        // Reads the screen's private "list_Path" field; once uploaded, slot 0 holds a path under
        // the host from the "zhongbao.host" system property followed by "files/".
        List<ImgUrl> paths = get(upload, "list_Path");
        assertTrue(paths.get(0).getPath().startsWith(System.getProperty("zhongbao.host") + "files/"));

        click(upload, R.id.txt_upload);
        // Submitting asks for confirmation in a popup; its OK button sends the proof.
        popup().getContentView().findViewById(R.id.txt_ok).performClick();
        // After 500 ms on the looper the screen has moved on to the main screen on its task hall
        // ("type" 1).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main = nextStarted(upload);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("type", 0));
        // in audit now: the details button is greyed and does nothing
        View details = start(TaskDetailsActivity.class, task(TaskDetailsActivity.class, 1)).getWindow().getDecorView();
        waitFor(() -> !"".equals(text(details, R.id.txt_taskName)));
        assertFalse(details.findViewById(R.id.txt_addTask).hasOnClickListeners());
    }

    /**
     * One task passed and taken again, one refused, one left in audit: each records tab should
     * list only its own receives, with "全部" listing them all.
     */
    @Test
    public void taskRecordsListReceivesByStatus() {
        User user = logInNewMember();
        TaskRecordActivity records = start(TaskRecordActivity.class);
        ViewPager pager = records.findViewById(R.id.viewpager);
        TabLayout tabs = records.findViewById(R.id.tab_layout);
        settle();
        // handIn returns the receive id that audit needs, so the hand-in has to come first.
        audit(handIn(user, 3), "3"); // passed, and taken again
        apply(user, 3);
        audit(handIn(user, 1), "5"); // refused
        handIn(user, 4);
        // the tabs shown so far had nothing: a tap on the empty notice reloads one, as pull to refresh does
        for (int tab = 0; tab < 2; tab++) {
            // names is called only to select the tab and show its page; its text is not checked.
            names(tabs, pager, tab);
            View empty = page(pager, tab).findViewById(R.id.ll_alarm_none);
            assertTrue(empty.isShown());
            empty.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // The expected strings run from tab 4 down to tab 0, and the loop visits the tabs in that
        // order, so expected[4 - tab] lines up.
        String[] expected = {"审核失败: 下载注册阅读App", "已结束: 填写问卷调查", "审核中: 信用卡在线申请", "进行中: 填写问卷调查",
                "全部: 信用卡在线申请 下载注册阅读App 填写问卷调查 填写问卷调查"};
        for (int i = 0; i < 5; i++) {
            int tab = 4 - i;
            waitFor(() -> expected[4 - tab].equals(names(tabs, pager, tab)));
        }
        // Row 1 of tab 0 ("全部") is the refused task 1, so it shows the failed label and opens
        // details for taskId 1.
        View row = row(list(page(pager, 0)), 1);
        assertEquals("审核未通过", text(row, R.id.txt_TaskStatus));
        row.findViewById(R.id.ll_all).performClick();
        assertEquals(1, nextStarted(records).getIntExtra("taskId", 0));

        TextBannerView banner = records.findViewById(R.id.txt_banner);
        waitFor(() -> banner.getChildCount() == 3);
        assertTrue(banner.isShown());
        banner.setDisplayedChild(0);
        banner.performClick();
        Intent details = nextStarted(records);
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("taskId", 0));
    }
}
