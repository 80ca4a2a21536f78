/*
 * Turns incoming push notifications into system notifications, keeps a newest-first history of at
 * most ten of them in MyPreferences, and stores each new token before sending a local
 * "registrationComplete" broadcast. registerNotifications reads the stored token, posts an
 * unregister request for it on a new thread, and then reapplies the topic choices from the default
 * shared preferences through setSubscription. setSubscription switches between a topic and its
 * "_in_usd" twin by calling changeSubscription. While the stored token is empty,
 * registerNotifications does nothing at all.
 */
package com.norvelix.sberometr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvelix.sberometr.Utils.Tools;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessagingService";
    private static final int NOTIFICATION_ID = 123;


    /**
     * Subscribe and unsubscribe requests run asynchronously, so this returns before Firebase
     * answers; the outcome is only logged, and a failure is neither retried nor recorded in
     * preferences.
     */
    private static void changeSubscription(final String topicName, boolean subscribe) {
        MyLog.d(TAG, topicName + " = " + subscribe);
        if (subscribe)
            FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful())
                                MyLog.d(TAG, "Subscribed to topic " + topicName);
                            else
                                MyLog.d(TAG, "Failed to subscribe to topic " + topicName);
                        }
                    });
        else
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful())
                                MyLog.d(TAG, "Unsubscribed from topic " + topicName);
                            else
                                MyLog.d(TAG, "Failed to unsubscribe from topic " + topicName);
                        }
                    });

    }

    /**
     * Create and show notification
     *
     * @param title       Notification title
     * @param messageText Notification content
     * @param icon        Notification icon (expecting "resource_filename")
     */
    private void handleNotification(String title, String messageText, String icon) {

        int androidIcon;
        if (icon != null) {
            // The payload's icon name is looked up as a drawable in this app's package; a null
            // name falls back to the app's small white icon.
            androidIcon = getResources().getIdentifier(icon,
                    "drawable", getPackageName());
        } else
            androidIcon = R.drawable.icon_small_white;

        // The history is saved before the notification is built, so the entry is stored even if
        // posting it below fails. A null icon means nothing is saved.
        saveNotification(this, messageText, icon);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        //PendingIntent.FLAG_IMMUTABLE is supported in API >= 23
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                NOTIFICATION_ID, intent, flags);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The app name is the title, the payload title is the collapsed text, and the body is
        // shown as the expanded big text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(androidIcon)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(title)
                        .setContentIntent(pendingIntent)
                        .setChannelId(channelId)
                        .setAutoCancel(true)
                        .setColor(getResources().getColor(R.color.sber_purple))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
                        .setPriority(NotificationCompat.PRIORITY_HIGH).setSound(defaultSoundUri)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        try {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 1 means each new notification replaces the one already on screen; only
            // the saved history keeps the earlier ones.
            if (notificationManager != null)
                notificationManager.notify(1, builder.build());
        } catch (Exception e) {
            MyLog.e(TAG, "Error during issuing notification", e);
        }

    }


    public static void registerNotifications(final Context context) {

        // Unregister the stored token at the server and resubscribe to topics

        String token = MyPreferences.getNotificationToken(context);
        // An empty stored token means no token has been saved yet, so nothing is unregistered, no
        // topics change, and the subscribed flag is left as it was.
        if (!"".equals(token)) {
            Thread thr = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any exception, including one from the unregister post, skips the
                    // resubscription steps and the subscribed flag.
                    try {
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("reg_id", token);
                        paramsMap.put("sign", Tools.signMessage(token));
                        paramsMap.put("act", "unregister");
                        Tools.postMobData("https://api.rates-host.example/registerdevice.php", paramsMap);


                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        // One currency setting decides, for all three topics, whether the plain
                        // topic or its "_in_usd" variant is used. Only the official topic defaults
                        // to on.
                        boolean usdArrow = sp.getBoolean("pref_key_usdarrow", false);

                        setSubscription(usdArrow, "sber_open", sp.getBoolean("pref_key_get_open", false));
                        setSubscription(usdArrow, "sber_official", sp.getBoolean("pref_key_get_official", true));
                        setSubscription(usdArrow, "sber_news", sp.getBoolean("pref_key_get_news", false));

                        //remember i was subscribed
                        MyPreferences.setSubscribedToTopics(context,true);


                    } catch (Exception e) {
                        // setSubscription only starts asynchronous requests, so the flag set just
                        // before this records that subscriptions were requested, not that they
                        // succeeded.
                        MyLog.e(TAG, "registerNotifications error", e);
                        e.printStackTrace();
                    }
                }
            });
            thr.start();
        }
    }

    public static void saveNotification(Context ctx, String msg, String resource) {
        if (resource != null) {
            // The "_white" part is removed from the name, so the history refers to a different
            // drawable than the one shown in the notification; for example "icon_up_white" is
            // looked up as "icon_up".
            int res = ctx.getResources().getIdentifier(resource.replace("_white", ""), "drawable",
                    ctx.getPackageName());

            // The timestamp is in seconds, not milliseconds.
            long time = System.currentTimeMillis() / 1000;
            MyNotification notification = new MyNotification(msg, res, time);

            MyNotification[] savedNotifications = MyPreferences.getNotifications(ctx.getApplicationContext());
            MyLog.d(TAG, "Count savedNotifications = " + savedNotifications.length);
            MyNotification[] arrayToSave;


            // The history is capped at ten entries with the newest at index 0. With 3 saved, count
            // is 4 and saved[0..2] move to slots 1..3. With 10 saved, count stays 10 and saved[9]
            // is dropped. With 12 saved, count is still 10 and the three oldest are dropped.
            int maxNotifications = 10;
            int count;
            if (savedNotifications.length > 0) {
                if (savedNotifications.length > (maxNotifications - 1))
                    count = maxNotifications;
                else
                    count = savedNotifications.length + 1;

            } else
                count = 1;

            arrayToSave = new MyNotification[count];

            //add this new not on zero position, shift all existing
            arrayToSave[0] = notification;
            for (int k = 0; k < count - 1; k++) {
                arrayToSave[k + 1] = savedNotifications[k];
            }

            MyPreferences.setNotifications(ctx.getApplicationContext(), arrayToSave);
        }
    }


    /**
     * When set is true and alternate is true, only topic+"_in_usd" is subscribed. When set is true
     * and alternate is false, only the plain topic is subscribed. When set is false, both are
     * unsubscribed. For example, ("sber_news", alternate true, set true) unsubscribes "sber_news"
     * and subscribes "sber_news_in_usd".
     */
    public static void setSubscription(boolean alternate, String topic, boolean set) {
        if (set) {
            if (alternate) {
                //currency is USD - subscribe to alternate value
                changeSubscription(topic, false);
                changeSubscription(topic + "_in_usd", true);
            } else {
                changeSubscription(topic, true);
                changeSubscription(topic + "_in_usd", false);
            }
        } else {
            changeSubscription(topic, false);
            changeSubscription(topic + "_in_usd", false);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        MyLog.d(TAG, "Notification received! From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Only messages with a notification payload produce anything. Data-only messages are
        // logged here and then ignored.
        if (notification != null) {
            String title = notification.getTitle();
            String message = notification.getBody();
            String icon = notification.getIcon();

            MyLog.d(TAG, "title=" + title + "; message=" + message + "; icon=" + icon);

            handleNotification(title, message, icon);
        }

    }


    //Called when a new token is generated.
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The new token is only stored locally here. The unregister post in registerNotifications
        // later reads the token from this same preference.
        MyPreferences.setNotificationToken(getApplicationContext(), token);
        // Notify the UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);


    }
}
