/*
 * Checks that SubscriptionActivity swaps its description and enables or disables its button when
 * the local sberometerUpdateAds broadcast carries a showAds flag. The static showAds is set true
 * before the activity is built and restored in finally, so the activity starts in its offer state
 * and later tests are not left with it off.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** SubscriptionActivity: its description, switched by the ads broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void setUp() {
        Device.start();
        // Static state, so it is set before the activity reads it when building its views.
        SubscriptionActivity.showAds = true;
    }

    @Test
    public void theAdsBroadcastSwitchesDescriptionAndButton() {
        ActivityController<SubscriptionActivity> c = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        try {
            SubscriptionActivity activity = c.get();
            TextView descr = activity.findViewById(R.id.txtSubscriptionDescr);
            Button button = activity.findViewById(R.id.btnSubscription);
            assertEquals(activity.getString(R.string.premium_descr), descr.getText().toString());
            assertTrue(button.isEnabled());
            LocalBroadcastManager ads = LocalBroadcastManager.getInstance(activity);
            ads.sendBroadcast(new Intent("com.norvelix.sberometr.sberometerUpdateAds").putExtra("showAds", false));
            // The local broadcast is only delivered once the main looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.premium_already), descr.getText().toString());
            assertFalse(button.isEnabled());
            // Sending true switches the screen back, so the change works both ways and not just
            // once.
            ads.sendBroadcast(new Intent("com.norvelix.sberometr.sberometerUpdateAds").putExtra("showAds", true));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.premium_descr), descr.getText().toString());
            assertTrue(button.isEnabled());
        } finally {
            c.pause().stop().destroy();
            // Reset even if an assertion fails, since the broadcast handling may have changed it.
            SubscriptionActivity.showAds = true;
        }
    }
}
