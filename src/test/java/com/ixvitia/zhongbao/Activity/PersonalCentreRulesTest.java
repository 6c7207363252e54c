/*
 * Robolectric tests of the rules under the personal-centre screens: the withdrawal amount check,
 * reading an auth result string, treating the text null as no bound account, comparing update
 * version codes, and the update download's dialogs. Private members are reached through the
 * inherited get helper for fields and through reflection for the update helper's methods, so
 * renaming them breaks these tests.
 */
package com.ixvitia.zhongbao.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixvitia.zhongbao.Activity.PersonalCenter.AboutUsActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.SetActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.WithdrawDepositActivity;
import com.ixvitia.zhongbao.AppTest;
import com.ixvitia.zhongbao.Bean.AuthResult;
import com.ixvitia.zhongbao.Bean.UpdateBean;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.CustomUpdateAppHelper;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.UserUtil;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.ixvitia.zhongbao.Activity.PersonalCentreJobsTest.memberInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the personal-centre jobs rest on. */
public class PersonalCentreRulesTest extends AppTest {

    @Test
    public void withdrawAmountMustFitBalancePlusFeeAndSubmitSaysWhy() {
        User member = logInNewMember();
        WithdrawDepositActivity unbound = start(WithdrawDepositActivity.class);
        click(unbound, R.id.txt_submit);
        // With no account id stored, submit opens the bind popup instead of checking an amount.
        assertTrue(popup().isShowing());

        // Storing an id and starting a new screen skips the popup so the amount rules can be
        // reached.
        member.setAlipayUserId("2088000000000001");
        UserUtil.putUser(unbound, member);
        WithdrawDepositActivity withdraw = start(WithdrawDepositActivity.class);
        // Waits for the fee of 1 before any click, because the checks below depend on it.
        waitFor(() -> text(withdraw, R.id.txt_charge).equals("1"));
        View ten = withdraw.findViewById(R.id.txt_shi);
        View submit = withdraw.findViewById(R.id.txt_submit);
        click(withdraw, R.id.txt_submit);
        assertEquals("请选择提现金额", toast());
        // balance 0: 10 plus the fee of 1 is too much
        click(withdraw, R.id.txt_shi);
        assertEquals("已超过可提现余额", toast());
        // A refused amount clears the selection of both the 10 button and submit.
        assertFalse(ten.isSelected() || submit.isSelected());
        click(withdraw, R.id.txt_submit);
        assertEquals("已超出可提现余额", toast());
        // amount plus fee may equal the balance, not exceed it
        type(withdraw, R.id.txt_balance, "11");
        click(withdraw, R.id.txt_shi);
        assertTrue(ten.isSelected() && submit.isSelected());
        type(withdraw, R.id.txt_balance, "10.99");
        click(withdraw, R.id.txt_shi);
        assertEquals("已超过可提现余额", toast());
        assertFalse(ten.isSelected() || submit.isSelected());
    }

    @Test
    public void authResultIsReadAndItsIdsGoIntoTheBinding() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("memo", "");
        raw.put("result", "success=true&result_code=\"200\"&user_id=1");
        // The flag decides whether quotes around result_code are stripped: true gives 200, false
        // keeps the quotes, as the next asserts show.
        AuthResult quoted = new AuthResult(raw, true);
        assertEquals("9000", quoted.getResultStatus());
        assertEquals("200", quoted.getResultCode());
        assertEquals(raw.get("result"), quoted.getResult());
        assertEquals("\"200\"", new AuthResult(raw, false).getResultCode());

