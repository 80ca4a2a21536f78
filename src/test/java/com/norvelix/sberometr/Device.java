package com.norvelix.sberometr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.vk.api.sdk.internal.VKInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.StubServer;

/**
 * The device's part that Robolectric only records: the manifest's init providers, the services
 * the app starts, and the stand-in servers on this machine. Used by the tests and by Launch.
 */
public final class Device {

    private Device() {
    }

    /** Starts the stand-in servers and the SDKs the way the manifest's providers do on a device. */
    public static Application start() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // FirebaseApp's statics outlive each test's Application.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.norvelix.sberometr.firebaseinitprovider");
        Robolectric.setupContentProvider(VKInitProvider.class, "com.norvelix.sberometr.VKInitProvider");
        // Static state that outlives each test's Application too: the update throttle, and
        // LocalBroadcastManager, which would hand the first Application to the receivers.
        resetThrottle();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        return app;
    }

    /** Lets the next update request through UpdateStarter's static throttle. */
    public static void resetThrottle() {
        UpdateStarter.resetUpdateState();
        ((AtomicLong) ReflectionHelpers.getStaticField(UpdateStarter.class, "lastUpdateTime")).set(0);
    }

    /**
     * Runs the main looper, the services the app started and its background work until nothing
     * is left to do, for at most the given time.
     */
    public static void settle(long maxMillis) {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + maxMillis;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowApp.getNextStartedService();
            if (started != null) {
                runService(started);
                quiet = 0;
                continue;
            }
            quiet++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one started service as the system would: an IntentService handles its intent. */
    @SuppressWarnings("unchecked")
    static void runService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) return;
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(cls, intent).create().startCommand(0, 1).destroy();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the newest snackbar in the activity's window, or "". */
    static String lastSnackbar(Activity a) {
        List<String> texts = snackbars(a.getWindow().getDecorView(), new ArrayList<>());
        return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
    }

    private static List<String> snackbars(View v, List<String> out) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) snackbars(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
