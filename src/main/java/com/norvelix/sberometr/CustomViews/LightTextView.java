/*
 * Applies the light asset font in every constructor, so views made in code and views inflated from
 * layout XML look the same.
 */
package com.norvelix.sberometr.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in fonts/Light.ttf, used for changes and titles.
 */
public class LightTextView extends AppCompatTextView {
    /**
     * This path is the FontCache key, so all light views share one loaded Typeface and the asset
     * is read once per process.
     */
    private static final String FONT = "fonts/Light.ttf";

    public LightTextView(Context context) {
        super(context);
        setTypeface(FontCache.get(context, FONT));
    }

    public LightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.get(context, FONT));
    }

    public LightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(FontCache.get(context, FONT));
    }
}
