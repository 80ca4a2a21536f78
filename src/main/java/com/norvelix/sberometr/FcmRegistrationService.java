package com.norvelix.sberometr;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norvelix.sberometr.Utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Background work that fetches the FCM token and keeps it in MyPreferences. PushMessagingService
 * posts each new token to the server through sendRegistrationToServer.
 */
public class FcmRegistrationService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 36225489;

    private static final String TAG = "RegIntentService";

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, FcmRegistrationService.class, JOB_ID, intent);
    }

    /**
     * Persist the FCM registration token to our server.
     *
     * @param token The new token, retrieved by subscription at FCM.
     */
    static void sendRegistrationToServer(String token) {
        String myDevice = Build.MODEL;
        // The signature covers the token followed by the device model, in that order. Changing
        // either field or the order changes the signature.
        String sig = Tools.signMessage(token + myDevice);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("reg_id", token);
        paramsMap.put("sign", sig);
        paramsMap.put("regdevice", myDevice);
        Tools.postMobData("https://api.rates-host.example/registerdevice.php", paramsMap);
    }

    /**
     * Retrieve the FCM token; the instance ID is deleted first when a refresh is requested.
     *
     * @param intent The Intent that started this service.
     */
    @Override
    protected void onHandleWork(Intent intent) {

        // Deleting the instance ID first makes the next getInstanceId call produce a new token. If
        // the delete fails, the error is only printed and the fetch still runs.
        if (intent.getBooleanExtra("refreshFcmToken", false)) {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The token arrives asynchronously. The listener stores it later, so the broadcast
            // below goes out once the request is started, not once the token is saved.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String token = instanceIdResult.getToken();
                            if (BuildConfig.DEBUG) MyLog.d(TAG, "FCM Registration Token: " + token);

                            MyPreferences.setNotificationToken(getApplicationContext(), token);
                        }
                    });

            // Notify the UI that registration has completed.
            Intent registrationComplete = new Intent("registrationComplete");
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        } catch (Exception e) {
            MyLog.e(TAG, "Failed to complete token refresh", e);
            // An empty token is treated by registerNotifications as "no token", so it skips
            // unregistering.
            MyPreferences.setNotificationToken(getApplicationContext(), "");
        }

    }
}
