// Stand-in for MPAndroidChart (not served by Maven Central): turns an axis value into its label text.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
