/*
 * Formats chart values as text through one DecimalFormat built once in the constructor from a
 * fixed pattern and reused for every call.
 */
package com.norvelix.sberometr.helper;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class ChartValueFormatter extends ValueFormatter {

    private DecimalFormat mFormat;

    public ChartValueFormatter() {
        mFormat = new DecimalFormat("@@##");
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }
}
