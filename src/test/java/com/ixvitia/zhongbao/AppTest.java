package com.ixvitia.zhongbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.home.LoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in runs in-process and the app points at it; helpers
 * wait for its answers, which reach the main thread from OkHttp's threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String DEMO_MOBILE = "13800000000";
    public static final String DEMO_PWD = "123456";

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until every request the app has sent is answered and its answer handled. */
    public static void settle() {
        try {
            java.lang.reflect.Field client = com.zhy.http.okhttp.OkHttpUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
            waitFor(() -> dispatcher.runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen; screens started before it are forgotten, so nextStarted sees its own. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits for the screen to start another one and returns that one's intent. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue("not clickable: " + screen.getResources().getResourceEntryName(id), view.performClick());
    }

    /** Logs in through the login screen, as a person would, and returns the stored member. */
    public static User logIn(String mobile, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_phone, mobile);
        type(login, R.id.edt_pwd, pwd);
        click(login, R.id.txt_login);
        waitFor(() -> UserUtil.getUser(login) != null);
        return UserUtil.getUser(login);
    }

    public static User logInDemo() {
        return logIn(DEMO_MOBILE, DEMO_PWD);
    }

    /** Sends one request straight to the stand-in, not through the app, and returns its data. */
    public static JsonObject post(String path, String json) {
        Request request = new Request.Builder().url(System.getProperty("zhongbao.host") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response answer = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = new JsonParser().parse(answer.body().string()).getAsJsonObject();
            assertEquals(reply.toString(), 200, reply.get("retcode").getAsInt());
            return reply.has("data") ? reply.getAsJsonObject("data") : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a member with a new mobile at the stand-in, then logs it in through the login screen. */
    public static User logInNewMember() {
        String mobile = String.format("139%08d", System.nanoTime() / 1000 % 100000000);
        String code = post("app/tmember/sendMessage", "{\"mobile\":\"" + mobile + "\"}").get("vCode").getAsString();
        post("app/tmember/registerMember", String.format("{\"mobile\":\"%s\",\"password\":\"%s\",\"vCode\":\"%s\"}",
                mobile, DEMO_PWD, code));
        return logIn(mobile, DEMO_PWD);
    }
}
