/*
 * Draws X-axis labels that may hold a line break. The chart library passes each label to
 * drawLabel, and this renderer splits a label at "\n" and draws its pieces on two stacked lines.
 * Labels without a break are drawn as one line.
 */
package com.norvelix.sberometr.helper;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomXAxisRenderer extends XAxisRenderer {
    public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String label, float x, float y, MPPointF anchor, float angleDegrees) {
        if (label.contains("\n"))
        {
            // Only the first two pieces are drawn, even when the label holds more breaks.
            String[] splitLine = label.split("\n");
            Utils.drawXAxisValue(c, splitLine[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
            // The second line sits one text height lower, using the axis paint's size, at the same
            // x, anchor and angle.
            Utils.drawXAxisValue(c, splitLine[1], x, y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
        }
        else
        {
            Utils.drawXAxisValue(c, label, x, y, mAxisLabelPaint, anchor, angleDegrees);
        }
    }
}
