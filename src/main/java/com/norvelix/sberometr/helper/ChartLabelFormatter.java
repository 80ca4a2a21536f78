/*
 * Maps chart axis positions to labels by using the float position as an index into a fixed list.
 */
package com.norvelix.sberometr.helper;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

public class ChartLabelFormatter extends ValueFormatter {
    private ChartPeriod currentPeriod;
    private ArrayList<String> labels;

    public ChartLabelFormatter(ChartPeriod currentPeriod, ArrayList<String> labels){
        this.currentPeriod = currentPeriod;
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        // The cast truncates toward zero: 3.7 reads index 3, and -0.5 reads index 0.
        int i = (int)value;
        try {
            // Any failure, such as an index past the end or a null list, yields an empty label.
            return this.labels.get(i);
        }catch (Exception ignored){ return ""; }
    }
}
