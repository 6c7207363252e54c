/*
 * Robolectric tests that drive the personal-centre screens end to end. Each test logs in through
 * inherited helpers, starts or builds an activity, clicks views, then checks texts, toasts,
 * dialogs and the intents of the screens started next. Many read the member record back with
 * memberInfo, which PersonalCentreRulesTest also imports. waitFor guards every check on data a
 * screen fills after a request, so asserts run only once that answer has been applied.
 */
package com.ixvitia.zhongbao.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvitia.zhongbao.Activity.PersonalCenter.AboutUsActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.ActivityModif;
import com.ixvitia.zhongbao.Activity.PersonalCenter.BusinessCooperationActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.MyAssetsActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.NewbieHelpActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.SetActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.TaskRecordActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.WithdrawDepositActivity;
import com.ixvitia.zhongbao.Activity.Recruit.EarningsRecordActivity;
import com.ixvitia.zhongbao.AppTest;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.PullLoadMoreRecyclerView;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.home.ActivityCrop;
import com.ixvitia.zhongbao.home.LoginActivity;
import com.ixvitia.zhongbao.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre, run from its screens against the stand-in. */
public class PersonalCentreJobsTest extends AppTest {

    /** Clicks a view and returns the intent of the screen it opens. */
    static Intent opens(Activity screen, int id) {
        // Cleared first so nextStarted sees only the activity this click starts, not one left over
        // from an earlier click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(screen, id);
        return nextStarted(screen);
    }

    static void tap(View root, int id) {
        // performClick returns false when no click listener ran, so the assert also fails on a
        // view that has no listener.
        assertTrue(root.findViewById(id).performClick());
    }

    static JsonObject memberInfo(User member) {
        // Posts the member's tId to the queryMemberInfo path and returns the answer as an object,
        // so a test can compare what the app sent with what was stored.
        return post("app/tmember/queryMemberInfo", "{\"tId\":" + member.gettId() + "}").getAsJsonObject();
    }

    @Test
    public void mePageShowsTheMemberAndOpensEachEntry() {
        User login = logInDemo();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.txt_me);
        // Waits until the page shows this login's id before checking the other fields.
        waitFor(() -> text(main, R.id.txt_user_id).equals("ID:" + login.gettId()));
        User stored = UserUtil.getUser(main);
        assertEquals(login.getSessionId(), stored.getSessionId());
        assertEquals(DEMO_PWD, stored.getPwd());
        assertEquals(stored.getNickName(), text(main, R.id.txt_user_name));
        assertEquals(stored.getBalance(), text(main, R.id.txt_balance));
        assertEquals("13.0元", text(main, R.id.txt_money));
        assertEquals("1.7元", text(main, R.id.txt_bonusSum));

