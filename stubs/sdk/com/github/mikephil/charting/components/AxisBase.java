// Stand-in for MPAndroidChart (not served by Maven Central): what both axes keep: grid colour, label formatter, limit lines and the shown value range.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private int gridColor = Color.GRAY;
    private ValueFormatter valueFormatter = new ValueFormatter();
    private final List<LimitLine> limitLines = new ArrayList<>();
    private float axisMinimum = 0f;
    private float axisMaximum = 0f;

    public void setGridColor(int color) { gridColor = color; }

    public int getGridColor() { return gridColor; }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void addLimitLine(LimitLine line) { limitLines.add(line); }

    public void removeAllLimitLines() { limitLines.clear(); }

    public List<LimitLine> getLimitLines() { return limitLines; }

    /** Set by the chart from its data. */
    public void calculate(float min, float max) {
        axisMinimum = min;
        axisMaximum = max;
    }

    public float getAxisMinimum() { return axisMinimum; }

    public float getAxisMaximum() { return axisMaximum; }
}
