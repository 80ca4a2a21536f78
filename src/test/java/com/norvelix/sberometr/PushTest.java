/*
 * Drives the push path under Robolectric. PushMessagingService gets a RemoteMessage built from
 * key/value pairs, posts a notification and stores a record in MyPreferences, and MainActivity
 * later shows unread records as an alert. setUp clears the Firebase topic cache before
 * Device.start. Topic tests snapshot topicOps first and then compare only the suffix added by the
 * action under test. Other tests cover token registration against StubServer, a refused
 * notification permission, and NotifyActivity reading its bundle extra.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.norvelix.sberometr.databinding.ActivityNotifyBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


import stubserver.StubServer;

/** Push messages received, posted, stored and shown; topics; token registration; NotifyActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Set afresh in each setUp by Device.start; every notification, preference and topic check
     * reads through it.
     */
    private Application app;

    /**
     * The real Firebase Messaging library keeps its topic store in a static cache; cleared before
     * Device.start, the new FirebaseMessaging binds it to this test's preferences.
     */
    static void clearTopicStore() {
        // TopicsStore is loaded by name and its static clearCaches is called reflectively, so it
        // must run before Device.start creates the messaging instance.
        ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(PushTest.class.getClassLoader(),
                "com.google.firebase.messaging.TopicsStore"), "clearCaches");
    }

    /**
     * The library's queue of topic operations ("S!topic" subscribe, "U!topic" unsubscribe), oldest
     * first. Without Play services it sends none, so the queue holds every call.
     */
    static String topicOps(Context context) {
        // Settles pending work first, so subscribe and unsubscribe calls made just before are
        // already in the queue when it is read.
        Device.settle(1000);
        // Defaults to "" so that substring(before.length()) still works when nothing was queued
        // before the snapshot.
        return context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getString("topic_operation_queue", "");
    }

    @Before
    public void setUp() {
        // Order matters here: the cache is emptied before Device.start, as clearTopicStore's
        // comment requires.
        clearTopicStore();
        app = Device.start();
    }

    @After
    public void tearDown() {
        // Empties Robolectric's record of shown dialogs, so alertsWith counts only what this test
        // opened.
        ShadowDialog.reset();
    }

    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments are read in pairs: message("title", "A", "body", "B") gives two string extras.
        // An odd count makes keysAndValues[i + 1] run past the end and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Every message is posted under id 1 and replaces the one before. */
    private Notification posted() {
        return shadowOf(notifications()).getNotification(1);
    }

    private static String text(Notification n, String key) {
        // A missing extra becomes the string "null" through String.valueOf. An expected ""
        // therefore means the extra is really an empty string.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private static long alertsWith(String message) {
        // Only android.app.AlertDialog instances with exactly this message are counted. A result
        // of 1 after a resume proves the message was not shown again.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
                .filter(d -> message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
    }

    @Test
    public void messageIsPostedStoredAndShownOnceOnTheNextResume() {
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(message("gcm.n.e", "1",
                "gcm.n.title", "Курс ЦБ на завтра", "gcm.n.body", "Доллар: 92,50 (+0,35)", "gcm.n.icon", "ic_usd_up_white"));

        // The posted notification carries the app name as its title, the push title as its text
        // and the body as its big text.
        Notification n = posted();
        assertNotNull(notifications().getNotificationChannel(n.getChannelId()));
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
        assertEquals(app.getString(R.string.app_name), text(n, Notification.EXTRA_TITLE));
        assertEquals("Курс ЦБ на завтра", text(n, Notification.EXTRA_TEXT));
        assertEquals("Доллар: 92,50 (+0,35)", text(n, Notification.EXTRA_BIG_TEXT));
        assertEquals(R.drawable.ic_usd_up_white, n.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Stored under the plain icon's id.
        assertEquals(R.drawable.ic_usd_up, MyPreferences.getNotifications(app)[0].getIconId());

        // Opening MainActivity after the message arrived is what triggers the alert for the unread
        // stored record.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            Device.settle(20000);
            assertEquals(1, alertsWith("Доллар: 92,50 (+0,35)"));
            // The second resume must not repeat the alert, because the first showing marked the
            // record read.
            main.pause().resume();
            assertEquals(1, alertsWith("Доллар: 92,50 (+0,35)"));
            assertTrue(MyPreferences.getNotifications(app)[0].isRead());
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void launchExtrasBodyAndIconAreStoredAndShown() {
        // Body and icon come in as launch extras here, not as a RemoteMessage. The white icon name
        // is stored as the plain icon's id, just as in the push case.
        Intent launch = new Intent(app, MainActivity.class).putExtra("body", "Новости дня").putExtra("icon", "ic_arrow_down_white");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        try {
            Device.settle(20000);
            assertEquals(1, alertsWith("Новости дня"));
            assertEquals(R.drawable.ic_arrow_down, MyPreferences.getNotifications(app)[0].getIconId());
            // a rotation recreates the screen with the same intent: the message is not stored again
            main.recreate();
            Device.settle(20000);
            // Only one record exists after recreate, so the launch extras were consumed once.
            assertEquals(1, MyPreferences.getNotifications(app).length);
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void dataMessagesFallBackAndUnknownIconsKeepTheDefault() {
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        // A data-only message uses "title" and "message" keys. An icon name with no matching
        // drawable posts with icon_small_white and stores icon id 0.
        service.onMessageReceived(message("title", "Нефть", "message", "Brent: 75,10", "icon", "no_such_icon"));
        Notification n = posted();
        assertEquals("Нефть", text(n, Notification.EXTRA_TEXT));
        assertEquals("Brent: 75,10", text(n, Notification.EXTRA_BIG_TEXT));
        assertEquals(R.drawable.icon_small_white, n.getSmallIcon().getResId());
        MyNotification stored = MyPreferences.getNotifications(app)[0];
        assertEquals("Brent: 75,10", stored.getText());
        assertEquals(0, stored.getIconId());

        // An empty title counts as missing; a missing one becomes "".
        service.onMessageReceived(message("title", "", "body", "Евро: 99,90", "icon", "ic_arrow_up"));
        assertEquals("", text(posted(), Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_arrow_up, MyPreferences.getNotifications(app)[0].getIconId());

        // Without an icon name it is posted but not stored; with neither title nor body nothing happens.
        service.onMessageReceived(message("title", "Без значка"));
        // With no body key the big text is empty. The record count stays at 2, which shows this
        // third message was posted but not stored.
        assertEquals("", text(posted(), Notification.EXTRA_BIG_TEXT));
        assertEquals(2, MyPreferences.getNotifications(app).length);
        // Clearing first means the size of 0 below proves the link-only message, with no title and
        // no body, posted nothing.
        notifications().cancelAll();
        service.onMessageReceived(message("link", "https://www.rates-app.example/"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void storeKeepsTheTenNewest() {
        // Eleven saves, m0 to m10, are made. The store keeps ten, newest first, so m0 is dropped
        // and stored[9] is m1.
        for (int i = 0; i < 11; i++) PushMessagingService.saveNotification(app, "m" + i, "ic_arrow_up_white");
        MyNotification[] stored = MyPreferences.getNotifications(app);
        assertEquals(10, stored.length);
        assertEquals("m10", stored[0].getText());
        assertEquals("m1", stored[9].getText());
        // A notification without a body keeps the history readable.
        PushMessagingService.saveNotification(app, null, "ic_arrow_up_white");
        stored = MyPreferences.getNotifications(app);
        assertNull(stored[0].getText());
        assertEquals("m10", stored[1].getText());
    }

    @Test
    public void newTokenIsStoredResubscribedAndRegistered() {
        // Only news and the usdarrow switch are set here. The expected queue shows each subscribed
        // group taking its _in_usd topic and dropping the plain one, while open is dropped
        // entirely.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_key_get_news", true).putBoolean("pref_key_usdarrow", true).commit();
        String before = topicOps(app);
        Robolectric.setupService(PushMessagingService.class).onNewToken("token-1");

        assertEquals("token-1", MyPreferences.getNotificationToken(app));
        // StubServer maps each registered token to the device model sent with it.
        assertEquals(Build.MODEL, StubServer.start().registrations().get("token-1"));
        assertEquals("U!sber_open,U!sber_open_in_usd,U!sber_official,S!sber_official_in_usd,U!sber_news,S!sber_news_in_usd,",
                topicOps(app).substring(before.length()));
    }

    @Test
    public void refusedPermissionTurnsTheSwitchesOffAndUnsubscribes() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        sp.edit().putBoolean("pref_key_get_open", true).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // Setting up MainActivity requests POST_NOTIFICATIONS; the callback is then invoked
            // directly with a refusal.
            ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
            String before = topicOps(app);
            main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});

            // The default true means the assertion passes only if all three switches were actually
            // written as false.
            assertFalse(sp.getBoolean("pref_key_get_open", true) || sp.getBoolean("pref_key_get_official", true)
                    || sp.getBoolean("pref_key_get_news", true));
            assertTrue(MyPreferences.isPushPermissionDenied(app));
            assertEquals(1, alertsWith(app.getString(R.string.no_push_permissions)));
            // A refusal unsubscribes all six topics, both the plain and the _in_usd variant of
            // each group.
            assertEquals("U!sber_open,U!sber_open_in_usd,U!sber_official,U!sber_official_in_usd,U!sber_news,U!sber_news_in_usd,",
                    topicOps(app).substring(before.length()));
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void notifyActivityShowsTheMessageOfItsExtras() {
        Bundle extra = new Bundle();
        extra.putString("message", "Доллар вышел за ваш диапазон");
        // NotifyActivity reads a Bundle under the extra key
        // "com.norvelix.sberometr.EXTRA_MESSAGE", and the text under "message" inside that bundle.
        Intent intent = new Intent(app, NotifyActivity.class).putExtra("com.norvelix.sberometr.EXTRA_MESSAGE", extra);
        ActivityController<NotifyActivity> notify = Robolectric.buildActivity(NotifyActivity.class, intent).setup();
        try {
            ViewGroup content = notify.get().findViewById(android.R.id.content);
            // The first child of android.R.id.content is the inflated layout's root, so binding it
            // gives access to resultMessage.
            assertEquals("Доллар вышел за ваш диапазон", ActivityNotifyBinding.bind(content.getChildAt(0)).resultMessage.getText().toString());
        } finally {
            notify.pause().stop().destroy();
        }
    }
}
