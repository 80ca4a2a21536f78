/*
 * Holds one chart point's raw value, raw label and period, and formats both for display through
 * Tools helpers when they are read.
 */
package com.norvelix.sberometr.helper;

import com.norvelix.sberometr.Utils.Tools;

public class ChartEntry {
    private String value;
    private String label;
    private ChartPeriod period;

    public ChartEntry (String value, String label, ChartPeriod period)
    {
        this.value = value;
        this.label = label;
        this.period = period;
    }

    private String getAxeLabel(String label)
    {
        try {
            // Parsing serves only as a test that the label is numeric; a non-numeric label throws,
            // skips both formats and is returned unchanged.
            Double.parseDouble(label);

            if(this.period == ChartPeriod.DAY)
                return Tools.getDate(label, "kk:mm");

            // Numeric labels in the other periods also fall through and are returned as given.
            if(this.period == ChartPeriod.WEEK)
                return Tools.getDate(label, "dd.MM kk:mm");

        }catch (NumberFormatException ignored){}

        return label;
    }

    public String getLabel () { return getAxeLabel(this.label); }

    public String getValue() { return Tools.adoptiveRounding(this.value); }
}
