package com.norvelix.sberometr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The home screen's part for the widget tests: places widgets as a launcher would (with their
 * provider info, which Robolectric's createWidget leaves out), reads the feed the widgets were drawn from and
 * picks items in the configure screens' lists.
 */
final class WidgetHost {

    private WidgetHost() {
    }

    private static int lastId;

    /** Binds a new widget with its provider info and sends the broadcasts the home screen sends. */
    static int place(Context context, Class<? extends AppWidgetProvider> provider) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        boolean first = manager.getAppWidgetIds(info.provider).length == 0;
        int id = ++lastId;
        shadowOf(manager).addBoundWidget(id, info);
        AppWidgetProvider receiver = ReflectionHelpers.callConstructor(provider);
        if (first) receiver.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        receiver.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return id;
    }

    static View viewOf(Context context, int widgetId) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
    }

    /** The "data" object of the cache file that Tools.getJsonValues reads. */
    static JSONObject feed(Context context) throws Exception {
        return new JSONObject(new CacheFile(context).readFromFile("sber_data.json")).getJSONObject("data");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a configure screen's button and picks the item in the list it opens. */
    static void choose(Activity screen, int buttonId, int item) {
        screen.findViewById(buttonId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    static int codeIndex(Context context, String code) {
        return Arrays.asList(context.getResources().getStringArray(R.array.widget_value_values)).indexOf(code);
    }
}
