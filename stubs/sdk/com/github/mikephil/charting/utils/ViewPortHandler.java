// Stand-in for MPAndroidChart (not served by Maven Central): the rectangle of the view that the values are plotted in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() { return contentRect; }
}
