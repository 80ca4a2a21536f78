/*
 * Gives two TextViews one shared font size, the smaller of the sizes each needs to fit its own
 * width. fittedTextSize measures with a copy of each view's paint, so the views are changed only
 * when setEqualSize applies the result. Both views must already have a parent and a width for
 * shrinking to happen; a view whose parent has width 0 keeps its current size.
 */
package com.norvelix.sberometr.helper;

import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.norvelix.sberometr.R;

public class TextViewsPair {
    private final TextView leftView;
    private final TextView rightView;
    private final DisplayMetrics displayMetrics;
    private final String TAG = "TextViewsPair";
    private final String defaultCustomCurrencyText;

    public TextViewsPair(TextView left, TextView right, DisplayMetrics displayMetrics) {
        this.leftView = left;
        this.rightView = right;
        this.displayMetrics = displayMetrics;
        // Loaded once so that custom views still showing the settings prompt can be recognised and
        // left unshrunk.
        this.defaultCustomCurrencyText = this.leftView.getContext().getResources().getText(R.string.open_settings).toString();
    }

    private float fittedTextSize(TextView tv) {
        // A copy of the paint is measured so the trial sizes never touch the view's own paint.
        Paint textSizePaint = new Paint(tv.getPaint());
        final String text = tv.getText().toString();
        float textWidth = textSizePaint.measureText(text);

        float width = tv.getWidth();
        int lines = tv.getMaxLines();

        final boolean autoFit;
        View parentView = (View) tv.getParent();
        if (parentView.getWidth() > 0) {
            // Shrinking starts only when the view is within 50px of its parent's width; with a
            // parent 500px wide, a view wider than 450px is fitted.
            autoFit = tv.getWidth() > parentView.getWidth() - 50;
        } else {
            autoFit = false;
        }

        final String tag = tv.getTag() != null ? tv.getTag().toString() : "";
        final boolean isCustomView = "CustomLeft".equals(tag) || "CustomRight".equals(tag);
        final boolean needToFixCustomView = isCustomView && tv.getText().equals(defaultCustomCurrencyText);
        // Views tagged CustomLeft or CustomRight that still show the default prompt are left at
        // full size.
        final boolean autoFitEnabled = autoFit && !needToFixCustomView;

        // Shrink the font until the text fits into the view's width
        while (autoFitEnabled && width > 0 && ((textWidth / (float) lines) > (width - 20))) {
            float textSize = textSizePaint.getTextSize();
            textSizePaint.setTextSize(textSize - 1);
            textWidth = textSizePaint.measureText(text);

            // The check uses the size from before this one-pixel step, so the loop stops after the
            // first step that began under 28sp, ending at most one pixel below that point.
            if (textSize < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, displayMetrics)) break;
        }

        // Returned in pixels, matching the unit setEqualSize applies.
        return textSizePaint.getTextSize();
    }

    public void setEqualSize() {
        float leftSize = fittedTextSize(this.leftView);
        float rightSize = fittedTextSize(this.rightView);
        // If the left text fits at 40px and the right at 34px, both views get 34px, so the pair
        // reads at one size.
        leftSize = Math.min(leftSize, rightSize);
        rightSize = leftSize;
        this.leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftSize);
        this.rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);
    }
}
