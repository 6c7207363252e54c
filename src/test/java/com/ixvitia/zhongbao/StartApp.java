/*
 * Boots the app from its launcher screen and prints where it lands. The backend setup runs once
 * before the test. The test then advances the main looper past the splash delay and takes the
 * Intent the splash started. classOf turns that Intent into a class Robolectric can build, and
 * printTexts walks the view tree of the screen that results.
 */
package com.ixvitia.zhongbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvitia.zhongbao.home.ActivityStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under its host, Robolectric: launches ActivityStart, runs its 2 s splash and
 * prints the screen it reaches with the texts on it. Not part of the test run; the README gives
 * its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void pointAtBackend() {
        // A zhongbao.host that is already set is used as it is; otherwise BackendServer.start()
        // runs, and the printed Backend line shows what the property holds afterwards.
        if (System.getProperty("zhongbao.host") == null) {
            BackendServer.start();
        }
    }

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(ActivityStart.class).setup().get();
        // Moves the main looper's clock forward so the splash's timed start of the next screen has
        // run before getNextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records a started Intent and does not create the screen, so it is built
        // here from that same Intent, which keeps its extras.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        // Runs work the new screen posted to the main looper during setup before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Backend: " + System.getProperty("zhongbao.host"));
        System.out.println("Screen reached: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE cuts off its whole subtree, so texts inside hidden containers
        // never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditTexts and Buttons extend TextView, so they print too; views with empty text print
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
