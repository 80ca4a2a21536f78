/*
 * Starts MainActivity under Robolectric and checks its first screen, the refresh icon of the rates
 * page after a recreate, and that destroying the activity stops its timer thread and countdown.
 * Each test builds the activity, lets Device.settle run pending work for up to 10 s, and tears it
 * down through pause, stop and destroy.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.norvelix.sberometr.Fragments.RatesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start: MainActivity comes up with its gauge, pager, page dots and drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Before
    public void setUp() {
        Device.start();
    }

    @Test
    public void mainScreenComesUpOnTheRatesPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // Gives the activity's background loading time to finish before the views are
            // inspected.
            Device.settle(10000);
            MainActivity activity = controller.get();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            assertEquals(3, pager.getAdapter().getCount());
            // The pager has three pages and opens on index 1, so the second of the three dots is
            // the selected one.
            assertEquals(1, pager.getCurrentItem());
            assertEquals(R.drawable.point_normal, dot(activity, R.id.point1));
            assertEquals(R.drawable.point_sel, dot(activity, R.id.point2));
            assertEquals(R.drawable.point_normal, dot(activity, R.id.point3));
            assertTrue(activity.findViewById(R.id.iv_arrow).isShown());
            NavigationView drawer = activity.findViewById(R.id.navigation_view);
            assertEquals(12, drawer.getMenu().size());
            assertTrue(activity.findViewById(R.id.scrollView).isShown());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aRecreatedScreenSpinsTheRefreshIconOfTheRestoredRatesPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            Device.settle(10000);
            controller.recreate();
            Device.settle(10000);
            View page = null;
            // The fragment is taken from the fragment manager because after recreate the restored
            // RatesFragment is the one shown. If there are several, the last one wins.
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof RatesFragment) page = f.getView();
            }
            View refresh = page.findViewById(R.id.imageView4);
            // The click must start an animation on the icon, and a non-null getAnimation is the
            // check.
            refresh.performClick();
            assertNotNull(refresh.getAnimation());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aClosedScreenStopsTheGaugeTimerAndTheCountdown() throws Exception {
        // The baseline counts Timer threads already running, since earlier tests may have left
        // some.
        long timers = timerThreads();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle(10000);
        // The countdown view is kept so its text can be read after the activity is gone.
        TextView countdown = MainActivity.myFragments[0].getView().findViewById(R.id.timer_upd);
        // Starting the activity adds exactly one Timer thread.
        assertEquals(timers + 1, timerThreads());
        controller.pause().stop().destroy();
        String shown = countdown.getText().toString();
        // Advances the main looper by 5 s of simulated time, and an unchanged text shows the
        // countdown no longer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, countdown.getText().toString());
        // A cancelled Timer's thread ends asynchronously, so this waits up to 100 × 20 ms = 2 s
        // for the count to fall back.
        for (int i = 0; i < 100 && timerThreads() > timers; i++) Thread.sleep(20);
        assertEquals(timers, timerThreads());
    }

    private static long timerThreads() {
        // Finds threads by the class name of java.util.Timer's worker thread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().equals("java.util.TimerThread")).count();
    }

    private static int dot(MainActivity activity, int id) {
        // getCreatedFromResId gives the drawable resource the dot's image was set from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
