/*
 * Robolectric tests of the ad-free purchase check. The first stores a "bought" flag, starts
 * MainActivity with no store answer and expects one showAds=true broadcast and the flag cleared.
 * The second checks Security.verifyPurchase with freshly generated keys and shows that
 * GooglePlayBillingHelper.isOwned rejects a purchase signed with a key other than the app's.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.norvelix.sberometr.billing.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The ad-free purchase check: no store answers here, so ads stay on; signatures decide. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private Application app;

    @Before
    public void setUp() {
        app = Device.start();
    }

    @Test
    public void startWithNoPurchaseKeepsAdsOn() {
        // Set to true first so the test can show that the start resets it.
        MyPreferences.setAdsDisableBought(app, true);
        List<Boolean> showAds = new ArrayList<>();
        // Collects every showAds extra sent on the ads action; an intent without the extra counts
        // as false.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showAds.add(intent.getBooleanExtra("showAds", false));
            }
        }, new IntentFilter("com.norvelix.sberometr.sberometerUpdateAds"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // Polls in 200 ms steps for up to 15 s until the first broadcast arrives.
            long end = System.currentTimeMillis() + 15000;
            while (showAds.isEmpty() && System.currentTimeMillis() < end) Device.settle(200);
            // Exactly one broadcast, and it asks for ads.
            assertEquals(List.of(true), showAds);
            assertFalse(MyPreferences.isAdsDisableBought(app));
        } finally {
            // In finally so the activity is torn down even when an assertion fails.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void onlyTheKeysSignaturePasses() throws Exception {
        // A fresh pair per run, so the test depends on no stored key.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String data = "{\"productId\":\"disable_ads\",\"purchaseState\":0}";
        String signature = sign(keys, data);
        assertTrue(Security.verifyPurchase(key, data, signature));
        // Changing purchaseState from 0 to 1 changes the signed bytes, so the same signature must
        // fail.
        assertFalse(Security.verifyPurchase(key, data.replace("0}", "1}"), signature));
        // A valid signature from a different key pair must fail too.
        assertFalse(Security.verifyPurchase(key, data, sign(KeyPairGenerator.getInstance("RSA").generateKeyPair(), data)));
        // A Base64 string that is not an X.509 key makes generatePublicKey throw.
        assertThrows(IOException.class, () -> Security.verifyPurchase("bm90IGEga2V5", data, signature));
        // The app checks with its own key, so a purchase signed with any other is not owned.
        List<Purchase> purchases = List.of(new Purchase(data, signature));
        // isOwned is private and is called by reflection; the helper is built with null.
        assertEquals(false, ReflectionHelpers.callInstanceMethod(new GooglePlayBillingHelper(null), "isOwned",
                ClassParameter.from(List.class, purchases)));
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        // Same algorithm and UTF-8 encoding as Security, so the signatures match its check.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(s.sign());
    }
}
