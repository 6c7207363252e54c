/*
 * Robolectric tests for the rules of the recruit pages: the header's zero case, the id a friend
 * row passes to its details, when load-more switches off or back on, and how failed pulls and
 * failed saves end. Most cases start a pull by calling the listener methods directly, then call
 * afterPull, which idles past the pages' 2 s delay and waits for the answer. offline from AppTest
 * makes every later request fail until the test ends. Private state such as pushRefreshEnable and
 * pageNo is read by reflection through AppTest.get.
 */
package com.ixvitia.zhongbao.Fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.ixvitia.zhongbao.Activity.Recruit.EarningsRecordActivity;
import com.ixvitia.zhongbao.Activity.Recruit.FriendsDetailsActivity;
import com.ixvitia.zhongbao.Activity.Recruit.TranscriptActivity;
import com.ixvitia.zhongbao.AppTest;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Fragment.Recruit.InviteEgFragment;
import com.ixvitia.zhongbao.Fragment.Recruit.InviteRewardsFragment;
import com.ixvitia.zhongbao.Fragment.Recruit.MissionRewardsragment;
import com.ixvitia.zhongbao.Fragment.Recruit.MyFriendFragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.PullLoadMoreRecyclerView;
import com.ixvitia.zhongbao.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;

import static com.ixvitia.zhongbao.Fragment.RecruitJobsTest.fragment;
import static com.ixvitia.zhongbao.Fragment.RecruitJobsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecruitRulesTest extends AppTest {

    @Test
    public void headerShowsZeroYuanWhenTheReportHasNoIncome() {
        // A brand-new member has no invitees and no income, which is the header's zero case.
        logInNewMember();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        click(screen.get(), R.id.txt_recruit);
        View recruit = page(screen.get(), RecruitFragment.class);
        TextView sum = recruit.findViewById(R.id.txt_inviterSum);
        TextView income = recruit.findViewById(R.id.txt_otherTotalIncome);
        waitFor(() -> sum.getText().toString().equals("0人"));
        // The layout starts at 0人 / 0元: blank both and let the resume's report fill them.
        sum.setText("");
        income.setText("");
        screen.pause().resume();
        waitFor(() -> sum.getText().toString().equals("0人"));
        // Once the count is back, the income is checked too: a report without income must still
        // print 0元 and not leave the field blank.
        assertEquals("0元", income.getText().toString());
    }

    @Test
    public void eachFriendRowHandsItsIdToDetailsWhichEndPaging() {
        logInDemo();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.txt_recruit);
        ((ViewPager) page(main, RecruitFragment.class).findViewById(R.id.view_pager)).setCurrentItem(2);
        // The demo member has two direct friends. Each row is clicked in turn and the intent it
        // started is kept, so both rows are checked from one bound list.
        RecyclerView friends = list(page(main, MyFriendFragment.class), 2);
        Intent[] opened = new Intent[2];
        for (int i = 0; i < 2; i++) {
            assertTrue(row(friends, i).findViewById(R.id.ll_all).performClick());
            opened[i] = nextStarted(main);
        }
        for (int i = 0; i < 2; i++) {
            // Row i must pass id 10002 + i under the extra Id. The first of these friends has one
            // friend of its own and the second has none; e.g. i = 1 gives id 10003 and grand 0.
            int id = 10002 + i, grand = 1 - i;
            assertEquals(id, opened[i].getIntExtra("Id", 0));
            View d = start(FriendsDetailsActivity.class, opened[i]).getWindow().getDecorView();
            waitFor(() -> text(d, R.id.txt_user_id).equals("ID " + id));
            // Waits until the details list holds exactly that many rows before the paging state is
            // read.
            list(d, grand);
            // A short page (1 or 0 of 10) ends load-more; with none, 暂无好友明细 stays.
            assertFalse(get(d.findViewById(R.id.pulloadmore), "pushRefreshEnable"));
            // The empty-state view is visible exactly when the details list has no rows.
            assertEquals(grand == 0, d.findViewById(R.id.txt_alarm_none).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void friendDetailsPageOnAfterARefreshAndAskAgainForAFailedPage() {
        // Ten friends of the friend fill the first page of ten exactly, so paging is ended by the
        // empty second page and not by a short first one.
        User teacher = register(0);
        User friend = register(teacher.gettId());
        for (int i = 0; i < 10; i++) {
            register(friend.gettId());
        }
        logIn(teacher.getMobile(), DEMO_PWD);
        FriendsDetailsActivity details = start(FriendsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendsDetailsActivity.class).putExtra("Id", friend.gettId()));
        View d = details.getWindow().getDecorView();
        View pull = d.findViewById(R.id.pulloadmore);
        list(d, 10);
        details.onLoadMore(); // page 2 is empty: paging ends
        afterPull();
        assertFalse(get(pull, "pushRefreshEnable"));
        details.onRefresh(); // page 1 is full again: paging goes on
        afterPull();
        list(d, 10);
        assertTrue(get(pull, "pushRefreshEnable"));

        // From here on, requests fail. A failed load-more must leave pageNo at 1 instead of
        // counting a page it never got, and a failed refresh must still stop the spinner set by
        // hand below.
        offline();
        details.onLoadMore();
        afterPull();
        assertEquals(1, (int) get(details, "pageNo"));
        SwipeRefreshLayout swipe = pull(d);
        swipe.setRefreshing(true); // as a pull does
        details.onRefresh();
        afterPull();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void failedPullsLeavePullToRefreshOnInTheRecruitLists() {
        logInDemo();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.txt_recruit);
        ((ViewPager) page(main, RecruitFragment.class).findViewById(R.id.view_pager)).setCurrentItem(2);
        EarningsRecordActivity record = start(EarningsRecordActivity.class);
        // Takes one listener from each of the four recruit lists: two from MainActivity's pager
        // and two from EarningsRecordActivity.
        PullLoadMoreRecyclerView.PullLoadMoreListener[] lists = {fragment(main, MyFriendFragment.class),
                fragment(main, InviteEgFragment.class), fragment(record, InviteRewardsFragment.class),
                fragment(record, MissionRewardsragment.class)};
        // Lets their initial loads finish while still online, so only the offline refreshes are
        // under test.
        settle();
        offline();
        for (PullLoadMoreRecyclerView.PullLoadMoreListener list : lists) {
            list.onRefresh();
        }
        afterPull();
        for (PullLoadMoreRecyclerView.PullLoadMoreListener list : lists) {
            // After every refresh has failed, each list's pull-to-refresh layout must still be
            // enabled so it can be pulled again. The simple class name in the message tells which
            // list failed the check.
            View swipe = pull(((Fragment) list).getView());
            assertTrue(list.getClass().getSimpleName(), swipe.isEnabled());
        }
    }

    @Test
    public void transcriptThatCannotBeWrittenSaysSoAndRegistersNothing() throws Exception {
        logInDemo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // galleryPath is a static field of TranscriptActivity, read by passing the class itself to
        // get. Its folder is emptied and removed so that a plain file can take its place.
        File camera = new File((String) get(TranscriptActivity.class, "galleryPath"));
        File[] saved = camera.listFiles();
        for (int i = 0; saved != null && i < saved.length; i++) {
            saved[i].delete();
        }
        camera.delete();
        camera.getParentFile().mkdirs();
        assertTrue(camera.createNewFile()); // a file where the Camera folder should be
        try {
            click(start(TranscriptActivity.class), R.id.txt_save);
            assertEquals("图片保存失败", toast());
            // A failed write shows the failure toast and hands no path to the media scanner.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        } finally {
            // Removing the file in finally frees the path, so a later save can create the folder.
            camera.delete();
        }
    }

    /** Runs the 2 s delay of a pull and waits for its answer. */
    static void afterPull() {
        // 3 s is past the pages' 2 s delay, so the delayed pull work runs; settle then waits for
        // any request that work sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
    }

    @Test
    public void inviteRewardRowsBoldTheNicknameOnly() {
        // A fresh teacher with one friend, whose audited task gives the teacher exactly one invite
        // reward row.
        User teacher = register(0);
        User friend = register(teacher.gettId());
        audit(handIn(friend, 1), "3");
        logIn(teacher.getMobile(), DEMO_PWD);
        EarningsRecordActivity record = start(EarningsRecordActivity.class);
        RecyclerView invites = list(page(record, InviteRewardsFragment.class), 1);
        assertEquals("0.25", text(row(invites, 0), R.id.txt_reward));
        String name = friend.getNickName();
        // The row text is a Spanned. It must carry exactly one bold span, from 0 to the nickname's
        // length, and a foreground span in rgb(51, 51, 51) ending at that same point.
        Spanned line = (Spanned) ((TextView) row(invites, 0).findViewById(R.id.txt_nickName)).getText();
        assertEquals(name + " 完成了任务，您获得邀请奖励", line.toString());
        StyleSpan[] bold = line.getSpans(0, line.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(0, line.getSpanStart(bold[0]));
        assertEquals(name.length(), line.getSpanEnd(bold[0]));
        ForegroundColorSpan[] dark = line.getSpans(0, line.length(), ForegroundColorSpan.class);
        assertEquals(Color.rgb(51, 51, 51), dark[0].getForegroundColor());
        assertEquals(name.length(), line.getSpanEnd(dark[0]));
    }
}
