/*
 * Drives the account screens end to end against the backend: register with an SMS code, log in by
 * password, by skip and by QQ, reset the password, the main tabs' login gate, and the re-login
 * prompt for a stale session. Each test starts screens through AppTest's helpers, types and clicks
 * as a user would, and builds the next screen from the Intent the previous one started. Tests that
 * need a member either register a fresh number from newMobile() or use the demo account. Later
 * steps of a test rely on the member stored by earlier steps.
 */
package com.ixvitia.zhongbao.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixvitia.zhongbao.Activity.Recruit.TranscriptActivity;
import com.ixvitia.zhongbao.AppTest;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Fragment.HomePageFragment;
import com.ixvitia.zhongbao.Fragment.MeFragment;
import com.ixvitia.zhongbao.Fragment.RecruitFragment;
import com.ixvitia.zhongbao.Fragment.TaskFragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {

    /** Once the screen's code request is answered, the code sent to its phone, read off the SMS inbox as a person would. */
    static String smsCode(Activity screen) {
        waitFor(() -> get(screen, "messageCode") != null);
        // The inbox is asked by the number typed into edt_phone, so callers must have filled that
        // field; vCode in the answer is the code to type.
        return post("admin/smsInbox", "{\"mobile\":\"" + text(screen, R.id.edt_phone) + "\"}").getAsJsonObject().get("vCode").getAsString();
    }

    private static RegisterActivity register(String mobile, String pwd) {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.edt_phone, mobile);
        type(reg, R.id.edt_pwd, pwd);
        click(reg, R.id.txt_auth_code);
        type(reg, R.id.edt_auth_code, smsCode(reg));
        assertTrue(text(reg, R.id.txt_auth_code).matches("\\d+"));
        // Ticks the agreement box; AccountRulesTest shows that registration is refused while it is
        // unticked.
        reg.findViewById(R.id.check_yesorno).performClick();
        click(reg, R.id.txt_register);
        assertEquals("注册成功", toast());
        return reg;
    }

    private static LoginActivity login(int type) {
        // type sets how LoginActivity behaves, as the test below shows. 0 shows skip and hides the
        // back arrow. 3 hides skip, and back leads to MainActivity. 2 returns RESULT_OK on back. 1
        // just finishes.
        return start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", type));
    }

    @Test
    public void registerStoresMemberThenPopupAndLoginLinkLogIn() {
        String mobile = newMobile();
        RegisterActivity reg = register(mobile, "abc123");
        User user = UserUtil.getUser(reg);
        assertEquals(mobile, user.getMobile());
        assertEquals("abc123", user.getPwd());

        // After registering, a popup is shown; its go-to-main button is tapped here.
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        assertTrue(pop.getContentView().findViewById(R.id.txt_gotomain).performClick());
        assertEquals(MainActivity.class.getName(), nextScreen(reg));
        // The sessionId is checked only after the popup's tap that leads to MainActivity; mobile
        // and pwd were already stored by registering.
        assertFalse(UserUtil.getUser(reg).getSessionId().isEmpty());

        // with a member stored, the login link logs that member in, whatever the fields hold
        RegisterActivity again = start(RegisterActivity.class);
        click(again, R.id.txt_login);
        assertEquals(MainActivity.class.getName(), nextScreen(again));
        // The register screen finishes itself once it has handed over to MainActivity.
        assertTrue(again.isFinishing());
    }

    @Test
    public void agreementPageComesFromStandIn() {
        RegisterActivity reg = start(RegisterActivity.class);
        click(reg, R.id.txt_agreement);
        UserAgreementActivity page = start(UserAgreementActivity.class, nextStarted(reg));
        // The agreement page URL is the host plus h5/goUserAgreement, so it follows whatever
        // zhongbao.host names.
        assertEquals(System.getProperty("zhongbao.host") + "h5/goUserAgreement",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void loginWrongThenRightSkipSeeAndBackByType() {
        LoginActivity login = login(0);
        assertEquals(View.GONE, login.findViewById(R.id.img_back).getVisibility());
        type(login, R.id.edt_phone, DEMO_MOBILE);
        type(login, R.id.edt_pwd, "wrong1");
        click(login, R.id.txt_login);
        // A wrong password keeps the screen open and stores no member.
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(UserUtil.getUser(login));

        EditText pwd = login.findViewById(R.id.edt_pwd);
        login.findViewById(R.id.check_see).performClick();
        // The first tap expects 128, the password variation alone without a class. The second
        // expects 129, TYPE_CLASS_TEXT 1 combined with 128. Both exact ints are compared, so
        // either input type the screen sets must stay as it is.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        login.findViewById(R.id.check_see).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        type(login, R.id.edt_pwd, DEMO_PWD);
        click(login, R.id.txt_login);
        // A right password starts MainActivity, finishes login and stores mobile, pwd and a
        // sessionId.
        assertEquals(MainActivity.class.getName(), nextScreen(login));
        assertTrue(login.isFinishing());
        User user = UserUtil.getUser(login);
        assertEquals(DEMO_MOBILE, user.getMobile());
        assertEquals(DEMO_PWD, user.getPwd());
        assertFalse(user.getSessionId().isEmpty());

        login = login(0);
        // Skip on a type 0 screen also leads to MainActivity.
        click(login, R.id.txt_skip);
        assertEquals(MainActivity.class.getName(), nextScreen(login));

        login = login(3);
        assertEquals(View.GONE, login.findViewById(R.id.txt_skip).getVisibility());
        click(login, R.id.img_back);
        assertEquals(MainActivity.class.getName(), nextScreen(login));
        login = login(2);
        click(login, R.id.img_back);
        // Type 2 hands RESULT_OK back to the screen that asked for it; MainActivity's tabs rely on
        // this below.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        login = login(1);
        click(login, R.id.img_back);
        assertTrue(login.isFinishing());
        // Type 1's back starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void qqLoginReportsOutcomeToLog() {
        LoginActivity login = login(0);
        // Clears earlier log lines so that entries 0 and 1 for tag zr come from this tap.
        ShadowLog.clear();
        click(login, R.id.txt_qq);
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("zr");
        assertEquals("登录成功", log.get(0).msg);
        // The second line is a 32-character uppercase hex id, which Platform.authorize builds from
        // the platform's name, so it is the same on every run.
        assertTrue(log.get(1).msg, log.get(1).msg.matches("[0-9A-F]{32}"));
        // QQ sign-in here only logs: it starts no screen and stores no member.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserUtil.getUser(login));
    }

    @Test
    public void resetPasswordThenLogInWithNewOne() {
        String mobile = newMobile();
        register(mobile, "old123");
        RetrievePasswordActivity retrieve = start(RetrievePasswordActivity.class);
        type(retrieve, R.id.edt_phone, mobile);
        click(retrieve, R.id.txt_auth_code);
        type(retrieve, R.id.edt_auth_code, smsCode(retrieve));
        click(retrieve, R.id.txt_next);
        // Each step's screen is built from the Intent the previous screen started, so the extras
        // it carries reach the next step.
        SetNewPwdActivity set = start(SetNewPwdActivity.class, nextStarted(retrieve));
        type(set, R.id.edt_pwd, "new456");
        click(set, R.id.txt_save);
        ModifySuccessfullyActivity done = start(ModifySuccessfullyActivity.class, nextStarted(set));
        click(done, R.id.txt_login);
        assertEquals(MainActivity.class.getName(), nextScreen(done));
        // Logging in from the success screen stores the new password.
        assertEquals("new456", UserUtil.getUser(done).getPwd());

        // Clears the toasts left by the reset flow before the old password is tried.
        ShadowToast.reset();
        LoginActivity login = login(0);
        type(login, R.id.edt_phone, mobile);
        type(login, R.id.edt_pwd, "old123");
        click(login, R.id.txt_login);
        assertEquals("密码错误", toast());
    }

    /**
     * Idles the main looper first so pending fragment changes are committed. The assertNull fails
     * the test if two BaseFragments are visible at once, and a null result means none is visible.
     */
    private static Class<?> shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && !f.isHidden()) {
                assertNull(shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void mainTabsAskForLoginWithoutMemberAndBackTwiceExits() {
        MainActivity main = start(MainActivity.class);
        assertEquals(HomePageFragment.class, shown(main));
        click(main, R.id.txt_taskhall);
        assertEquals(TaskFragment.class, shown(main));
        Intent asked = null;
        // Recruit and Me both need a member: without one, each asks for LoginActivity type 2 for a
        // result.
        for (int tab : new int[]{R.id.txt_recruit, R.id.txt_me}) {
            click(main, tab);
            asked = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
            assertEquals(2, asked.getIntExtra("type", 0));
        }
        // Only the last request is answered; RESULT_OK, as login type 2's back gives, brings back
        // the home tab with its button selected.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent());
        assertEquals(HomePageFragment.class, shown(main));
        assertTrue(main.findViewById(R.id.txt_home_page).isSelected());

        logInDemo();
        // With the demo member logged in, a fresh MainActivity opens both gated tabs.
        main = start(MainActivity.class);
        click(main, R.id.txt_recruit);
        assertEquals(RecruitFragment.class, shown(main));
        click(main, R.id.txt_me);
        assertEquals(MeFragment.class, shown(main));

        // Kept open to check that the second back press also finishes screens other than
        // MainActivity.
        LoginActivity other = login(1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows main_show_back; the second finishes MainActivity and the
        // open login screen too.
        assertEquals(main.getString(R.string.main_show_back), toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    /** Waits for the re-login dialog over the screen, taps OK and checks it opens login type 3. */
    private static void relogin(Activity screen) {
        // A one-element array so the lambda can store the button. A dialog counts only if it is
        // showing, has btn_alert_pos and belongs to this screen, so a dialog from an earlier
        // screen is not taken.
        View[] ok = new View[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View v = d.findViewById(R.id.btn_alert_pos);
                if (d.isShowing() && v != null && v.getContext() == screen) {
                    ok[0] = v;
                }
            }
            return ok[0] != null;
        });
        // A stale session shows as this dialog and not as a toast; the caller resets toasts first.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(ok[0].performClick());
        Intent next = nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
    }

    @Test
    public void staleSessionAsksToLogInAgain() {
        logInDemo();
        // the same member logs in on another phone, which ends this phone's session
        post("app/tmember/memberLogin", "{\"mobile\":\"" + DEMO_MOBILE + "\",\"password\":\"" + DEMO_PWD + "\"}");
        ShadowToast.reset();
        relogin(start(MainActivity.class));       // BaseFragment: the home header
        relogin(start(TranscriptActivity.class)); // BaseActivity
    }
}