        User member = logInNewMember();
        for (Class<? extends Activity> screen : Arrays.asList(SetActivity.class, WithdrawDepositActivity.class)) {
            Activity bind = start(screen);
            // Message what 2 on mHandler carries the auth result; a result_code other than 200
            // must toast a failure.
            Handler handler = get(bind, "mHandler");
            raw.put("result", "success=true&result_code=202&user_id=2088");
            handler.obtainMessage(2, raw).sendToTarget();
            assertEquals("授权失败", toast());

            // Each screen binds a different id, so the stored user and member record show which
            // screen wrote them.
            String userId = screen == SetActivity.class ? "2088001" : "2088002";
            // quotes come off either end of a value; other keys are passed over
            raw.put("result", "success=true&result_code=200&alipay_open_id=\"open1\"&user_id=\"" + userId
                    + "&auth_code=code1\"&target_id=\"\"&scope=kuaijie");
            handler.obtainMessage(2, raw).sendToTarget();
            // The success toast is shown before the save toast that follows the request, so
            // waiting on the save toast covers both.
            waitFor(() -> ShadowToast.showedToast("修改成功"));
            assertTrue(ShadowToast.showedToast("授权成功"));
            // Reset so the next screen's toasts are checked on their own.
            ShadowToast.reset();
            assertEquals("open1", get(bind, "alipayOpenId"));
            assertEquals(userId, get(bind, "AlipayUserId"));
            assertEquals("code1", get(bind, "authCode"));
            // A value of two quotes becomes the empty string.
            assertEquals("", get(bind, "targetId"));
            assertEquals(userId, UserUtil.getUser(bind).getAlipayUserId());
            assertEquals(userId, memberInfo(member).get("alipayUserId").getAsString());
        }
    }

    @Test
    public void settingsCountTheTextNullAsNoAlipayAccount() {
        User member = logInNewMember();
        for (String alipayUserId : new String[]{"null", "2088003"}) {
            // Writes the literal text null, then a real id, to the member record before each
            // screen starts.
            post("app/tmember/reviseMember", String.format(Locale.ROOT, "{\"tId\":%d,\"sessionId\":\"%s\",\"alipayUserId\":\"%s\"}",
                    member.gettId(), member.getSessionId(), alipayUserId));
            SetActivity set = start(SetActivity.class);
            waitFor(() -> text(set, R.id.txt_mobile).equals(member.getMobile()));
            boolean bound = !alipayUserId.equals("null");
            assertEquals(bound ? "已绑定" : "未绑定", text(set, R.id.txt_bound));
            // The text null leaves the field null and shows unbound; a real id is kept as it is
            // and shows bound.
            assertEquals(bound ? alipayUserId : null, get(set, "AlipayUserId"));
        }
    }

    @Test
    public void updateIsOfferedOnlyForAVersionCodeAboveTheApps() throws Exception {
        CustomUpdateAppHelper helper = new CustomUpdateAppHelper(start(AboutUsActivity.class));
        // The private checkNewAppVersion is called through reflection with only versionCode set.
        Method check = CustomUpdateAppHelper.class.getDeclaredMethod("checkNewAppVersion", UpdateBean.class);
        check.setAccessible(true);
        // the app's versionCode is 1
        for (int versionCode = 0; versionCode <= 2; versionCode++) {
            check.invoke(helper, GsonHelper.getGson().fromJson("{\"versionCode\":" + versionCode + "}", UpdateBean.class));
            // Only 2 exceeds 1, so versionCode 0 and 1 must show no dialog and 2 must; counting
            // upward keeps the dialog from 2 out of the earlier checks.
            assertEquals(versionCode > 1, ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
    }

    @Test
    public void updateShowsProgressOnlyWhileDownloadingAndInstallsOnceTheLastByteIsIn() throws Exception {
        AboutUsActivity about = start(AboutUsActivity.class);
        CustomUpdateAppHelper helper = new CustomUpdateAppHelper(about);
        Method download = CustomUpdateAppHelper.class.getDeclaredMethod("showDownloadDialog", UpdateBean.class);
        download.setAccessible(true);
        // no storage right: only the ask for it shows, no progress that never ends
        download.invoke(helper, new UpdateBean());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // a 512 KB download: the avatar upload keeps it at the stand-in
        User member = logInNewMember();
        File big = File.createTempFile("update", ".apk");
        Files.write(big.toPath(), new byte[512 * 1024]);
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", big.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), big)).build();
        String upload = String.format(Locale.ROOT, "%sapp/tmember/memberHeadImgUpload?tId=%d&sessionId=%s",
                System.getProperty("zhongbao.host"), member.gettId(), member.getSessionId());
        String url;
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(upload).post(form).build()).execute()) {
            // The upload answer's data.imgUrl becomes the download URL.
            url = new JsonParser().parse(answer.body().string()).getAsJsonObject().getAsJsonObject("data").get("imgUrl").getAsString();
        }
        // Granting the permission and creating Download lets the next call download instead of
        // asking.
        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // Reset so the count below includes only this download's toasts.
        ShadowToast.reset();
        download.invoke(helper, GsonHelper.getGson().fromJson("{\"downloadUrl\":\"" + url + "\"}", UpdateBean.class));
        Dialog first = ShadowDialog.getLatestDialog();
        // The progress dialog closes when the download ends; the sleep and idle then let the
        // install check post its toast.
        waitFor(() -> !first.isShowing());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // "下载完成", then "下载失败" as the file is not this app signed alike: once each
        assertEquals(2, ShadowToast.shownToastCount());
        // a failed download's retry replaces the progress dialog
        download.invoke(helper, GsonHelper.getGson().fromJson("{\"downloadUrl\":\"" + url + "_gone\"}", UpdateBean.class));
        Dialog failed = ShadowDialog.getLatestDialog();
        // A bad URL must show the failure text in the same dialog; txt_anew retries, closing it
        // and showing a new one.
        waitFor(() -> failed.findViewById(R.id.txt_shibai).getVisibility() == View.VISIBLE);
        assertTrue(failed.findViewById(R.id.txt_anew).performClick());
        assertFalse(failed.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
