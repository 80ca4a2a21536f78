package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
            Device.settle(10000);
            MainActivity activity = controller.get();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            assertEquals(3, pager.getAdapter().getCount());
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

    private static int dot(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
