// Stand-in for MPAndroidChart (not served by Maven Central): drawing helpers.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Utils {
    /**
     * Draws text whose anchor point (fractions of its width and height, 0.5/0 being top centre)
     * lies at x, y, rotated by angleDegrees around that point.
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float drawX = x - paint.measureText(text) * anchor.x;
        float drawY = y - fm.ascent - (fm.descent - fm.ascent) * anchor.y;
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        int saved = c.save();
        if (angleDegrees != 0f)
            c.rotate(angleDegrees, x, y);
        c.drawText(text, drawX, drawY, paint);
        c.restoreToCount(saved);
        paint.setTextAlign(align);
    }
}
