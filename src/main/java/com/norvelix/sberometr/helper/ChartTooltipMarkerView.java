/*
 * Chart tooltip that shows the touched point's label and value followed by a postfix, and keeps
 * itself inside the chart. The chart library asks for a drawing offset for each touch; the X
 * offset keeps the marker within chartWidth and the Y offset keeps it from crossing the top edge.
 * refreshContent reads a ChartEntry from the entry's data, so every entry shown with this marker
 * must carry one.
 */
package com.norvelix.sberometr.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.norvelix.sberometr.R;

@SuppressLint("ViewConstructor")
public class ChartTooltipMarkerView extends MarkerView {
    private TextView tvContent;
    private String postfix = "";
    private MPPointF mOffset;
    private int chartWidth = 0;

    public ChartTooltipMarkerView(Context context, int layoutResource, String postfix, int chartWidth) {
        super (context, layoutResource);
        this.tvContent = findViewById(R.id.tvContent);
        this.postfix = postfix;
        this.chartWidth = chartWidth;
    }

    private float getYOffset (float posY) {
        // Above the point when there is room, otherwise drawn downward from it: with height 60,
        // posY 40 gives 0 and posY 200 gives -60.
        if ((posY - getHeight()) < 0)
            return 0;
        else
            return -getHeight();
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        return new MPPointF(getXOffset(posX), getYOffset(posY));
    }

    public float getXOffset(float posX) {
        // The half-width uses integer division. With width 101 and chartWidth 320, posX 300
        // exceeds the edge (300+50), so the whole width is shifted left; posX 20 would start
        // before 0, so no shift; any other position is centred with -50.
        if ((posX + (float)(getWidth() / 2)) > this.chartWidth)
            return (float) -getWidth();
        if ((posX - (float)(getWidth() / 2)) < 0)
            return 0;
        return (float) -(getWidth() / 2);
    }

    @Override
    public void refreshContent (Entry e, Highlight highlight) {
        // The cast assumes the entry's data is a ChartEntry; other data would throw here.
        ChartEntry chartEntry = (ChartEntry) e.getData();

        String content = chartEntry.getLabel() + " | " + chartEntry.getValue() + " " + this.postfix;

        this.tvContent.setText(content);
        // The superclass refresh runs after the text is set, so it can measure and lay out the
        // marker with the new content.
        super.refreshContent(e, highlight);
    }
}
