// Stand-in for MPAndroidChart (not served by Maven Central): a line chart View that keeps its
// data, axes, description and marker, plots the lines with a plain Canvas and shows the no-data
// text while it has nothing to plot.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    /** Number of value labels on the left axis. */
    private static final int Y_LABEL_COUNT = 5;

    private LineData data;
    private String noDataText = "No chart data available.";
    /**
     * Starts as true here; in MPAndroidChart the grid background is off until
     * setDrawGridBackground(true) is called.
     */
    private boolean drawGridBackground = true;
    private float extraBottomOffset = 0f;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, leftTransformer);
    private IMarker marker;
    private Highlight highlight;
    private Entry highlightEntry;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setNoDataText(String text) { noDataText = text; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? rightTransformer : leftTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) { xAxisRenderer = renderer; }

    public void setExtraBottomOffset(float offsetDp) { extraBottomOffset = offsetDp; }

    /**
     * Only redraws here; MPAndroidChart's version also turns off custom view-port offsets and
     * recalculates them.
     */
    public void resetViewPortOffsets() { invalidate(); }

    public void setMarker(IMarker marker) { this.marker = marker; }

    public IMarker getMarker() { return marker; }

    /** Drops the data and any highlight, and redraws (the no-data text then shows). */
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    /** Keeps the data and fits the axes to its values; the caller redraws with invalidate(). */
    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        if (data == null)
            return;
        xAxis.calculate(data.getXMin(), data.getXMax());
        float min = data.getYMin();
        float max = data.getYMax();
        float space = max > min ? (max - min) * 0.1f : 1f;
        axisLeft.calculate(min - space, max + space);
        axisRight.calculate(min - space, max + space);
    }

    public LineData getData() { return data; }

    private boolean hasValues() {
        return data != null && data.getEntryCount() > 0;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Leaves room for the axis labels and sets the value range of both transformers. */
    private void prepareViewPort() {
        float left = dp(8);
        if (axisLeft.isEnabled()) {
            paint.setTextSize(dp(axisLeft.getTextSize()));
            for (int i = 0; i < Y_LABEL_COUNT; i++)
                left = Math.max(left, paint.measureText(axisLeft.getValueFormatter().getFormattedValue(yLabelValue(i))) + dp(8));
        }
        float bottom = dp(8);
        if (xAxis.isEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            bottom += paint.getFontSpacing();
        }
        viewPortHandler.setContentRect(left, dp(8), getWidth() - dp(16), getHeight() - bottom - dp(extraBottomOffset));
        leftTransformer.setValueRange(xAxis.getAxisMinimum(), xAxis.getAxisMaximum(), axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum());
        rightTransformer.setValueRange(xAxis.getAxisMinimum(), xAxis.getAxisMaximum(), axisRight.getAxisMinimum(), axisRight.getAxisMaximum());
    }

    private float yLabelValue(int i) {
        // Splits the axis range into four equal steps, for example 0..100 gives 0, 25, 50, 75 and
        // 100. MPAndroidChart instead rounds the interval to readable values and follows the axis
        // label count.
        return axisLeft.getAxisMinimum() + (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) * i / (Y_LABEL_COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        if (!hasValues()) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        prepareViewPort();
        RectF content = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        // Only the left axis gets labels and grid lines here, and no legend is drawn.
        // MPAndroidChart also draws the right axis and the legend, both of which are enabled by
        // default.
        drawLeftAxis(canvas, content);
        xAxisRenderer.renderAxisLabels(canvas);
        for (ILineDataSet set : data.getDataSets())
            drawDataSet(canvas, set, content);
        drawLimitLines(canvas, content);
        if (description.isEnabled() && description.getText() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom - dp(4), paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        if (marker != null && highlight != null && highlightEntry != null) {
            float[] pt = {highlightEntry.getX(), highlightEntry.getY()};
            getTransformer(data.getDataSetByIndex(highlight.getDataSetIndex()).getAxisDependency()).pointValuesToPixel(pt);
            marker.draw(canvas, pt[0], pt[1]);
        }
    }

    private void drawLeftAxis(Canvas canvas, RectF content) {
        if (!axisLeft.isEnabled())
            return;
        paint.setTextSize(dp(axisLeft.getTextSize()));
        paint.setTextAlign(Paint.Align.RIGHT);
        float[] pt = new float[2];
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            pt[0] = xAxis.getAxisMinimum();
            pt[1] = yLabelValue(i);
            leftTransformer.pointValuesToPixel(pt);
            paint.setColor(axisLeft.getGridColor());
            canvas.drawLine(content.left, pt[1], content.right, pt[1], paint);
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(yLabelValue(i)),
                    content.left - dp(4), pt[1] + paint.getTextSize() / 3, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, RectF content) {
        int count = set.getEntryCount();
        if (count == 0)
            return;
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            pts[i * 2] = set.getEntryForIndex(i).getX();
            pts[i * 2 + 1] = set.getEntryForIndex(i).getY();
        }
        getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < count; i++) {
            float x0 = pts[i * 2 - 2], y0 = pts[i * 2 - 1], x1 = pts[i * 2], y1 = pts[i * 2 + 1];
            // Cubic mode uses midpoint control points and ignores the data set's cubic intensity.
            // Other modes, STEPPED among them, are drawn as straight segments here, unlike
            // MPAndroidChart.
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float mid = (x0 + x1) / 2;
                path.cubicTo(mid, y0, mid, y1, x1, y1);
            } else {
                path.lineTo(x1, y1);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(pts[count * 2 - 2], content.bottom);
            fill.lineTo(pts[0], content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        if (set.isDrawCirclesEnabled()) {
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < count; i++)
                canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], dp(set.getCircleRadius()), paint);
        }
    }

    private void drawLimitLines(Canvas canvas, RectF content) {
        float[] pt = new float[2];
        for (LimitLine line : axisLeft.getLimitLines()) {
            pt[0] = xAxis.getAxisMinimum();
            pt[1] = line.getLimit();
            leftTransformer.pointValuesToPixel(pt);
            if (pt[1] < content.top || pt[1] > content.bottom)
                continue;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(line.getLineWidth()));
            paint.setColor(line.getLineColor());
            paint.setPathEffect(line.getDashPathEffect());
            Path path = new Path();
            path.moveTo(content.left, pt[1]);
            path.lineTo(content.right, pt[1]);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            if (line.getLabel() != null) {
                paint.setColor(line.getTextColor());
                paint.setTextSize(dp(line.getTextSize()));
                canvas.drawText(line.getLabel(), content.left + dp(4), pt[1] - dp(4), paint);
            }
        }
    }

    /** A touch highlights the entry nearest to it along x and shows the marker there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches only highlight here. In MPAndroidChart, dragging and pinch-zoom are on by
        // default and move or scale the view port.
        if (!hasValues() || getWidth() == 0)
            return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            prepareViewPort();
            float best = Float.MAX_VALUE;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                ILineDataSet set = data.getDataSetByIndex(s);
                if (!set.isHighlightEnabled())
                    continue;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float[] pt = {e.getX(), e.getY()};
                    getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
                    float dist = Math.abs(pt[0] - event.getX());
                    if (dist < best) {
                        best = dist;
                        highlightEntry = e;
                        highlight = new Highlight(e.getX(), e.getY(), s);
                    }
                }
            }
            if (marker != null && highlight != null)
                marker.refreshContent(highlightEntry, highlight);
            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }
}
