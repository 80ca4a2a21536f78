// Stand-in for MPAndroidChart (not served by Maven Central): one line: its entries and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    /**
     * Only two modes; the library also has STEPPED and HORIZONTAL_BEZIER.
     */
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int color = Color.BLUE;
    /**
     * Value text, draw-values, circle-hole and gradient settings are stored here, but no getter
     * returns them.
     */
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;
    private boolean drawValues = true;
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private int circleColor = Color.BLUE;
    private boolean drawCircleHole = true;
    private boolean drawFilled = false;
    private int fillColor = Color.BLUE;
    private int fillAlpha = 85;
    private int gradientStartColor;
    private int gradientEndColor;
    private boolean highlightEnabled = true;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    @Override
    public String getLabel() { return label; }

    @Override
    public int getEntryCount() { return entries.size(); }

    @Override
    public Entry getEntryForIndex(int index) { return entries.get(index); }

    public void setAxisDependency(YAxis.AxisDependency dependency) { axisDependency = dependency; }

    @Override
    public YAxis.AxisDependency getAxisDependency() { return axisDependency; }

    public void setColor(int color) { this.color = color; }

    @Override
    public int getColor() { return color; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    /**
     * Stored as given, while the library clamps it to 0–10 and converts dp to pixels.
     */
    public void setLineWidth(float width) { lineWidth = width; }

    @Override
    public float getLineWidth() { return lineWidth; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    @Override
    public boolean isDrawCirclesEnabled() { return drawCircles; }

    /**
     * Stored as given; the library converts dp to pixels and ignores radii below 1.
     */
    public void setCircleRadius(float radius) { circleRadius = radius; }

    @Override
    public float getCircleRadius() { return circleRadius; }

    public void setCircleColor(int color) { circleColor = color; }

    @Override
    public int getCircleColor() { return circleColor; }

    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }

    public void setDrawFilled(boolean enabled) { drawFilled = enabled; }

    @Override
    public boolean isDrawFilledEnabled() { return drawFilled; }

    public void setFillColor(int color) { fillColor = color; }

    @Override
    public int getFillColor() { return fillColor; }

    public void setFillAlpha(int alpha) { fillAlpha = alpha; }

    @Override
    public int getFillAlpha() { return fillAlpha; }

    public void setGradientColor(int startColor, int endColor) {
        gradientStartColor = startColor;
        gradientEndColor = endColor;
    }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    @Override
    public boolean isHighlightEnabled() { return highlightEnabled; }

    public void setMode(Mode mode) { this.mode = mode; }

    @Override
    public Mode getMode() { return mode; }
}
