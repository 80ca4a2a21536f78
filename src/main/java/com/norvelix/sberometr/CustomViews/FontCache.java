package com.norvelix.sberometr.CustomViews;

import android.content.Context;
import android.graphics.Typeface;

import com.norvelix.sberometr.MyLog;

import java.util.HashMap;

/**
 * Typefaces of the text views, loaded from the assets once per process.
 */
class FontCache {
    private static final String TAG = "FontCache";
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * A font that cannot be loaded gives the default typeface.
     */
    static synchronized Typeface get(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception e) {
                MyLog.e(TAG, "Cannot load font " + assetPath, e);
                typeface = Typeface.DEFAULT;
            }
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
