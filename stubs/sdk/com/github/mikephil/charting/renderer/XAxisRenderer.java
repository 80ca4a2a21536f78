// Stand-in for MPAndroidChart (not served by Maven Central): draws the x axis grid lines and labels below the plot.
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    /** At most this many labels are drawn. */
    private static final int LABEL_COUNT = 5;

    private final ViewPortHandler viewPortHandler;
    private final XAxis xAxis;
    private final Transformer trans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        this.viewPortHandler = viewPortHandler;
        this.xAxis = xAxis;
        this.trans = trans;
    }

    /** Labels at whole x values spread over the axis range, each with a vertical grid line. */
    public void renderAxisLabels(Canvas c) {
        if (!xAxis.isEnabled())
            return;
        float density = Resources.getSystem().getDisplayMetrics().density;
        mAxisLabelPaint.setColor(xAxis.getTextColor());
        mAxisLabelPaint.setTextSize(xAxis.getTextSize() * density);
        gridPaint.setColor(xAxis.getGridColor());
        RectF content = viewPortHandler.getContentRect();
        float min = xAxis.getAxisMinimum();
        float max = xAxis.getAxisMaximum();
        // Whole-number steps: range 0–10 gives ceil(10/4)=3, labels 0, 3, 6, 9; the library
        // computes its own rounded intervals.
        int step = Math.max(1, (int) Math.ceil((max - min) / (LABEL_COUNT - 1)));
        MPPointF anchor = new MPPointF(0.5f, 0f);
        float[] pt = new float[2];
        for (float x = (float) Math.ceil(min); x <= max; x += step) {
            pt[0] = x;
            pt[1] = 0f;
            trans.pointValuesToPixel(pt);
            // Grid lines are drawn here with the labels; the library draws them in its separate
            // renderGridLines.
            c.drawLine(pt[0], content.top, pt[0], content.bottom, gridPaint);
            drawLabel(c, xAxis.getValueFormatter().getFormattedValue(x), pt[0], content.bottom + 4 * density, anchor, 0f);
        }
    }

    protected void drawLabel(Canvas c, String label, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, label, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
