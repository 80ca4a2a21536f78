// Stand-in for MPAndroidChart (not served by Maven Central): the horizontal axis; labels come from its formatter, drawn by the XAxisRenderer.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) { this.position = position; }

    public XAxisPosition getPosition() { return position; }
}
