package com.norvelix.sberometr;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.norvelix.sberometr.billing.Security;

import java.io.IOException;
import java.util.List;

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
    private BillingClient billingClient;
    /**
     * Answers go through the main looper, so they always arrive after the caller's onCreate has
     * registered its receivers, even when the store fails at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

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

    /**
     * Asks Google Play for the in-app purchases and sends whether the ad-free product is owned.
     * A store that cannot be reached after the retries answers not owned, so ads stay on.
     */
    void checkPurchasesHistory() {
        billingClient = BillingClient.newBuilder(mActivity.getApplicationContext())
                .setListener((billingResult, purchases) -> {
                    // The app launches no purchase flow, so there are no updates to handle.
                })
                .enablePendingPurchases()
                .build();
        connect();
    }

    private void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) ->
                            answer(result.getResponseCode() == BillingClient.BillingResponseCode.OK && isOwned(purchases)));
                } else {
                    MyLog.e(TAG, "Billing setup failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    retry();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                MyLog.d(TAG, "Billing service disconnected");
                retry();
            }
        });
    }

    private void retry() {
        if (reconnects < tryouts) {
            reconnects++;
            MyLog.d(TAG, "Billing reconnect " + reconnects);
            handler.post(this::connect);
        } else {
            answer(false);
        }
    }

    /**
     * Owned only with a purchased ad-free SKU whose signature checks out.
     */
    private boolean isOwned(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(MyPreferences.getBillingSku())
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                return true;
            }
        }
        return false;
    }

    private void answer(boolean owned) {
        handler.post(() -> {
            billingClient.endConnection();
            sendIsAdsDisabled(owned);
        });
    }
}
