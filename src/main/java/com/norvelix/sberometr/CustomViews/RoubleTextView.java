/*
 * Sets the rouble-sign font in each constructor, so the glyph renders the same in views made in
 * code and views inflated from layouts.
 */
package com.norvelix.sberometr.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in fonts/Rouble.ttf, a font with the ₽ glyph, used for the rouble sign.
 */
public class RoubleTextView extends AppCompatTextView {
    private static final String FONT = "fonts/Rouble.ttf";

    public RoubleTextView(Context context) {
        super(context);
        // FontCache stores a failed load as the default typeface, so a missing asset is logged
        // once and not tried again for later views.
        setTypeface(FontCache.get(context, FONT));
    }

    public RoubleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.get(context, FONT));
    }

    public RoubleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(FontCache.get(context, FONT));
    }
}