        Intent assets = opens(main, R.id.txt_immediate_withdrawal);
        assertEquals(MyAssetsActivity.class.getName(), assets.getComponent().getClassName());
        // The withdrawal link must open MyAssetsActivity with type 1; if the extra were missing it
        // would read as 0 and the assert would fail.
        assertEquals(1, assets.getIntExtra("type", 0));
        // entries and screens are parallel arrays: entry i must open screen i, and both txt_set
        // and ll_set lead to SetActivity.
        int[] entries = {R.id.txt_task_record, R.id.txt_Earnings_record, R.id.txt_newbiehelp,
                R.id.txt_business_cooperation, R.id.txt_about, R.id.txt_set, R.id.ll_set};
        Class<?>[] screens = {TaskRecordActivity.class, EarningsRecordActivity.class, NewbieHelpActivity.class,
                BusinessCooperationActivity.class, AboutUsActivity.class, SetActivity.class, SetActivity.class};
        // Keeps the last opened intent, the SetActivity one from ll_set, so it can be answered as
        // its result below.
        Intent set = null;
        for (int i = 0; i < entries.length; i++) {
            set = opens(main, entries[i]);
            assertEquals(screens[i].getName(), set.getComponent().getClassName());
        }
        // settings answering RESULT_OK with data=1 make the page reload when it shows again
        ((TextView) main.findViewById(R.id.txt_user_name)).setText("");
        shadowOf(main).receiveResult(set, Activity.RESULT_OK, new Intent().putExtra("data", 1));
        controller.pause().resume();
        waitFor(() -> text(main, R.id.txt_user_name).equals(stored.getNickName()));
    }

    @Test
    public void settingsEditProfileAvatarAlipayAndLogOut() throws Exception {
        User member = logInNewMember();
        SetActivity set = start(SetActivity.class);
        waitFor(() -> text(set, R.id.txt_mobile).equals(member.getMobile()));
        assertEquals(member.getNickName(), text(set, R.id.txt_name));
        assertEquals("" + member.gettId(), text(set, R.id.txt_td));
        assertEquals("未绑定", text(set, R.id.txt_bound));

        // The loop index doubles as the type extra: 0 edits the nickname and 1 edits the txt_qq
        // field, as the assert on the opened intent checks.
        int[] fields = {R.id.txt_name, R.id.txt_qq};
        String[] typed = {"新昵称", "12345"};
        for (int type = 0; type < 2; type++) {
            Intent modif = opens(set, fields[type]);
            assertEquals(type, modif.getIntExtra("type", -1));
            ActivityModif edit = start(ActivityModif.class, modif);
            // An empty value must first be refused with a toast; then a real value is saved and
            // the edit screen finishes.
            type(edit, R.id.edt_modif, "");
            click(edit, R.id.txt_accomplish);
            assertEquals("修改框中不能为空", toast());
            type(edit, R.id.edt_modif, typed[type]);
            click(edit, R.id.txt_accomplish);
            assertEquals("修改成功", toast());
            assertTrue(edit.isFinishing());
        }
        assertEquals("新昵称", UserUtil.getUser(set).getNickName());
        assertEquals("12345", UserUtil.getUser(set).getQq());

        click(set, R.id.ll_sex);
        tap(popup().getContentView(), R.id.txt_woman);
        assertEquals("修改成功", toast());
        click(set, R.id.txt_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the screen shows 2000-03-07.
        picker.updateDate(2000, 2, 7);
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("修改成功", toast());
        // A second SetActivity starts with fresh views, so its texts come from loaded data and not
        // from the edits made on the first screen.
        SetActivity again = start(SetActivity.class);
        waitFor(() -> text(again, R.id.txt_name).equals("新昵称"));
        assertEquals("12345", text(again, R.id.txt_qq));
        assertEquals("女", text(again, R.id.txt_sex));
        assertEquals("2000-03-07", text(again, R.id.txt_birthday));

        // avatar: album, crop, upload
        click(again, R.id.img_header1);
        // Choosing the album item must start an ACTION_PICK intent, which is answered below.
        sheetItem(again.getString(R.string.from_album)).performClick();
        Intent pick = nextStarted(again);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 400x300 PNG in the cache directory gives the crop screen a file it can decode.
        File photo = new File(again.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the picked file's Uri makes the screen start ActivityCrop with that Uri under
        // the URI extra.
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = nextStarted(again);
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra("URI"));
        ActivityCrop cropper = start(ActivityCrop.class, crop);
        click(cropper, R.id.txt_ok);
        // Read before the crop result is delivered, so the assert below proves the upload changed
        // imgUrl.
        JsonElement oldImg = memberInfo(member).get("imgUrl");
        // The cropper's own result intent is handed back as the answer to the crop request.
        shadowOf(again).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertEquals("修改成功", toast());
        assertNotEquals(oldImg, memberInfo(member).get("imgUrl"));

        // One click on txt_bound binds and a second click unbinds. Each step is checked on screen
        // and in the member record, where unbinding removes the alipayUserId key.
        click(again, R.id.txt_bound);
        waitFor(() -> text(again, R.id.txt_bound).equals("已绑定"));
        assertEquals(UserUtil.getUser(again).getAlipayUserId(), memberInfo(member).get("alipayUserId").getAsString());
        click(again, R.id.txt_bound);
        waitFor(() -> text(again, R.id.txt_bound).equals("未绑定"));
        assertFalse(memberInfo(member).has("alipayUserId"));

        click(again, R.id.txt_out);
        // Logout is confirmed through the positive button of the widgets AlertDialog, and the
        // stored user must be cleared at once.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_alert_pos);
        assertNull(UserUtil.getUser(again));
        // Runs a second of delayed main-looper tasks, so a LoginActivity start posted with a delay
        // becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent login = nextStarted(again);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("type", 0));
    }

    @Test
    public void myAssetsShowsBalanceAndWithdrawalsAndOpensTheirScreens() {
        User demo = logInDemo();
        MyAssetsActivity assets = start(MyAssetsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAssetsActivity.class).putExtra("type", 1));
        assertEquals(demo.getBalance(), text(assets, R.id.txt_balance));
        RecyclerView rows = list(assets.getWindow().getDecorView());
        // At least two rows are needed so there is a paid withdrawal to find, and the empty-state
        // view must then be hidden.
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        assertEquals(View.GONE, assets.findViewById(R.id.ll_alarm_none).getVisibility());
        View paid = null;
        // Keeps the last row whose status reads 成功; if none does, paid stays null and the tap
        // below fails the test.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            if (text(row, R.id.txt_statusName).equals("成功")) {
                paid = row;
            }
        }
        // Cleared so nextStarted returns the intent from this row tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(paid, R.id.ll_all);
        AuditActivity audit = start(AuditActivity.class, nextStarted(assets));
        waitFor(() -> text(audit, R.id.txt_amount).equals("¥10.0"));
        assertEquals("¥1.0", text(audit, R.id.txt_fee));
        // For a paid withdrawal the time row is hidden; for the newly submitted one in the next
        // test it shows.
        assertEquals(View.GONE, audit.findViewById(R.id.ll_time).getVisibility());

        click(assets, R.id.txt_withdraw);
        assertEquals(WithdrawDepositActivity.class.getName(), nextScreen(assets));
    }

    /** A seeded member other than the demo one, so the demo's balance and withdrawals stay as they are. */
    @Test
    public void withdrawBindsAlipayThenSubmitsAndShowsTheAudit() {
        logIn("13800000001", DEMO_PWD);
        WithdrawDepositActivity withdraw = start(WithdrawDepositActivity.class);
        // The fee text is filled by a request, so the balance and fee are read only after it
        // appears.
        waitFor(() -> !text(withdraw, R.id.txt_charge).isEmpty());
        float before = Float.parseFloat(text(withdraw, R.id.txt_balance));
        float fee = Float.parseFloat(text(withdraw, R.id.txt_charge));
        // Choosing the 10 amount must also select the submit button.
        click(withdraw, R.id.txt_shi);
        assertTrue(withdraw.findViewById(R.id.txt_submit).isSelected());
        click(withdraw, R.id.txt_submit);
        // With no account bound, submitting opens a popup whose bind button sets the stored user's
        // id.
        tap(popup().getContentView(), R.id.txt_bound);
        waitFor(() -> !TextUtils.isEmpty(UserUtil.getUser(withdraw).getAlipayUserId()));

        click(withdraw, R.id.txt_submit);
        // Waits for the balance to drop, then checks it fell by exactly 10 plus the fee; for
        // example, 50 with a fee of 1 leaves 39.
        waitFor(() -> Float.parseFloat(text(withdraw, R.id.txt_balance)) < before);
        assertEquals(before - 10 - fee, Float.parseFloat(text(withdraw, R.id.txt_balance)), 0.001);
        // The positive button on the confirmation dialog leads to the audit screen.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_alert_pos);
        Intent next = nextStarted(withdraw);
        AuditActivity audit = start(AuditActivity.class, next);
        waitFor(() -> text(audit, R.id.txt_amount).equals("¥10.0"));
        // The fee is concatenated as a float, so a fee of 1 must show as ¥1.0.
        assertEquals("¥" + fee, text(audit, R.id.txt_fee));
        assertEquals(View.VISIBLE, audit.findViewById(R.id.ll_time).getVisibility());
    }

    @Test
    public void helpCooperationAndAboutPages() {
        NewbieHelpActivity help = start(NewbieHelpActivity.class);
        // The help page must load h5/goIndex under the host given by the zhongbao.host system
        // property.
        assertEquals(System.getProperty("zhongbao.host") + "h5/goIndex",
                shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(help, R.id.txt_back1);
        assertTrue(help.isFinishing());
        BusinessCooperationActivity business = start(BusinessCooperationActivity.class);
        assertEquals("商务合作", text(business, R.id.txt_title));
        click(business, R.id.txt_back);
        assertTrue(business.isFinishing());
        AboutUsActivity about = start(AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.txt_title));
        assertEquals("版本号：1.0", text(about, R.id.txt_version));
        click(about, R.id.txt_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void updateCheckOffersAHigherVersionAndInstallsItsDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage write permission is granted so the download goes ahead without the permission
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download target is Download/<package>.apk under external storage, which matches the
        // content Uri checked below.
        File apk = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS + File.separator + app.getPackageName() + ".apk");
        apk.getParentFile().mkdirs();
        // the placeholder download stands for this app signed alike
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Gives this package one signature and registers the same info for the download's path, so
        // the archive reads as signed alike.
        self.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), self);
        // Set for the update check and cleared in finally so later tests see the default.
        System.setProperty("zhongbao.versionCode", "2");
        try {
            MainActivity main = start(MainActivity.class);
            // Waits for the support-library AlertDialog, which the update offer uses, not the
            // widgets one.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("检测到新版本，立即更新吗", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
            assertTrue(offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
            // not on Wi-Fi: asked once more
            waitFor(() -> ShadowDialog.getLatestDialog() != offer);
            AlertDialog mobile = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(mobile.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
            Intent install = nextStarted(main);
            assertEquals("下载完成", toast());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install Uri must go through the app's FileProvider under external/Download, not
            // be a file Uri.
            assertEquals("content://com.ixvitia.zhongbao.fileProvider/external/Download/com.ixvitia.zhongbao.apk",
                    install.getData().toString());
            assertTrue(apk.length() > 0);
        } finally {
            System.clearProperty("zhongbao.versionCode");
        }
    }

    /** The member's task records, all five tabs built, and the withdrawal list under my assets. */
    static List<ActivityController<? extends FragmentActivity>> openRecordLists() {
        logInNewMember();
        // Built and set up; the pager's offscreen limit is then raised to 4 so all five pages stay
        // alive and the fragment manager holds five lists.
        ActivityController<TaskRecordActivity> records = Robolectric.buildActivity(TaskRecordActivity.class).setup();
        ((ViewPager) records.get().findViewById(R.id.viewpager)).setOffscreenPageLimit(4);
        ActivityController<MyAssetsActivity> assets = Robolectric.buildActivity(MyAssetsActivity.class).setup();
        settle();
        return Arrays.asList(records, assets);
    }

    static List<Fragment> lists(ActivityController<? extends FragmentActivity> screen) {
        List<Fragment> lists = screen.get().getSupportFragmentManager().getFragments();
        // Five fragments are expected on the task record screen and one under my assets; any other
        // count fails here.
        assertEquals(screen.get() instanceof TaskRecordActivity ? 5 : 1, lists.size());
        return lists;
    }

    @Test
    public void recordListsLeftDuringAPullToRefreshDropIt() {
        for (ActivityController<? extends FragmentActivity> screen : openRecordLists()) {
            for (Fragment list : lists(screen)) {
                ((PullLoadMoreRecyclerView.PullLoadMoreListener) list).onRefresh();
            }
            // Lets the refresh requests start before the screen is torn down in the middle of the
            // refresh.
            settle();
            screen.pause().stop().destroy();
        }
        // Runs 3 s of delayed tasks after destroy so any late answer reaches the destroyed
        // screens; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void recordListsStayPullableAfterAFailedRefresh() {
        List<Fragment> lists = new ArrayList<>();
        for (ActivityController<? extends FragmentActivity> screen : openRecordLists()) {
            lists.addAll(lists(screen));
        }
        offline();
        for (Fragment list : lists) {
            ((PullLoadMoreRecyclerView.PullLoadMoreListener) list).onRefresh();
        }
        // Idling 3 s lets the failed requests and any delayed callbacks run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        for (Fragment list : lists) {
            SwipeRefreshLayout pull = pull(list.getView());
            // Each list must end with its pull enabled and not spinning; the fragment's class name
            // labels a failure.
            assertTrue(list.getClass().getSimpleName(), pull.isEnabled() && !pull.isRefreshing());
        }
    }

    /** The login prompt the screens show when the stand-in answers 600. */
    static void asksToLogIn(Activity screen) {
        // Waits until the latest dialog is the widgets AlertDialog, recognised by its message
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_msg) != null);
        assertEquals(screen.getString(R.string.really_hint1), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_alert_msg));
        // Reset so the next call waits for a new prompt rather than finding this one.
        ShadowDialog.reset();
    }

    @Test
    public void withNoStoredUserTheSettingScreensAskForALogIn() {
        // With no stored user, every screen below must show the login prompt instead of acting.
        UserUtil.cleanUser(RuntimeEnvironment.getApplication());
        ActivityModif edit = start(ActivityModif.class);
        type(edit, R.id.edt_modif, "新昵称");
        click(edit, R.id.txt_accomplish);
        asksToLogIn(edit);

        SetActivity set = start(SetActivity.class);
        click(set, R.id.ll_sex);
        tap(popup().getContentView(), R.id.txt_woman);
        asksToLogIn(set);

        WithdrawDepositActivity withdraw = start(WithdrawDepositActivity.class);
        // WithdrawDepositActivity prompts on start; submitting without an amount still gives its
        // own toast afterwards.
        asksToLogIn(withdraw);
        click(withdraw, R.id.txt_submit);
        assertEquals("请选择提现金额", toast());
    }
}
