/*
 * Checks account rules that need no full flow. It tests the order of the register screen's own
 * checks and the server's refusals, how ResponseUtil routes a server answer to DealCallBacks by
 * retcode, and how UserUtil stores, reads back and clears the member. The register test keeps one
 * screen open and fills fields step by step, so each expected toast depends on the fields set
 * before it.
 */
package com.ixvitia.zhongbao.home;

import android.content.Context;

import com.ixvitia.zhongbao.AppTest;
import com.ixvitia.zhongbao.Bean.MessageCode;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.ResponseUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AccountRulesTest extends AppTest {

    /**
     * field 0 types nothing and only presses register; every call expects the toast of that one
     * click.
     */
    private static void register(RegisterActivity reg, int field, String text, String expected) {
        if (field != 0) {
            type(reg, field, text);
        }
        click(reg, R.id.txt_register);
        assertEquals(expected, toast());
    }

    @Test
    public void registerChecksInOrderThenServerRefusesWrongCodeAndTakenMobile() {
        RegisterActivity reg = start(RegisterActivity.class);
        // Each click reports only the first failing check. The order is agreement, mobile present,
        // 11 digits, password present, 6 to 12 characters, code, then code requested.
        register(reg, 0, null, "请阅读用户协议，同意后方可注册");
        reg.findViewById(R.id.check_yesorno).performClick();
        register(reg, 0, null, "请输入手机号");
        // 1380000000 has 10 digits; the demo mobile passes this check.
        register(reg, R.id.edt_phone, "1380000000", "请输入11位数的手机号");
        register(reg, R.id.edt_phone, DEMO_MOBILE, "请输入密码");
        // 5 and 13 characters both fall outside 6 to 12.
        register(reg, R.id.edt_pwd, "12345", "请输入6-12位密码");
        register(reg, R.id.edt_pwd, "1234567890123", "请输入6-12位密码");
        register(reg, R.id.edt_pwd, "123456", "请输入正确验证码");
        // A code typed before any was requested is refused without asking the server.
        register(reg, R.id.edt_auth_code, "000000", "请先获取验证码");
        type(reg, R.id.edt_phone, newMobile());
        click(reg, R.id.txt_auth_code);
        String code = AccountJobsTest.smsCode(reg);
        assertNull(AppTest.<MessageCode>get(reg, "messageCode").getvCode()); // the code goes by SMS only
        // Picks a code sure to differ from the real one: 000000, or 111111 when the real code is
        // 000000.
        register(reg, R.id.edt_auth_code, code.equals("000000") ? "111111" : "000000", "验证码错误");
        // 12 characters, the upper bound, passes the local checks, so the wrong code is refused
        // again.
        register(reg, R.id.edt_pwd, "123456789012", "验证码错误");
        // The code is still wrong, yet the taken number is reported, so the server checks the
        // number first.
        register(reg, R.id.edt_phone, DEMO_MOBILE, "该手机号已注册");
    }

    @Test
    public void responseUtilDispatchesByRetcode() {
        List<String> got = new ArrayList<>();
        DealCallBacks callbacks = new DealCallBacks() {
            @Override
            public void onFailure(String item, String msg, int code) {
                got.add("fail " + code + " " + msg + " " + item);
            }

            @Override
            public void onSuccess(String item, String msg, int code) {
                got.add("ok " + code + " " + msg + " " + item);
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        ResponseUtil.dealResponse(app, "{\"retcode\":200,\"retmsg\":\"成功\",\"data\":{\"a\":1}}", callbacks);
        // A missing data field reaches onSuccess as an empty item, not null.
        ResponseUtil.dealResponse(app, "{\"retcode\":200,\"retmsg\":\"成功\"}", callbacks);
        ResponseUtil.dealResponse(app, "{\"retcode\":300,\"retmsg\":\"密码错误\",\"data\":{}}", callbacks);
        ResponseUtil.dealResponse(app, "{\"retcode\":600,\"retmsg\":\"登录已失效\"}", callbacks);
        // Retcode 401, with or without data, reaches neither callback, which is why the expected
        // list has no entry for either.
        ResponseUtil.dealResponse(app, "{\"retcode\":401,\"retmsg\":\"x\",\"data\":{}}", callbacks);
        ResponseUtil.dealResponse(app, "{\"retcode\":401,\"retmsg\":\"x\"}", callbacks);
        // A body that is not JSON gives onFailure with code 0, the http_failure text and an empty
        // item.
        ResponseUtil.dealResponse(app, "<html>", callbacks);
        // An answer for a finishing screen is dropped, so the last call adds nothing to got.
        LoginActivity closing = start(LoginActivity.class);
        closing.finish();
        ResponseUtil.dealResponse(closing, "{\"retcode\":200,\"retmsg\":\"成功\",\"data\":{}}", callbacks);
        assertEquals(Arrays.asList("ok 200 成功 {\"a\":1}", "ok 200 成功 ", "fail 300 密码错误 {}",
                "fail 600 登录已失效 ", "fail 0 " + app.getString(R.string.http_failure) + " "), got);
    }

    @Test
    public void userRoundTripAndNoStoredUser() {
        Context app = RuntimeEnvironment.getApplication();
        // Relies on no member being stored when the test starts.
        assertNull(UserUtil.getUser(app));
        User user = GsonHelper.getGson().fromJson(
                "{\"tId\":7,\"mobile\":\"13900000007\",\"balance\":\"1.50\",\"sessionId\":\"S7\"}", User.class);
        // pwd is not in the JSON; it is set after parsing and must survive putUser and getUser
        // like the parsed fields.
        user.setPwd("pw7");
        UserUtil.putUser(app, user);
        User back = UserUtil.getUser(app);
        // tId comes back as the Integer 7 and balance as the string 1.50.
        assertEquals(Arrays.asList(7, "13900000007", "1.50", "S7", "pw7"),
                Arrays.asList(back.gettId(), back.getMobile(), back.getBalance(), back.getSessionId(), back.getPwd()));
        UserUtil.cleanUser(app);
        assertNull(UserUtil.getUser(app));
    }
}
