package com.norvelix.sberometr;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvelix.sberometr.billing.Security;

import java.io.IOException;

public class GooglePlayBillingHelper {
    /**
     * Read once, when the class is initialised, so a key changed later in MyPreferences is not
     * seen here.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = MyPreferences.getBillingPublicKey();
    private static final String TAG = "BillingHelper";

    private final static int tryouts = 5;
    private final Activity mActivity;
    private int reconnects = 0;

    GooglePlayBillingHelper(Activity act) {
        mActivity = act;
    }

    private void sendIsAdsDisabled(boolean isAdsDisabled) {
        MyPreferences.setAdsDisableBought(mActivity, isAdsDisabled);
        // The preference is saved before the broadcast, and receivers get showAds as the inverse
        // of the flag.
        Intent intent = new Intent("com.norvelix.sberometr.sberometerUpdateAds");
        intent.putExtra("showAds", !isAdsDisabled);

        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        MyLog.d(TAG, "sendIsAdsDisabled = " + isAdsDisabled);
    }

    // verify data signature
    private boolean verifyValidSignature(String purchaseData, String signature) {
        // An IOException here gives false, so a purchase that cannot be checked is treated like a
        // bad signature.
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, purchaseData,
                    signature);
        } catch (IOException e) {
            MyLog.e(TAG, "Got an exception trying to validate a purchase: " + e.getLocalizedMessage());
        }
        return false;
    }
}
