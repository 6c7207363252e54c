package com.ixvitia.zhongbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Utils.PullLoadMoreRecyclerView;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.home.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;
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
 * Base of the app's tests: the backend stand-in runs in-process and the app points at it; helpers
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

    private static OkHttpClient online;

    /** Lets requests still in flight be answered, so no answer reaches the next test. */
    @After
    public void settleRequests() {
        settle();
        if (online != null) {
            set(com.zhy.http.okhttp.OkHttpUtils.class, "client", online);
            online = null;
        }
    }

    /** Makes the app's requests fail, as on a dropped network, until the test ends. */
    public static void offline() {
        online = get(com.zhy.http.okhttp.OkHttpUtils.class, "client");
        set(com.zhy.http.okhttp.OkHttpUtils.class, "client", online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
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

    /** Waits for the screen to start another one and returns that one's class name. */
    public static String nextScreen(Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The popup window shown last, once there is one. */
    public static PopupWindow popup() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The item showing text in the dialog shown last, e.g. PhotoUtils' sheet. */
    public static View sheetItem(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list of the PullLoadMoreRecyclerView under root. */
    public static RecyclerView list(View root) {
        return ((PullLoadMoreRecyclerView) root.findViewById(R.id.pulloadmore)).getRecyclerView();
    }

    /** The pull-to-refresh layout around that list. */
    public static SwipeRefreshLayout pull(View root) {
        return (SwipeRefreshLayout) ((ViewGroup) root.findViewById(R.id.pulloadmore)).getChildAt(0);
    }

    /** The same list, once it holds n rows. */
    public static RecyclerView list(View root, int n) {
        RecyclerView list = list(root);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        return list;
    }

    /** Binds row pos of a list as the RecyclerView would and returns its view. */
    public static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** A private field of owner's own class, or a static one of owner if it is a class. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) {
        try {
            return (T) field(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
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
    public static JsonElement post(String path, String json) {
        Request request = new Request.Builder().url(System.getProperty("zhongbao.host") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response answer = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = new JsonParser().parse(answer.body().string()).getAsJsonObject();
            assertEquals(reply.toString(), 200, reply.get("retcode").getAsInt());
            return reply.get("data");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mobile no member has yet. */
    public static String newMobile() {
        return String.format(Locale.ROOT, "139%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** Registers a member with a new mobile at the stand-in, invited by the member inviter (0: none). */
    public static User register(int inviter) {
        String mobile = newMobile();
        post("app/tmember/sendMessage", "{\"mobile\":\"" + mobile + "\"}");
        String code = post("admin/smsInbox", "{\"mobile\":\"" + mobile + "\"}").getAsJsonObject().get("vCode").getAsString();
        return new Gson().fromJson(post("app/tmember/registerMember", String.format(Locale.ROOT,
                "{\"mobile\":\"%s\",\"password\":\"%s\",\"vCode\":\"%s\",\"inviter\":%d}", mobile, DEMO_PWD, code, inviter)), User.class);
    }

    /** Registers a member with a new mobile at the stand-in, then logs it in through the login screen. */
    public static User logInNewMember() {
        return logIn(register(0).getMobile(), DEMO_PWD);
    }

    /** Takes a copy of the task for the member straight at the stand-in; returns the JSON naming both. */
    public static String apply(User user, int taskId) {
        String who = String.format(Locale.ROOT, "\"taskId\":%d,\"memberId\":%d,\"sessionId\":\"%s\"", taskId, user.gettId(), user.getSessionId());
        post("app/ttaskReceive/addTaskReceive", "{" + who + "}");
        return who;
    }

    /** Takes the task and hands in every field of it at the stand-in, as the upload page would; returns the receive id. */
    public static int handIn(User user, int taskId) {
        String who = apply(user, taskId);
        JsonObject upload = post("app/ttaskDetail/getTaskDetailByTaskIdType", "{" + who + "}").getAsJsonObject();
        StringBuilder fields = new StringBuilder("{" + who + ",\"submitId\":" + upload.get("submitId"));
        for (JsonElement f : upload.getAsJsonArray("textList")) {
            fields.append(",\"").append(f.getAsJsonObject().get("tDid")).append("\":\"a\"");
        }
        for (JsonElement f : upload.getAsJsonArray("imgList")) {
            fields.append(",\"image_").append(f.getAsJsonObject().get("tDid")).append("\":\"b\"");
        }
        post("app/ttaskReceiveDetail/addTTaskReceiveDetailTextNew", fields.append("}").toString());
        JsonArray receives = post("app/ttaskReceive/queryTaskReceiveByTmid", "{" + who + "}").getAsJsonArray();
        return receives.get(0).getAsJsonObject().get("tRid").getAsInt();
    }

    /** The staff's audit of a hand-in at the stand-in: "3" passes it, "5" or "6" refuses it. */
    public static void audit(int tRid, String status) {
        post("admin/auditReceive", String.format(Locale.ROOT, "{\"tRid\":%d,\"status\":\"%s\",\"remark\":\"截图不清晰\"}", tRid, status));
    }
}
