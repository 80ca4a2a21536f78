/*
 * Sets the bold asset font in each of the three constructors, so it applies whether the view is
 * created in code or inflated from a layout, with or without a default style.
 */
package com.norvelix.sberometr.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in fonts/Bold.ttf, used for times and dates.
 */
public class BoldTextView extends AppCompatTextView {
    private static final String FONT = "fonts/Bold.ttf";

    public BoldTextView(Context context) {
        super(context);
        // A font that fails to load comes back from FontCache as the default typeface, so the view
        // still draws its text.
        setTypeface(FontCache.get(context, FONT));
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.get(context, FONT));
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(FontCache.get(context, FONT));
    }
}
