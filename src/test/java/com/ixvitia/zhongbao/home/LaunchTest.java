/*
 * Checks where the splash screen leads as stored state changes. On first run it leads to the
 * guide. The guide's last page leads to login. Later runs lead to login, and to main once a member
 * is stored. splashLeadsTo also pins the splash delay between 1.9 s and 2.1 s.
 */
package com.ixvitia.zhongbao.home;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.ixvitia.zhongbao.AppTest;
import com.ixvitia.zhongbao.R;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    private String splashLeadsTo() {
        ActivityStart splash = start(ActivityStart.class);
        // Nothing is started at 1.9 s; by 2.1 s the splash has finished and started the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return nextScreen(splash);
    }

    @Test
    public void firstRunShowsGuideThenLoginThenMain() {
        assertEquals(GuideActivity.class.getName(), splashLeadsTo());

        GuideActivity guide = start(GuideActivity.class);
        // Opening the guide sets isFirst in the config preferences, after which the splash leads
        // to login instead of the guide.
        assertTrue(guide.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isFirst", false));
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Goes to the third and last page and idles so the pager lays it out before its last child
        // is tapped with a down and up pair 10 ms apart.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View last = pager.getChildAt(pager.getChildCount() - 1);
        last.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        last.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(LoginActivity.class.getName(), nextScreen(guide));
        // The tap starts only one screen.
        assertNull(shadowOf(guide).getNextStartedActivity());

        assertEquals(LoginActivity.class.getName(), splashLeadsTo());
        logInDemo();
        assertEquals(MainActivity.class.getName(), splashLeadsTo());
    }
}
