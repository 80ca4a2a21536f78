/*
 * Receives Firebase Cloud Messaging pushes, turns them into a system notification, keeps a short
 * history of them and manages topic subscriptions. onMessageReceived uses the message's
 * notification block when present and the data map otherwise. It hands title, body and icon name
 * to handleNotification, which ensures the channel exists, records the message through
 * saveNotification and posts it. Every topic exists as a plain and an "_in_usd" variant, and
 * setSubscription keeps at most one of each pair subscribed, following "pref_key_usdarrow". When
 * onNewToken sees a token different from the stored one, it re-applies all three topic
 * preferences.
 */
package com.norvelix.sberometr;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class PushMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM";

    /**
     * Used only as the PendingIntent request code; the notification itself is posted with id 1.
     */
    private static final int NOTIFICATION_ID = 123;

    /**
     * Subscribe and unsubscribe run asynchronously and their outcome is only logged, so callers
     * return before the change takes effect.
     */
    private static void changeSubscription(String topic, boolean newState) {
        MyLog.d(TAG, topic + " = " + newState);
        if (newState) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            MyLog.d(TAG, "Subscribed to topic " + topic);
                        } else {
                            MyLog.d(TAG, "Failed to subscribe to topic " + topic);
                        }
                    });
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            MyLog.d(TAG, "Unsubscribed from topic " + topic);
                        } else {
                            MyLog.d(TAG, "Failed to unsubscribe from topic " + topic);
                        }
                    });
        }
    }

    /**
     * Only needed on API 26 and above, where a notification without a channel is not shown. The
     * channel is created once; later calls find it by id and leave it untouched.
     */
    private void ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;
            String channelId = getString(R.string.default_notification_channel_id);
            if (nm.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "Sberometer Notifications",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Sberometer default notification channel");
                channel.enableLights(true);
                channel.setLightColor(getColor(R.color.sber_purple));
                nm.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Returns the value of the first key that is present and non-empty, or null. Example:
     * {"title": "", "gcm.notification.title": "Rate up"} with keys "title" and
     * "gcm.notification.title" gives "Rate up".
     */
    private static String firstNonEmpty(Map<String, String> d, String... keys) {
        for (String k : keys) {
            String v = d.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private void handleNotification(String title, String msg, String smallIconName) {
        ensureNotificationChannel();

        int notificationSmallIcon = R.drawable.icon_small_white;
        if (smallIconName != null) {
            // The server's icon name is looked up among the app's drawables. An unknown name gives
            // identifier 0 and keeps the default small icon.
            int iconIdentifier = getResources().getIdentifier(smallIconName, "drawable", getPackageName());
            if (iconIdentifier != 0) notificationSmallIcon = iconIdentifier;
            else MyLog.d(TAG, "invalid small icon name from server, using default");
        }

        // Receives the raw icon name, not the resolved id. saveNotification stores nothing when
        // that name is null.
        saveNotification(this, msg, smallIconName);

        Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Tapping the notification opens MainActivity. FLAG_UPDATE_CURRENT reuses one
        // PendingIntent for request code 123, and a mutability flag such as FLAG_IMMUTABLE is
        // required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                NOTIFICATION_ID, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The app name is used as the title and the push title as the collapsed text. The full
        // body appears only in the expanded big-text style.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(notificationSmallIcon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(title)
                .setContentIntent(pendingIntent)
                .setChannelId(channelId)
                .setAutoCancel(true)
                .setColor(getResources().getColor(R.color.sber_purple))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(defaultSoundUri)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);

        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                MyLog.d(TAG, "posting notification id=" + 1 + " smallIcon=" + notificationSmallIcon);
                // The id is fixed at 1, so each new push replaces the previous one in the shade.
                notificationManager.notify(1, builder.build());
            }
        } catch (Exception ex) {
            MyLog.e(TAG, "Error during issuing notification", ex);
        }
    }

    /**
     * Pairs each preference key with the SettingsActivity.TOPICS entry at the same index. By
     * default only the second, official, topic is subscribed.
     */
    private void reRegisterPushNotifications() {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean toUsd = sPref.getBoolean("pref_key_usdarrow", false);
        String[] keys = {"pref_key_get_open", "pref_key_get_official", "pref_key_get_news"};
        boolean[] defaults = {false, true, false};
        for (int i = 0; i < 3; i++) {
            setSubscription(toUsd, SettingsActivity.TOPICS[i], sPref.getBoolean(keys[i], defaults[i]));
        }
    }

    /**
     * Does nothing until a token has been stored. The preference reads and subscription requests
     * run on a new thread. The subscribed flag is set as soon as the requests are issued, not when
     * Firebase confirms them.
     */
    public static void registerNotifications(Context context) {
        String fcmToken = MyPreferences.getNotificationToken(context);
        if (!"".equals(fcmToken)) {
            new Thread(() -> {
                try {
                    SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean usdArrow = sPref.getBoolean("pref_key_usdarrow", false);
                    setSubscription(usdArrow, "sber_open", sPref.getBoolean("pref_key_get_open", false));
                    setSubscription(usdArrow, "sber_official", sPref.getBoolean("pref_key_get_official", true));
                    setSubscription(usdArrow, "sber_news", sPref.getBoolean("pref_key_get_news", false));
                    MyPreferences.setSubscribedToTopics(context, true);
                } catch (Exception e) {
                    MyLog.e(TAG, "registerNotifications error", e);
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * Prepends the message to a stored history of at most 10 entries, with the newest at index 0.
     * The "_white" suffix is removed so the history uses the other variant of the icon, e.g.
     * "arrow_up_white" → "arrow_up". If no such drawable exists, iconId is 0. The timestamp is in
     * seconds.
     */
    public static void saveNotification(Context context, String message, String smallIcon) {
        if (smallIcon != null) {
            smallIcon = smallIcon.replace("_white", "");
            int iconId = context.getResources().getIdentifier(smallIcon, "drawable", context.getPackageName());
            long timestamp = System.currentTimeMillis() / 1000;

            MyNotification notification = new MyNotification(message, iconId, timestamp);

            MyNotification[] oldNotifications = MyPreferences.getNotifications(context.getApplicationContext());

            MyLog.d(TAG, "Count savedNotifications = " + oldNotifications.length);

            // Example counts: 0 stored gives 1, 4 gives 5, and 9 or more gives 10. The arraycopy
            // then keeps the first count − 1 old entries, dropping any beyond the ninth.
            int notificationsCount = 1;
            if (oldNotifications.length > 0) {
                notificationsCount = oldNotifications.length > 9? 10 : oldNotifications.length + 1;
            }

            MyNotification[] newNotifications = new MyNotification[notificationsCount];
            newNotifications[0] = notification;
            System.arraycopy(oldNotifications, 0, newNotifications, 1, notificationsCount - 1);

            MyPreferences.setNotifications(context.getApplicationContext(), newNotifications);
        }
    }

    /**
     * Example for topic "sber_news": subscribe with toUsd true turns "sber_news" off and
     * "sber_news_in_usd" on. With toUsd false it is the reverse, and subscribe false turns both
     * off.
     */
    public static void setSubscription(boolean toUsd, String topic, boolean subscribe) {
        if (subscribe) {
            if (toUsd) {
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
        // Only logged; the notification is posted either way.
        boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        MyLog.d(TAG, "notificationsEnabled=" + notificationsEnabled);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // A notification block takes precedence, and its values are passed on as they are,
        // possibly null.
        if (notification != null) {
            String title = notification.getTitle();
            String msg = notification.getBody();
            String smallIconName = notification.getIcon();
            MyLog.d(TAG, "notification block: title=" + title + "; message=" + msg + "; icon=" + smallIconName);
            handleNotification(title, msg, smallIconName);
            return;
        }

        MyLog.d(TAG, "FCM notification block is null (data-only or empty); data=" + remoteMessage.getData());

        Map<String, String> data = remoteMessage.getData();
        String title = null;
        String msg = null;
        String smallIconName = null;
        // Falls back to the data map, taking each field from the first non-empty of several key
        // names.
        if (data != null && !data.isEmpty()) {
            title = firstNonEmpty(data, "title", "gcm.notification.title");
            msg = firstNonEmpty(data, "body", "message", "gcm.notification.body");
            smallIconName = data.get("icon");
        }
        // Posts only if a title or a body was found, and replaces a missing one with "".
        if (msg != null || title != null) {
            MyLog.d(TAG, "using data payload: title=" + title + "; body=" + msg + "; icon=" + smallIconName);
            handleNotification(title != null ? title : "", msg != null ? msg : "", smallIconName);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        MyLog.d(TAG, "new token received");

        // Read before the new token is stored so the comparison sees the previous value. The new
        // token is sent to the server on every call, whether it changed or not.
        String oldToken = MyPreferences.getNotificationToken(this);
        MyPreferences.setNotificationToken(this, token);
        FcmRegistrationService.sendRegistrationToServer(token);

        if (!token.equals(oldToken)) {
            MyLog.d(TAG, "re registering push notifications"); //update subscriptions on new token
            reRegisterPushNotifications();
        }
    }

}
