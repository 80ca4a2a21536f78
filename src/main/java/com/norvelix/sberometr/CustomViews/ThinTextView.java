/*
 * Puts the thin asset font on the view in all three constructors, covering both creation in code
 * and layout inflation.
 */
package com.norvelix.sberometr.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in fonts/Thin.ttf, used for large rate values.
 */
public class ThinTextView extends AppCompatTextView {
    private static final String FONT = "fonts/Thin.ttf";

    public ThinTextView(Context context) {
        super(context);
        setTypeface(FontCache.get(context, FONT));
    }

    public ThinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.get(context, FONT));
    }

    public ThinTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The typeface is set after super has applied the style arguments, so it replaces any font
        // that the style or the layout attributes chose.
        setTypeface(FontCache.get(context, FONT));
    }
}
