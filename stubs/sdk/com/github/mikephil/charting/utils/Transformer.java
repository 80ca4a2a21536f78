// Stand-in for MPAndroidChart (not served by Maven Central): maps values to pixels inside the view port.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin = 0f, xRange = 1f, yMin = 0f, yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void setValueRange(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xRange = xMax > xMin ? xMax - xMin : 1f;
        this.yMin = yMin;
        this.yRange = yMax > yMin ? yMax - yMin : 1f;
    }

    /** Converts x, y value pairs in place to pixel positions. */
    public void pointValuesToPixel(float[] pts) {
        RectF r = viewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = r.left + (pts[i] - xMin) / xRange * r.width();
            pts[i + 1] = r.bottom - (pts[i + 1] - yMin) / yRange * r.height();
        }
    }
}
