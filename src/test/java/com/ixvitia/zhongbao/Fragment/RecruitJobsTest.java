/*
 * Robolectric tests that drive the recruit area end to end against the in-process backend. Each
 * test registers or logs in members through AppTest's helpers, opens MainActivity or a recruit
 * screen, and waits for the backend's answers to fill headers and lists. The static fragment and
 * page helpers search fragment managers recursively and poll through waitFor, because fragments
 * inside the recruit ViewPager get their views only after the main looper runs; RecruitRulesTest
 * imports them. Tests that need exact counts register fresh members, while the others assert the
 * figures the demo member's data yields.
 */
package com.ixvitia.zhongbao.Fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitia.zhongbao.Activity.GameLobbyActivity;
import com.ixvitia.zhongbao.Activity.GameYouleActivity;
import com.ixvitia.zhongbao.Activity.GameYueHeadlinesActivity;
import com.ixvitia.zhongbao.Activity.Recruit.EarningsRecordActivity;
import com.ixvitia.zhongbao.Activity.Recruit.FriendsDetailsActivity;
import com.ixvitia.zhongbao.Activity.Recruit.ReceiveStudentsActivity;
import com.ixvitia.zhongbao.Activity.Recruit.TranscriptActivity;
import com.ixvitia.zhongbao.AppTest;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Fragment.Recruit.EngMakeMoneyFragment;
import com.ixvitia.zhongbao.Fragment.Recruit.InviteEgFragment;
import com.ixvitia.zhongbao.Fragment.Recruit.InviteRewardsFragment;
import com.ixvitia.zhongbao.Fragment.Recruit.MissionRewardsragment;
import com.ixvitia.zhongbao.Fragment.Recruit.MyFriendFragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecruitJobsTest extends AppTest {

    /** The first fragment of that type that has a view, child fragments included. */
    static <T> T fragment(FragmentManager fm, Class<T> type) {
        // Depth-first search: a fragment of the wanted type counts only once its view exists.
        // Otherwise its child manager is searched, so a match nested in a pager fragment is found
        // as well as a top-level one.
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            Object found = type.isInstance(f) && f.getView() != null ? f : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return type.cast(found);
            }
        }
        // Null when nothing matches, which the waiting overload below turns into another poll
        // rather than a failure.
        return null;
    }

    static <T> T fragment(FragmentActivity screen, Class<T> type) {
        Object[] f = new Object[1];
        // The one-element array carries the match out of the lambda, which can only capture
        // effectively final locals. waitFor fails after 10 s if no such fragment ever gets a view.
        waitFor(() -> (f[0] = fragment(screen.getSupportFragmentManager(), type)) != null);
        return type.cast(f[0]);
    }

    /** The view of that fragment, once it has one. */
    static View page(FragmentActivity screen, Class<? extends android.support.v4.app.Fragment> type) {
        return fragment(screen, type).getView();
    }

    /**
     * Joins the tab titles with single spaces, so a whole tab row is checked with one assertion;
     * e.g. tabs A, B, C build "A B C " and the trim drops the trailing space.
     */
    static String tabs(TabLayout tabs) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            s.append(tabs.getTabAt(i).getText()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void recruitPageShowsReportEntriesInvitesAndFriends() {
        // Teacher, friend and grandchild are all new members chained by inviter, so the counts and
        // sums asserted below come only from this test's own data.
        User teacher = logInNewMember();
        User friend = register(teacher.gettId());
        User grand = register(friend.gettId());
        audit(handIn(friend, 1), "3"); // reward 2.5, the teacher's share 0.25
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared after setup, so the next started activity read by nextStarted comes from the
        // clicks below and not from anything MainActivity launched while starting.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity main = screen.get();
        click(main, R.id.txt_recruit);
        View recruit = page(main, RecruitFragment.class);
        // The header is filled from the backend's answer; only the direct friend is counted, so
        // the grandchild still leaves 1人.
        waitFor(() -> text(recruit, R.id.txt_inviterSum).equals("1人"));
        assertEquals("0.25元", text(recruit, R.id.txt_otherTotalIncome));
        ((TextView) recruit.findViewById(R.id.txt_inviterSum)).setText("");
        // Blanking the count first proves that the pause/resume cycle asks for the report again,
        // since only a fresh answer can bring back 1人.
        screen.pause().resume();
        waitFor(() -> text(recruit, R.id.txt_inviterSum).equals("1人"));
        assertEquals("收徒赚钱 邀请收益 我的好友", tabs(recruit.findViewById(R.id.tablayout)));

        // On the first tab's page, the QR entry's intent is captured and started by hand, because
        // Robolectric only records started activities and creates none.
        View earn = page(main, EngMakeMoneyFragment.class);
        assertTrue(earn.findViewById(R.id.txt_qr_code).performClick());
        ReceiveStudentsActivity qr = start(ReceiveStudentsActivity.class, nextStarted(main));
        assertEquals("ID: " + teacher.gettId(), text(qr, R.id.txt_user_id));
        assertTrue(earn.findViewById(R.id.txt_transcript).performClick());
        assertEquals(TranscriptActivity.class.getName(), nextScreen(main));

        // The second tab lists invite earnings; its single row shows the teacher's share of the
        // audited hand-in.
        assertEquals("0.25", text(row(list(page(main, InviteEgFragment.class), 1), 0), R.id.txt_reward));
        ((android.support.v4.view.ViewPager) recruit.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Switching the pager to the third tab is what gives MyFriendFragment a view; its one row
        // is the direct friend.
        View friendRow = row(list(page(main, MyFriendFragment.class), 1), 0);
        assertEquals(friend.getNickName(), text(friendRow, R.id.txt_nickName));
        assertTrue(friendRow.findViewById(R.id.ll_all).performClick());
        // The friend's details repeat the 0.25 teacher bonus, and their nested list holds the
        // grandchild, one level below the row's member.
        FriendsDetailsActivity details = start(FriendsDetailsActivity.class, nextStarted(main));
        View d = details.getWindow().getDecorView();
        waitFor(() -> text(d, R.id.txt_user_name).equals(friend.getNickName()));
        assertEquals("ID " + friend.gettId(), text(d, R.id.txt_user_id));
        assertEquals("0.25元", text(d, R.id.txt_teacherBonus));
        assertEquals(grand.getNickName(), text(row(list(d, 1), 0), R.id.txt_nickName));
    }

    @Test
    public void transcriptSavesThePageToTheGallery() throws Exception {
        logInDemo();
        TranscriptActivity t = start(TranscriptActivity.class);
        View v = t.getWindow().getDecorView();
        // The demo member's transcript shows two invitees and 1.7元 income; the test also waits for
        // the QR image's drawable before saving.
        waitFor(() -> text(v, R.id.txt_inviterSum).equals("2人"));
        assertEquals("1.7元", text(v, R.id.txt_otherTotalIncome));
        waitFor(() -> ((ImageView) t.findViewById(R.id.img_codeImgUrl)).getDrawable() != null);

        click(t, R.id.txt_save);
        // Without granted storage permissions, the first save only requests them. The request code
        // is checked so the denial below goes to the same handler.
        ShadowActivity.PermissionsRequest asked = shadowOf(t).getLastRequestedPermission();
        assertEquals(TranscriptActivity.OpenPermissionsCode, asked.requestCode);
        // Denying both permissions makes the screen show a prompt. Its positive button opens the
        // app's system settings page, started for a result under the same request code.
        t.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要打开您的存储权限", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's queued work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(t).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(TranscriptActivity.OpenPermissionsCode, settings.requestCode);

        // With both permissions granted, the second save writes the image and hands its path to
        // the media scanner; the recorded path is the file checked below.
        shadowOf(t.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowToast.reset();
        click(t, R.id.txt_save);
        assertEquals("图片成功保存至相册", toast());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertTrue(saved.isFile() && saved.getParent().endsWith("/DCIM/Camera"));
        try (InputStream in = new FileInputStream(saved)) {
            // A JPEG file begins with the bytes FF D8, so reading the first two bytes big-endian
            // checks the saved image's format.
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }
    }

    /**
     * Pulls and load-mores are started in four recruit lists, and both screens are destroyed while
     * the pages' 2 s delays are pending. Idling 3 s then runs that delayed work after destruction;
     * the test passes if nothing throws.
     */
    @Test
    public void recruitListsLeftWithinTwoSecondsOfAPullDoNotReload() {
        logInDemo();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.txt_recruit);
        ((ViewPager) page(main.get(), RecruitFragment.class).findViewById(R.id.view_pager)).setCurrentItem(2);
        fragment(main.get(), MyFriendFragment.class).onRefresh();
        fragment(main.get(), InviteEgFragment.class).onLoadMore();
        ActivityController<EarningsRecordActivity> record = Robolectric.buildActivity(EarningsRecordActivity.class).setup();
        fragment(record.get(), InviteRewardsFragment.class).onRefresh();
        fragment(record.get(), MissionRewardsragment.class).onLoadMore();
        // settle first waits until every request sent so far is answered, so what runs after
        // destruction is the delayed work alone.
        settle();
        main.pause().stop().destroy();
        record.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void earningsRecordListsTaskAndInviteRewards() {
        // The friend has an inviter, but here the friend's own view is checked: the passed task
        // puts 2.5 in both the balance and the money field.
        User friend = register(register(0).gettId());
        audit(handIn(friend, 1), "3");
        logIn(friend.getMobile(), DEMO_PWD);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.txt_me);
        View me = page(main, MeFragment.class);
        waitFor(() -> text(me, R.id.txt_balance).equals("2.5"));
        assertEquals("2.5元", text(me, R.id.txt_money));
        assertTrue(me.findViewById(R.id.txt_Earnings_record).performClick());
        EarningsRecordActivity record = start(EarningsRecordActivity.class, nextStarted(main));
        assertEquals("任务奖励 邀请奖励", tabs(record.findViewById(R.id.tab_layout)));
        // The task tab holds one row, the 2.5 reward for task 1, with its fixed description.
        RecyclerView tasks = list(page(record, MissionRewardsragment.class), 1);
        assertEquals("2.5", text(row(tasks, 0), R.id.txt_reward));
        assertEquals("完成了下载注册阅读App任务，您获得游戏奖励", text(row(tasks, 0), R.id.txt_nickName));
    }

    @Test
    public void gameLobbyOpensTheAdWalls() {
        logInDemo();
        MainActivity main = start(MainActivity.class);
        // The game entry sits in the first row of the home list; row binds that row by hand, so
        // its view exists without layout.
        assertTrue(row(list(page(main, HomePageFragment.class)), 0).findViewById(R.id.txt_youxi).performClick());
        GameLobbyActivity lobby = start(GameLobbyActivity.class, nextStarted(main));

        // The first ad wall opens no activity here; the URL it builds is read back from the log
        // under tag XWUtils. The log is cleared first, so entry 0 belongs to this click.
        ShadowLog.clear();
        click(lobby, R.id.img_xianwan);
        String ad = ShadowLog.getLogsForTag("XWUtils").get(0).msg;
        assertTrue(ad, ad.contains("appSign=10001") && ad.contains("mode=0"));

        click(lobby, R.id.img_youle);
        GameYouleActivity youle = start(GameYouleActivity.class, nextStarted(lobby));
        assertEquals("有乐游戏", text(youle, R.id.txt_title));
        // Each wall screen's back control finishes it, which isFinishing reports right away.
        click(youle, R.id.txt_back);
        assertTrue(youle.isFinishing());
        click(lobby, R.id.img_yueh);
        GameYueHeadlinesActivity yue = start(GameYueHeadlinesActivity.class, nextStarted(lobby));
        assertEquals("阅头条", text(yue, R.id.txt_title));
        click(yue, R.id.txt_back);
        assertTrue(yue.isFinishing());
    }
}
