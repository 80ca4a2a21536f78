// Stand-in for MPAndroidChart (not served by Maven Central): the data sets a LineChart shows, and their value range.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public ILineDataSet getDataSetByIndex(int index) { return dataSets.get(index); }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets)
            count += set.getEntryCount();
        return count;
    }

    public float getXMin() { return bound(true, false); }

    public float getXMax() { return bound(true, true); }

    public float getYMin() { return bound(false, false); }

    public float getYMax() { return bound(false, true); }

    /** Smallest or largest x or y over all entries; 0 when there are none. */
    private float bound(boolean x, boolean max) {
        float res = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float v = x ? e.getX() : e.getY();
                res = max ? Math.max(res, v) : Math.min(res, v);
            }
        }
        return getEntryCount() == 0 ? 0f : res;
    }
}
